/*
 * Collects the semantic id, name, child, ratios and alignment for an AspectRatioContainer. Every
 * setter and build first check that the builder is still open. Alignment defaults to CENTER.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class AspectRatioContainerBuilder {

	SemanticId semanticId;

	final FormattedText text;

	final BaseControl content;

	/**
	 * The ratios are boxed so that an unset ratio is null and can be told apart from every int
	 * value.
	 */
	private Integer widthRatio;

	private Integer heightRatio;

	Alignment alignment = Alignment.CENTER;

	private boolean open = true;

	AspectRatioContainerBuilder(SemanticId semanticId, FormattedText text, BaseControl content) {
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		this.text = text;
		this.content = Objects.requireNonNull(content, "content");
	}

	public AspectRatioContainerBuilder setSemanticId(SemanticId semanticId) {
		checkOpen();
		this.semanticId = Objects.requireNonNull(semanticId, "value");
		return this;
	}

	public AspectRatioContainerBuilder setWidthRatio(int widthRatio) {
		checkOpen();
		this.widthRatio = widthRatio;
		return this;
	}

	public AspectRatioContainerBuilder setHeightRatio(int heightRatio) {
		checkOpen();
		this.heightRatio = heightRatio;
		return this;
	}

	public AspectRatioContainerBuilder setAlignment(Alignment alignment) {
		checkOpen();
		this.alignment = Objects.requireNonNull(alignment, "value");
		return this;
	}

	public AspectRatioContainer build() {
		checkOpen();
		// The builder is closed before the ratios are checked, so it is single-use even when build
		// throws for a missing ratio.
		open = false;
		int resolvedWidthRatio = requireWidthRatio();
		int resolvedHeightRatio = requireHeightRatio();
		AspectRatioSpec spec =
				new AspectRatioSpec(this, resolvedWidthRatio, resolvedHeightRatio);
		return new AspectRatioContainer(spec);
	}

	private int requireWidthRatio() {
		// Both ratios are required, and neither has a default.
		if (widthRatio == null) {
			throw new IllegalStateException(
					"an aspect-ratio container requires a width proportion");
		}
		return widthRatio.intValue();
	}

	private int requireHeightRatio() {
		if (heightRatio == null) {
			throw new IllegalStateException(
					"an aspect-ratio container requires a height proportion");
		}
		return heightRatio.intValue();
	}

	private void checkOpen() {
		if (!open) {
			throw new IllegalStateException("aspect-ratio-container builder is closed");
		}
	}
}
