package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * A single-child container that insets its child by a theme-derived
 * margin on each enabled side. The container paints nothing itself and
 * never reports a hit of its own.
 *
 * <p>The margin is the theme's {@link ThemeTokens#spacing} multiplied by
 * a construction-fixed {@link #getSpacingUnits unit count}, unless an
 * explicit theme key is given, in which case that key is read instead.
 * When {@code useSkin} is set and the theme's skin is edged-styled, the
 * margin is a single spacing unit.
 */
public final class PaddingContainer extends ContainerElement {

    private static final int DEFAULT_UNITS = 1;

    private final BaseControl content;

    /** The number of theme spacing units the margin consists of. */
    private final int units;

    /** The theme key read for the margin instead of spacing times units, when set. */
    private final ThemeKey<Integer> spacing;

    /** Whether an edged-styled skin reduces the margin to one spacing unit. */
    private final boolean useSkin;

    private final boolean top;
    private final boolean right;
    private final boolean bottom;
    private final boolean left;


    public PaddingContainer(SemanticId semanticId, String text, BaseControl content) {
        this(semanticId, FormattedText.of(text), content);
    }


    /** Default margin on all four sides, one spacing unit each. */
    private PaddingContainer(SemanticId semanticId, FormattedText text,
            BaseControl content) {
        // The null key selects spacing times units, and useSkin is off, so an edged skin does not
        // change this default margin.
        this(semanticId, text, content, Alignment.DEFAULT, DEFAULT_UNITS,
                null, false, true, true, true, true);
    }

    PaddingContainer(SemanticId semanticId, FormattedText text,
            BaseControl content, Alignment alignment, int units,
            ThemeKey<Integer> spacing, boolean useSkin, boolean top,
            boolean right, boolean bottom, boolean left) {
        super(semanticId, text, content, Role.GROUP, alignment, null);
        this.content = Objects.requireNonNull(content, "content");
        // A unit count below one throws at construction, so only an explicit theme key can yield a
        // zero margin.
        this.units = requirePositive(units);
        this.spacing = spacing;
        this.useSkin = useSkin;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }


    public static PaddingContainerBuilder builder(BaseControl content) {
        return new PaddingContainerBuilder(unattachedSemanticId, FormattedText.EMPTY, content);
    }

    public static PaddingContainerBuilder builder(SemanticId semanticId, String text,
            BaseControl content) {
        FormattedText formattedText = FormattedText.of(text);
        return new PaddingContainerBuilder(semanticId, formattedText, content);
    }


    public BaseControl getContent() {
        return content;
    }

    public int getSpacingUnits() {
        return units;
    }

    @Override
    public boolean isFocusable() {
        // The container delegates focus entirely: it is focusable only while its child is both
        // visible and focusable.
        return content.effectiveVisibility().isVisible()
                && content.isFocusable();
    }


    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /** The container itself is never hit; only its child can be. */
    @Override
    boolean hitsSelf(int px, int py) {
        return false;
    }


    /**
     * Measures the child inside the constraints reduced by the margin and
     * adds the margin back to the child's size. A child that is not laid
     * out yields a zero size.
     */
    @Override
    protected Size measureContent(LayoutContext context,
            Constraints constraints) {
        // An unlaid-out child also drops the margin, so the container measures as zero rather than
        // as the margin alone.
        if (!content.isLaidOut(context)) {
            return constraints.sizeOf(0L, 0L);
        }
        // The margin stays in long so that spacing times units and the two-side sums cannot
        // overflow int before clamping.
        long margin = arrangeGuarded(context);
        long horizontal = sumSides(margin, left, right);
        long vertical = sumSides(margin, top, bottom);
        SizeRange widthFrame = constraints.widthRange();
        SizeRange heightFrame = constraints.heightRange();
        // Both range ends shrink by the margin and floor at zero; a width range of 10 to 50 with a
        // 16 margin becomes 0 to 34.
        SizeRange widthRange = reduceBy(widthFrame, horizontal);
        SizeRange heightRange = reduceBy(heightFrame, vertical);
        Constraints contentConstraints =
                new Constraints(widthRange, heightRange);
        Size measured =
                content.measureWithin(context, contentConstraints);
        return constraints.sizeOf(measured.getWidth() + horizontal,
                measured.getHeight() + vertical);
    }

    /**
     * The child's extent for the axis reduced by the horizontal margin,
     * offset by the leading vertical margin.
     */
    @Override
    int measureExtent(LayoutContext context, int axis, BaseControl target) {
        if (!content.isLaidOut(context)) {
            return super.measureExtent(context, axis, target);
        }
        long margin = arrangeGuarded(context);
        // The margin is capped at the axis, so the extent passed to the child never drops below
        // zero for a non-negative axis.
        int horizontal =
                clampToExtent(axis, sumSides(margin, left, right));
        // The vertical sum must fit in an int, and the final addition throws instead of wrapping
        // on overflow.
        return Math.addExact(
                halfSide(Math.toIntExact(
                        sumSides(margin, top, bottom)), top, bottom),
                measureChildExtent(context, content, axis - horizontal,
                        target));
    }

    /** Collects the child's subtree; nothing while the child is not laid out. */
    @Override
    void collectDescendants(LayoutContext context,
            List<BaseControl> target, int maximumDepth) {
        if (content.isLaidOut(context)) {
            collectDescendantsOf(context, content, target,
                    maximumDepth);
        }
    }


    /**
     * Arranges the child in the margin-inset rectangle of this
     * container's bounds. A hidden child has its bounds cleared instead.
     * The margin is clamped to the available width and height.
     */
    @Override
    protected void onArrange(LayoutContext context) {
        // A hidden child is never arranged and the theme margin is not resolved for it.
        if (!content.effectiveVisibility().isVisible()) {
            content.clearBounds();
            return;
        }
        long margin = arrangeGuarded(context);
        long horizontal = sumSides(margin, left, right);
        Rect bounds = getBounds();
        int originX = bounds.x();
        int originY = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // Capping each margin at the bounds keeps the child's width and height non-negative; width
        // 10 with 8 on both sides gives an allowance of 10, a leading share of 5 and a child width
        // of 0.
        int horizontalAllowance = clampToExtent(width, horizontal);
        int verticalAllowance =
                clampToExtent(height, sumSides(margin, top, bottom));
        // These locals shadow the side flags, which must be read through this.
        int left = halfSide(horizontalAllowance, this.left, this.right);
        int top = halfSide(verticalAllowance, this.top, this.bottom);

        // The child origin is computed in long and saturated to int.
        long childX = (long) originX + left;
        long childY = (long) originY + top;
        // The leading share is never negative, so only the upper int bound needs saturating.
        int clampedChildX = clampToInt(childX);
        int clampedChildY = clampToInt(childY);
        Rect allowance = new Rect(clampedChildX, clampedChildY, width - horizontalAllowance,
                height - verticalAllowance);
        content.arrange(allowance, context);
    }


    /**
     * Resolves the per-side margin from the current theme: one spacing
     * unit for an edged skin when opted in, else the explicit key's value,
     * else spacing times the unit count.
     */
    private long arrangeGuarded(LayoutContext context) {
        Theme theme = context.theme();
        // An edged skin overrides both the explicit key and the unit count when opted in.
        if (useSkin && PlatformStyle.fromTheme(theme).isEdgedStyled()) {
            return theme.get(ThemeTokens.spacing).intValue();
        }
        if (spacing != null) {
            Integer value = theme.get(spacing);
            // The keyed value is checked on every resolve, so a negative theme value fails during
            // layout, not at construction.
            if (value.intValue() < 0) {
                throw new IllegalArgumentException(
                        "padding spacing must be non-negative");
            }
            return value.intValue();
        }
        // The cast comes before the multiply so that spacing times units is computed in long.
        return (long) theme.get(ThemeTokens.spacing).intValue() * units;
    }

    private static long sumSides(long margin, boolean first,
            boolean second) {
        // Each enabled side adds one margin; a margin of 8 with both sides on gives 16, and with
        // one on gives 8.
        return (first ? margin : 0L) + (second ? margin : 0L);
    }

    private static int requirePositive(int units) {
        if (units < 1) {
            throw new IllegalArgumentException(
                    "padding spacing units must be positive");
        }
        return units;
    }

    /** Shrinks both ends of a range by the margin, never below zero. */
    private static SizeRange reduceBy(SizeRange range, long margin) {
        int minimum = Math.toIntExact(
                Math.max(0L, range.getMinimum() - margin));
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.atLeast(minimum);
        }
        int reduced = Math.toIntExact(
                Math.max(0L, maximum.getAsInt() - margin));
        // Taking the smaller bound keeps the minimum from exceeding the reduced maximum.
        return SizeRange.between(Math.min(minimum, reduced), reduced);
    }

    private static int clampToExtent(int axis, long allowance) {
        return Math.toIntExact(Math.min(axis, allowance));
    }

    /**
     * The share of an allowance that falls on the leading side: none if
     * that side is off, the rounded-up half if both sides are on, else all.
     */
    private static int halfSide(int axis, boolean first,
            boolean second) {
        if (!first)
            return 0;
        // With both sides on, an odd allowance puts the extra unit on the leading side; 9 splits
        // into 5 leading and 4 trailing.
        return second ? axis / 2 + axis % 2 : axis;
    }

    private static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

}
