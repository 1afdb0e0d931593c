package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Painter that cross-fades a control's parts between two color states and
 * draws its focus ring.
 *
 * <p>Sizes derive from the layout's unit size. The border inset is scaled
 * with the {@link #BORDER_WIDTH} / {@link #DIVISOR} ratio so that it stays
 * proportional at any control size.
 */
class BorderPainter5 {

    /** Denominator used with {@link #BORDER_WIDTH} to compute the border inset. */
    private static final int DIVISOR = 22;
    /** Numerator used with {@link #DIVISOR} to compute the border inset. */
    private static final int BORDER_WIDTH = 2;
    /** Epsilon added before flooring scaled sizes, avoiding under-rendered fractions. */
    private static final double ROUND_EPSILON = 0.0001;

    /**
     * Returns the painter associated with the skin style selected by
     * {@code theme} (see {@link SkinStyle#forThemeSetting}).
     *
     * @param theme active theme
     * @return the theme-matched painter
     */
    static BorderPainter5 forTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).borderPainter();
    }

    /**
     * Paints the content region and the region swept by the cursor, each
     * with a fill and an edge, cross-faded between two color states.
     *
     * @param canvas painter
     * @param theme active theme (for the edge thickness)
     * @param layout control layout describing axis, direction, and scale
     * @param from source color state
     * @param to target color state
     * @param progress interpolation progress in [0, 1]
     */
    void paintInterpolated(PaintContext2 canvas, Theme theme, ControlLayout layout,
            CheckboxStateColors from, CheckboxStateColors to, float progress) {
        // Empty content bounds end the pass early, so the cursor region below is never painted
        // either.
        final Rect bounds = contentBounds(layout);
        if (bounds.isEmpty()) {
            return;
        }
        // Rounds half the cross extent up, so the ends are fully rounded; an extent of 7 gives a
        // radius of 4, and 8 gives 4.
        final int radius = (layout.crossExtent(bounds) + 1) / 2;

        // Content region: fill and edge.
        fillLine(canvas, bounds, radius, ColorInterpolator.INSTANCE.interpolate(
                from.topFill(), to.topFill(), progress));
        fillEdge(canvas, theme, bounds, radius, ColorInterpolator.INSTANCE.interpolate(
                from.topEdge(), to.topEdge(), progress));

        // The cursor region is painted after the content region so it lies on top of it. A null
        // result means it has no main-axis extent, and only the content region shows.
        final Rect bodyBounds = clipRegion(layout, bounds);
        if (bodyBounds == null) {
            return;
        }

        // Region swept by the cursor: fill and edge.
        fillLine(canvas, bodyBounds, radius, ColorInterpolator.INSTANCE.interpolate(
                from.middleFill(), to.middleFill(), progress));
        fillEdge(canvas, theme, bodyBounds, radius, ColorInterpolator.INSTANCE.interpolate(
                from.middleEdge(), to.middleEdge(), progress));
    }

    /**
     * Paints the inner part of the control: a rounded body with an optional
     * three-part edge, then a centered square indicator sized by the theme's
     * slider layout ratio and the layout's scale.
     *
     * @param canvas painter
     * @param theme active theme (for edge thickness and slider layout)
     * @param layout control layout describing axis, direction, and scale
     * @param from source color state
     * @param to target color state
     * @param progress interpolation progress in [0, 1]
     */
    void paintIndicator(PaintContext2 canvas, Theme theme, ControlLayout layout,
            CheckboxStateColors from, CheckboxStateColors to, float progress) {
        final Rect bounds = layout.innerBounds();
        if (bounds.isEmpty()) {
            return;
        }

        final int cornerRadius = scaledSize(theme, layout);

        fillLine(canvas, bounds, cornerRadius, ColorInterpolator.INSTANCE.interpolate(
                from.bodyFill(), to.bodyFill(), progress));

        final ArgbColor bodyEdge = ColorInterpolator.INSTANCE.interpolate(
                from.bodyEdge(), to.bodyEdge(), progress);
        final ArgbColor bodyHighlight = ColorInterpolator.INSTANCE.interpolate(
                from.bodyHighlight(), to.bodyHighlight(), progress);
        final ArgbColor bodyShadow = ColorInterpolator.INSTANCE.interpolate(
                from.bodyShadow(), to.bodyShadow(), progress);

        final int edgeThickness = theme.get(ThemeTokens.sliderEdgeThickness);
        // The three-part edge is skipped when the thickness is zero or when all three blended
        // colors are fully transparent.
        if (edgeThickness > 0 && (bodyEdge.alphaByte() > 0 || bodyHighlight.alphaByte() > 0 || bodyShadow.alphaByte() > 0)) {
            SkinRenderer2.paintThreePart(canvas, theme, bounds, cornerRadius, bodyEdge, bodyHighlight, bodyShadow, edgeThickness);
        }

        final float scale = layout.isScaled() ? layout.scaleFactor() : 1F;
        final float ratio = theme.get(ThemeTokens.sliderLayout).value();
        // When the ratio is not positive, the side is 0 and the empty square ends the pass before
        // the indicator fill.
        final Rect square = squareBounds(layout, ratio, scale);
        if (square.isEmpty()) {
            return;
        }

        final ArgbColor indicatorFill = ColorInterpolator.INSTANCE.interpolate(
                from.indicatorFill(), to.indicatorFill(), progress);
        // Flat indicator drawn over the body.
        if (indicatorFill.alphaByte() > 0) {
            canvas.fillRect(square, indicatorFill);
        }
    }

    /**
     * Draws the theme's focus ring when the layout is both styled and
     * scaled: around the inner bounds, or, when centered, around the
     * content region widened by the focus margin along the main axis.
     * No-op otherwise or when the render canvas isn't ready.
     *
     * @param canvas painter
     * @param theme active theme
     * @param layout control layout
     */
    void paintSimple(PaintContext2 canvas, Theme theme, ControlLayout layout) {
        // All three conditions must hold, otherwise nothing is drawn.
        if (layout.isStyled() && layout.isScaled() && SkinPaintHelper.isReady(canvas)) {
            if (!layout.isCentered()) {
                final Rect bounds = layout.innerBounds();
                if (bounds.isEmpty()) {
                    return;
                }
                final int radius = scaledSize(theme, layout);
                DoubleFocusRingPainter.paintFocusRing(canvas, theme, bounds, radius, 0);
            } else {
                final Rect ringRegion = contentBounds(layout);
                if (ringRegion.isEmpty()) {
                    return;
                }
                // The focus margin is scaled for the theme before it widens the ring.
                final int inset = ThemeMetrics.scaledMetric(theme, theme.get(ThemeTokens.sliderFocusMargin));
                // Inflate the content region along the main axis only.
                final int ringStart = layout.leading(ringRegion);
                final int ringEnd = layout.trailing(ringRegion);
                final int leading = ringStart - inset;
                final int trailing = ringEnd + inset;
                final Rect full = layout.bounds();
                // The cross-axis start and extent come from the full layout bounds, so the ring
                // spans the whole control across the main axis.
                final int crossStart = layout.isVertical() ? full.getX() : full.getY();
                final Rect inflated = layout.rectOf(leading, trailing, crossStart, layout.crossExtent(full));
                // The centered ring uses the theme corner radius, not the unit-derived radius used
                // for the inner bounds.
                final int radius = theme.get(ThemeTokens.cornerRadius);
                DoubleFocusRingPainter.paintFocusRing(canvas, theme, inflated, radius, 0);
            }
            return;
        }
    }

    /**
     * Dispatches to {@link #paintSimple}.
     *
     * @param canvas painter
     * @param theme active theme
     * @param layout control layout
     */
    void paintBackground(PaintContext2 canvas, Theme theme, ControlLayout layout) {
        paintSimple(canvas, theme, layout);
    }

    // ── Helpers ───────────────────────────────────────────────────────

    /** Layout unit scaled by the theme's slider layout factor. */
    static int scaledSize(Theme theme, ControlLayout layout) {
        return scale(layout.unit(), theme.get(ThemeTokens.sliderLayout).scale());
    }

    /** Scales an integer by a factor and floors, with a small epsilon. */
    static int scale(int value, float factor) {
        // The epsilon keeps a product that should be exactly 7 but computes as 6.99999 from
        // flooring to 6. Negative products still floor toward negative infinity.
        return (int) Math.floor((double) value * factor + ROUND_EPSILON);
    }

    /** Fills a rounded rect of the given radius unless the color is fully transparent. */
    static void fillLine(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color) {
        if (color.alphaByte() > 0) {
            canvas.fillRoundRect(bounds, radius, color);
        }
    }

    /** Paints the edge around {@code bounds}, skipping transparent colors and zero thickness. */
    static void fillEdge(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ArgbColor color) {
        // Fully transparent edges return before the thickness lookup.
        if (color.alphaByte() <= 0) {
            return;
        }

        // Thickness is scaled for the theme here. A scaled value of 0 draws nothing.
        final int thickness = ThemeMetrics.scaledMetric(theme, theme.get(ThemeTokens.sliderEdgeThickness));
        if (thickness > 0) {
            SkinRenderer2.paintSquareEdge(canvas, bounds, radius, color, thickness);
        }
    }

    /** Returns the region swept by the cursor, or null when it has no extent along the main axis. */
    static Rect clipRegion(ControlLayout layout, Rect bounds) {
        final Rect cursor = layout.cursor();
        final int leading;
        final int trailing;

        // Not reversed: the cursor's own extent. Reversed vertical: from the cursor's leading edge
        // to the content's trailing edge. Reversed horizontal: from the content's leading edge to
        // the cursor's trailing edge.
        if (!layout.isReversed()) {
            leading = layout.leading(cursor);
            trailing = layout.trailing(cursor);
        } else if (layout.isVertical()) {
            leading = layout.leading(cursor);
            trailing = layout.trailing(bounds);
        } else {
            leading = layout.leading(bounds);
            trailing = layout.trailing(cursor);
        }

        // A zero or negative span yields null rather than an empty rect, and callers must check
        // for it.
        if (trailing - leading <= 0) {
            return null;
        }

        // The cross-axis position and extent follow the content bounds, not the cursor.
        final int crossStart = layout.isVertical() ? bounds.getX() : bounds.getY();
        return layout.rectOf(leading, trailing, crossStart, layout.crossExtent(bounds));
    }

    /**
     * Returns the layout bounds inset along the main axis by a border
     * derived from the unit size (via {@link #BORDER_WIDTH} and
     * {@link #DIVISOR}).
     */
    private static Rect contentBounds(ControlLayout layout) {
        final Rect bounds = layout.bounds();
        // Multiplying before the integer division keeps precision. Unit 22 gives 2, unit 33 gives
        // 3, and unit 10 gives 0 (no inset).
        final int border = (layout.unit() * BORDER_WIDTH) / DIVISOR;
        final int leading = layout.leading(bounds) + border;
        // Clamped at 0 so that a border wider than half the span gives an empty rect instead of a
        // negative one.
        final int span = Math.max(0, layout.span(bounds) - (border * 2));
        // The cross axis is not inset, only the main axis.
        return layout.rectOf(leading, leading + span, layout.crossOrigin(), layout.crossSpan());
    }

    /**
     * Builds a square indicator rect centered on the inner bounds of
     * {@code layout}. Size is {@code unit * ratio * scale}, rounded to
     * the nearest multiple of 2 plus parity of unit, so it looks correct
     * when {@code unit} is even or odd; zero when {@code ratio} is not
     * positive.
     */
    private static Rect squareBounds(ControlLayout layout, float ratio, float scale) {
        final Rect inner = layout.innerBounds();
        final int unit = layout.unit();
        final float target = unit * ratio * scale;
        final int parity = unit % 2;
        // The side keeps the unit's parity. Unit 16, ratio 0.5, scale 1 gives target 8 and side 8.
        // Unit 15 gives target 7.5, round(3.25) = 3, and side 7. The minimum is 1 for an odd unit
        // and 0 for an even one.
        final int rawSize = Math.max(parity, (2 * Math.round((target - parity) / 2)) + parity);
        // A non-positive ratio forces 0, overriding the minimum of 1 that an odd unit would give.
        final int side = (ratio > 0) ? rawSize : 0;
        // Integer division drops any odd leftover, so the square sits at most half a pixel toward
        // the origin.
        final int x = inner.getX() + (inner.getWidth() - side) / 2;
        final int y = inner.getY() + (inner.getHeight() - side) / 2;
        return new Rect(x, y, side, side);
    }
}
