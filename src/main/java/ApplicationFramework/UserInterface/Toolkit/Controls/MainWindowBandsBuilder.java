/*
 * Collects optional bands around a required body and composes them into one ColumnLayout. Each
 * setter rejects null and returns the builder for chaining. build is single use: it closes the
 * builder, so every later setter or build call throws. With a lead, the body sits under it in a
 * SplitBand; without fill, the result is wrapped in an expanding PaddingContainer and marked
 * growable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.ArrayList;
import java.util.Objects;

public final class MainWindowBandsBuilder {
	private final BaseControl body;
	private SemanticId placement = BaseControl.unattachedSemanticId;
	private BaseControl leading;
	private BaseControl middle;
	private BaseControl trailing;
	private BaseControl lead;
	private boolean fill;
	/**
	 * Set to false by build; ensureOpen then rejects every further call.
	 */
	private boolean open = true;

	MainWindowBandsBuilder(BaseControl body) {
		this.body = Objects.requireNonNull(
				body,
				"body"
		);
	}

	/**
	 * Sets the placement on the composed layout.
	 */
	public MainWindowBandsBuilder withPlacement(SemanticId placement) {
		ensureOpen();

		this.placement = Objects.requireNonNull(
				placement,
				"value"
		);

		return this;
	}

	/**
	 * Sets the leading band.
	 */
	public MainWindowBandsBuilder withLeading(BaseControl leading) {
		ensureOpen();

		this.leading = Objects.requireNonNull(
				leading,
				"value"
		);

		return this;
	}

	/**
	 * Sets the middle band.
	 */
	public MainWindowBandsBuilder withMiddle(BaseControl middle) {
		ensureOpen();

		this.middle = Objects.requireNonNull(
				middle,
				"value"
		);

		return this;
	}

	/**
	 * Sets the trailing band.
	 */
	public MainWindowBandsBuilder withTrailing(BaseControl trailing) {
		ensureOpen();

		this.trailing = Objects.requireNonNull(
				trailing,
				"value"
		);

		return this;
	}

	/**
	 * Leaves the body unwrapped and insets the lead band horizontally.
	 */
	public MainWindowBandsBuilder withFill() {
		ensureOpen();

		this.fill = true;

		return this;
	}

	/**
	 * Places {@code lead} above the body in a split band.
	 */
	public MainWindowBandsBuilder withLead(BaseControl lead) {
		ensureOpen();

		this.lead = Objects.requireNonNull(
				lead,
				"value"
		);

		return this;
	}

	public ColumnLayout build() {
		ensureOpen();

		this.open = false;

		// The SplitBand's horizontal padding of the lead follows the fill setting.
		BaseControl band = this.lead == null
				? this.body
				: new SplitBand(
				this.lead,
				this.body,
				this.fill
		);
		// Without fill the band is wrapped in a PaddingContainer set to expand.
		BaseControl content = this.fill ? band : MainWindowBandsBuilder.wrapLayout(band);
		ArrayList<BaseControl> children = new ArrayList<>();

		if (this.leading != null) {
			children.add(this.leading);
		}

		if (this.middle != null) {
			children.add(this.middle);
		}

		// Children run leading, middle, content, trailing from top down; bands left unset are
		// skipped, while content is always present.
		children.add(content);

		if (this.trailing != null) {
			children.add(this.trailing);
		}

		// The content is growable only when fill is off.
		boolean growable = !this.fill;

		return ColumnLayout.create(
				this.placement,
				children,
				content,
				growable,
				this.middle
		);
	}

	private static BaseControl wrapLayout(BaseControl content) {
		PaddingContainerBuilder padded = PaddingContainer.builder(content);
		padded.expand(true);

		return padded.build();
	}

	private void ensureOpen() {
		if (!this.open) {
			throw new IllegalStateException("main-window bands builder is closed");
		}
	}
}
