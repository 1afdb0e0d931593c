package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Concrete fixed-height container. Construct via
 * {@link #newBuilder(SemanticId, String, BaseControl)}.
 */
public final class FixedHeightContainer extends ContainerElement {

    private final BaseControl content;
    private final int height;
    /**
     * When true, height passes through SafeScaler with the current theme. The flag is ignored
     * while proportion is non-zero.
     */
    private final boolean scaled;
    /**
     * Count of body-font lines. Zero selects the fixed height instead.
     */
    private final int proportion;

    /**
     * @param semanticId the stable semantics identifier
     * @param debugName optional diagnostic label
     * @param content the wrapped content control
     * @param height fixed height in logical px
     */
    public FixedHeightContainer(final SemanticId semanticId, final String debugName,
            final BaseControl content, final int height) {
        this(semanticId, FormattedText.of(debugName), content, height);
    }

    private FixedHeightContainer(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final int height) {
        this(new FixedHeightContainerParts(semanticId, label, content, height));
    }

    /**
     * Builder-backed constructor. A fixed container has a {@link FixedHeightContainerBuilder#withHeight
     * height}; a proportional one a {@link FixedHeightContainerBuilder#withFlex flex}, sized
     * against the body font at layout time.
     */
    FixedHeightContainer(final FixedHeightContainerParts s) {
        super(s.semanticId, s.label, s.content, Role.GROUP, s.padding, null);
        this.content = s.content;
        this.height = s.height;
        this.scaled = s.scaled;
        this.proportion = s.flex;
    }

    /**
     * @param content the wrapped content control
     * @return the builder
     */
    public static FixedHeightContainerBuilder unattachedBuilder(
            final BaseControl content) {
        return new FixedHeightContainerBuilder(
            unattachedSemanticId,
            FormattedText.EMPTY, content);
    }

    /**
     * @param semanticId the stable semantics identifier
     * @param debugName optional diagnostic label
     * @param content the wrapped content control
     * @return the builder
     */
    public static FixedHeightContainerBuilder newBuilder(
            final SemanticId semanticId, final String debugName,
            final BaseControl content) {
        final FormattedText label = FormattedText.of(debugName);
        return new FixedHeightContainerBuilder(semanticId, label, content);
    }

    public BaseControl getContent() { return content; }

    public int getFixedHeight() { return height; }

    public int getProportion() { return proportion; }

    @Override public boolean isSemanticRoot() { return false; }

    @Override protected boolean hasCustomMeasure() { return true; }

    /**
     * Hit testing never reports a hit on the container itself.
     */
    @Override boolean hitsSelf(final int x, final int y) { return false; }

    @Override protected Size measureContent(
            final LayoutContext measurer, final Constraints constraints) {
        // An excluded child takes no space. The container reports the incoming constraints applied
        // to a zero size.
        if (!content.isIncluded(measurer)) {
            return constraints.constrain(0L, 0L);
        }
        final SizeRange containerWidth = constraints.width();
        // The child keeps the incoming width range but gets an exact height, so it cannot choose
        // its own height.
        final int pinnedHeight = arrangeGuarded(measurer);
        final SizeRange pinnedHeightRange = SizeRange.exactly(pinnedHeight);
        final Constraints childConstraints =
            new Constraints(containerWidth, pinnedHeightRange);
        final Size contentMeasured =
            content.measureWithin(measurer, childConstraints);
        // The reported height is the pinned height, not the child's measured height; both
        // dimensions are then fit to the incoming constraints.
        return constraints.constrain((long) contentMeasured.width(), (long) pinnedHeight);
    }

    /**
     * Resolves the height: the fixed {@code height}, scaled when {@code scaled}, or
     * {@code proportion} body-font lines plus a spacing gap at each edge.
     */
    private int arrangeGuarded(final LayoutContext layout) {
        final Theme theme = layout.getTheme();
        // Zero proportion means fixed mode. In flex mode, proportion 3 with a line height of 16
        // and spacing of 8 gives 3 * 16 + 2 * 8 = 64.
        if (proportion == 0) return scaled ? SafeScaler.scale(theme, height) : height;
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final int line = layout.getFontMetrics().lineHeight(font);
        final int gap = theme.get(ThemeTokens.spacing);
        // flex lines plus a one-spacing gutter at each edge, in long space so the product cannot wrap.
        return (int) Math.min(Integer.MAX_VALUE, (long) proportion * line + 2L * gap);
    }

    @Override protected void onArrange(final LayoutContext measurer) {
        // A child that is not laid out has its bounds cleared, so no bounds from an earlier
        // arrange remain on it.
        if (!content.effectiveVisibility().isLaidOut()) {
            content.clearBounds();
            return;
        }
        final Rect contentBounds =
            getBounds();
        // The child is arranged into this container's own bounds.
        content.arrange(contentBounds, measurer);
    }

    private static int requirePositive(final int value, final String field) {
        if (value <= 0) {
            throw new IllegalArgumentException(field + " must be positive");
        }
        return value;
    }
}
