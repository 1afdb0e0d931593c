/*
 * Collects a semantic id, padding, a fill flag and a required width for a FixedWidthContainer and
 * builds it once. Every setter and build first check that the builder is still open, so any call
 * after build throws IllegalStateException. The width is boxed so that an unset width stays null
 * and is caught at build time. The values reach the container through FixedWidthContainerParts,
 * which is given this builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link FixedWidthContainer}. The height axis follows the content's measured height.
 *
 * @see FixedHeightContainerBuilder
 */
public final class FixedWidthContainerBuilder {

    SemanticId semanticId;
    final FormattedText label;
    final BaseControl content;
    /**
     * Null until withWidth is called; zero or negative values are stored here as given.
     */
    private Integer width;
    Alignment padding = Alignment.DEFAULT;
    private boolean open = true;
    boolean fill;

    FixedWidthContainerBuilder(final SemanticId semanticId, final FormattedText label,
            final BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The label is stored without a null check, unlike the semantic id and the content.
        this.label = label;
        this.content = Objects.requireNonNull(content, "content");
    }

    public FixedWidthContainerBuilder withSemanticId(final SemanticId id) {
        ensureOpen();
        this.semanticId = Objects.requireNonNull(id, "id");
        return this;
    }

    /** The width in logical pixels; {@link #build()} requires it to have been set. */
    public FixedWidthContainerBuilder withWidth(final int width) {
        ensureOpen();
        this.width = width;
        return this;
    }

    public FixedWidthContainerBuilder withFill() {
        ensureOpen();
        this.fill = true;
        return this;
    }

    public FixedWidthContainerBuilder withPadding(final Alignment value) {
        ensureOpen();
        this.padding = Objects.requireNonNull(value, "value");
        return this;
    }

    public FixedWidthContainer build() {
        ensureOpen();
        // The builder closes before the width check, so a build without a width throws and also
        // leaves the builder closed.
        this.open = false;
        final int w = requireWidth();
        final FixedWidthContainerParts struct =
            new FixedWidthContainerParts(this, w);
        return new FixedWidthContainer(struct);
    }

    /** Returns the pixel width, requiring an explicit width to be set. */
    private int requireWidth() {
        if (width == null) throw new IllegalStateException("a fixed-width container requires a width");
        return width;
    }

    private void ensureOpen() {
        if (!open) throw new IllegalStateException(
            "fixed-width-container builder is closed");
    }
}
