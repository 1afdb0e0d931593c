package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builds a single-child container with separate horizontal and vertical alignment.
 */
public final class AlignmentContainerBuilder {
	/**
	 * The semantic id reported to the accessibility tree.
	 */
	SemanticId semanticId;
	/**
	 * The container passed at construction.
	 */
	final FormattedText container;
	/**
	 * The sole authored child.
	 */
	final BaseControl content;
	/**
	 * The horizontal alignment.
	 */
	private HorizontalAlignment horizontalAlignment;
	/**
	 * The vertical alignment.
	 */
	private VerticalAlignment verticalAlignment;
	/**
	 * The default fit.
	 */
	Alignment defaultFit = Alignment.DEFAULT;
	/**
	 * Whether this builder may still create an element.
	 */
	private boolean buildable = true;
	
	/**
	 * Creates the builder
	 *
	 * @param semanticId     the semantic id
	 * @param container       the container
	 * @param content          the sole child
	 */
	AlignmentContainerBuilder(SemanticId semanticId, FormattedText container, BaseControl content) {
		// Id and content are required, but the container is stored exactly as given, null
		// included.
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		this.container = container;
		this.content = Objects.requireNonNull(content, "content");
	}
	
	/**
	 * Sets the accessibility identifier.
	 *
	 * @param value the identifier
	 *
	 * @return this builder
	 */
	public AlignmentContainerBuilder withSemanticId(SemanticId value) {
		ensureBuildable();
		// Replaces the id given at construction. The last call before build wins.
		semanticId = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the horizontal alignment.
	 *
	 * @param value the horizontal alignment
	 *
	 * @return this builder
	 */
	public AlignmentContainerBuilder withHorizontalAlignment(HorizontalAlignment value) {
		ensureBuildable();
		// There is no default. Both alignments must be set before build.
		horizontalAlignment = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the vertical alignment.
	 *
	 * @param value the vertical alignment
	 *
	 * @return this builder
	 */
	public AlignmentContainerBuilder withVerticalAlignment(VerticalAlignment value) {
		ensureBuildable();
		verticalAlignment = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the default fit.
	 *
	 * @param value the fit
	 *
	 * @return this builder
	 */
	public AlignmentContainerBuilder withDefaultFit(Alignment value) {
		ensureBuildable();
		defaultFit = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Builds the alignment container.
	 *
	 * @return the alignment container
	 */
	public PlainTextControl build() {
		ensureBuildable();
		// The builder is closed before the alignment checks, so a build that fails for a missing
		// alignment still leaves it unusable. Set both alignments before the first build.
		buildable = false;
		// Horizontal is checked first, so when both are missing the error names the horizontal
		// alignment.
		HorizontalAlignment horizontal = requireHorizontal();
		VerticalAlignment vertical = requireVertical();
		// The alignments are passed explicitly because their fields are private. The spec reads
		// the rest from this builder.
		ControlSpec spec = new ControlSpec(this, horizontal, vertical);
		return new PlainTextControl(spec);
	}
	
	/**
	 * @return the configured horizontal alignment
	 */
	private HorizontalAlignment requireHorizontal() {
		if (horizontalAlignment == null)
			throw new IllegalStateException("an alignment container requires a horizontal alignment");
		return horizontalAlignment;
	}
	
	/**
	 * @return the configured vertical alignment
	 */
	private VerticalAlignment requireVertical() {
		if (verticalAlignment == null)
			throw new IllegalStateException("an alignment container requires a vertical alignment");
		return verticalAlignment;
	}
	
	/**
	 * Validates that this builder is still active.
	 */
	private void ensureBuildable() {
		if (!buildable)
			throw new IllegalStateException("alignment-container builder is closed");
	}
}
