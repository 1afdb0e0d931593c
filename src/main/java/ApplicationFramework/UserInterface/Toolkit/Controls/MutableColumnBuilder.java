package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Single use: build() closes the builder, and any later setter or build call throws.
 */
public final class MutableColumnBuilder {
	final SemanticId semanticId;
	final FormattedText label;
	List<BaseControl> children =  MutableColumn.EMPTY_CHILDREN;
	Alignment style = Alignment.DEFAULT;

	/** Cleared by {@link #build()}; once cleared, every further call on this builder fails. */
	private boolean open = true;

	MutableColumnBuilder(final SemanticId semanticId, final FormattedText label) {
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		// The label is stored without a null check. Only the semantic id is required.
		this.label = label;
	}

	/**
	 * Sets the mutable column's initial children.
	 */
	public MutableColumnBuilder setChildren(final List<? extends BaseControl> children) {
		requireOpen();
		// A copy is kept, so the caller can reuse its list afterwards. Null elements are rejected
		// here.
		this.children = List.copyOf(Objects.requireNonNull(children, "value"));
		return this;
	}

	/** Sets the mutable column's non-null presentation style. */
	public MutableColumnBuilder setStyle(final Alignment style) {
		requireOpen();
		this.style = Objects.requireNonNull(style, "value");
		return this;
	}

	/**
	 * Finishes this builder and returns the completed mutable column.
	 */
	public MutableColumn build() {
		requireOpen();
		// The builder closes before the column is built, so it stays closed even if construction
		// throws on reused children.
		open = false;
		return new MutableColumn(this);
	}

	/** Throws when the builder has already been finished. */
	private void requireOpen() {
		if (open == false) {
			throw new IllegalStateException("mutable-column builder is closed");
		}
	}

}
