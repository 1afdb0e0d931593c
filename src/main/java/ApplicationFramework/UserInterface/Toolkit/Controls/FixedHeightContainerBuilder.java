package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link FixedHeightContainer}. {@link #withHeight(int)} pins an absolute point height;
 * {@link #withFlex(int)} sizes it in lines of the body font, resolved at layout time.
 *
 * @see FixedWidthContainerBuilder
 */
public final class FixedHeightContainerBuilder {

    SemanticId semanticId;
    final FormattedText label;
    final BaseControl content;
    /**
     * Null until withHeight or withFlex runs, and build throws while it is null. withFlex stores
     * zero here, so in flex mode the pinned height is zero.
     */
    private Integer fixedHeight;
    int flex;
    Alignment padding = Alignment.DEFAULT;
    private boolean open = true;
    boolean fill;

    FixedHeightContainerBuilder(final SemanticId semanticId, final FormattedText label,
            final BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = label;
        this.content = Objects.requireNonNull(content, "content");
    }

    public FixedHeightContainerBuilder withSemanticId(final SemanticId id) {
        ensureOpen();
        this.semanticId = Objects.requireNonNull(id, "id");
        return this;
    }

    /** Pins an absolute point height, clearing any flex count. */
    public FixedHeightContainerBuilder withHeight(final int height) {
        ensureOpen();
        this.fixedHeight = height;
        // Height and flex are exclusive, and whichever of withHeight and withFlex runs last wins.
        this.flex = 0;
        return this;
    }

    /** Sizes the height in body-font lines, clearing any fixed point height. */
    public FixedHeightContainerBuilder withFlex(final int count) {
        ensureOpen();
        this.flex = count;
        this.fixedHeight = 0;
        return this;
    }

    public FixedHeightContainerBuilder withFill() {
        ensureOpen();
        this.fill = true;
        return this;
    }

    public FixedHeightContainerBuilder withPadding(final Alignment value) {
        ensureOpen();
        this.padding = Objects.requireNonNull(value, "value");
        return this;
    }

    public FixedHeightContainer build() {
        ensureOpen();
        // The builder closes before validation, so even a failed build leaves it unusable. After
        // that, every setter and build throw IllegalStateException.
        this.open = false;
        final int h = requireHeight();
        final FixedHeightContainerParts struct = new FixedHeightContainerParts(this, h);
        return new FixedHeightContainer(struct);
    }

    /** Returns the point height, or zero when flex lines were chosen; one of them must have been set. */
    private int requireHeight() {
        if (fixedHeight == null) throw new IllegalStateException("a fixed-height container requires a height");
        return fixedHeight;
    }

    private void ensureOpen() {
        if (!open) throw new IllegalStateException(
            "fixed-height-container builder is closed");
    }
}
