package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

import java.util.Objects;

/**
 * Paints overlay scrollbars.
 */
final class ScrollbarPainter {

    /**
     * Paints an overlay scrollbar rail and thumb.
     *
     * @param canvas         rendering context for drawing operations.
     * @param railBounds     bounds that reserve the whole scrollbar track.
     * @param thumbBounds    bounds of the draggable thumb.
     * @param orientation    orientation of the scrollbar (horizontal or vertical).
     * @param expansion      transition intensity between collapsed and expanded thickness.
     * @param hoverIntensity intensity of the rail behind the thumb.
     * @param trackAlpha     overall opacity; nothing is painted when it is not positive.
     * @param dragged        dragged state used to pick the colors.
     * @param hovered        hovered state used to pick the colors.
     * @param expanded       whether the scrollbar is drawn fully expanded, without rail and edge.
     * @param currentRow     state used to pick the colors and to apply the edge scale.
     */
    static void paintScrollbar(PaintContext2 canvas, Rect railBounds, Rect thumbBounds,
                               ScrollRailOrientation orientation, float expansion, float hoverIntensity,
                               float trackAlpha, boolean dragged, boolean hovered,
                               boolean expanded, boolean currentRow) {
        // All four reference arguments are required. A null fails here before any early return.
        PaintContext2 canvasRef = Objects.requireNonNull(canvas, "context");
        Rect rail = Objects.requireNonNull(railBounds, "railBounds");
        Rect thumb = Objects.requireNonNull(thumbBounds, "thumbBounds");
        final var orient = Objects.requireNonNull(orientation, "orientation");
        // An empty rail or a non-positive track alpha paints nothing, not even the thumb.
        if (rail.isEmpty() || trackAlpha <= 0f) {
            return;
        }
        final var theme = canvasRef.getTheme().toBuilder();
        final var appearance = theme.get(ThemeTokens.scrollRailFaceAppearance);
        final var colors = appearance.colorsFor(currentRow, dragged, hovered);
        final float appearanceAlphaScale = appearance.getEdgeScale();
        // Opacity is capped at 1. The current row is further scaled by the appearance edge scale.
        final float appearanceAlpha = Math.min(1f, trackAlpha) * (currentRow ? appearanceAlphaScale : 1f);
        // The expanded state forces the full expanded thickness and margin, whatever the
        // transition value.
        final float mix = expanded ? 1f : expansion;
        final int collapsedThickness = theme.get(ThemeTokens.scrollThumbWidth);
        final int expandedThickness = theme.get(ThemeTokens.scrollGrownThumbWidth);
        final int collapsedMargin = theme.get(ThemeTokens.scrollThumbMargin);
        final int expandedMargin = theme.get(ThemeTokens.scrollGrownThumbMargin);
        // Thickness and margin are kept in drawing units. Collapsed 6 and expanded 10 at mix 0.5
        // give 60 + round(40 * 0.5) = 80 units.
        final int thickness = collapsedThickness * UNITS_PER_PIXEL
            + Math.round((expandedThickness - collapsedThickness) * UNITS_PER_PIXEL * mix);
        final int margin = collapsedMargin * UNITS_PER_PIXEL
            + Math.round((expandedMargin - collapsedMargin) * UNITS_PER_PIXEL * mix);

        final int mainAxisLength = orient.getMainSize(rail);
        // This is the cross-axis center line of the thumb, in units. The sum is multiplied as a
        // long, and toIntExact throws ArithmeticException if the result leaves the int range.
        final int anchor = Math.toIntExact((orient.getEnd(rail) + mainAxisLength) * (long) UNITS_PER_PIXEL
            - margin - thickness / 2);

        // The rail is painted only while collapsed and hovered, and beneath the edge and thumb.
        if (!expanded && hoverIntensity > 0f) {
            var railColor = scaleColor(colors.track(), hoverIntensity * appearanceAlpha);
            if (railColor.alpha() > 0) {
                paintRail(canvasRef, rail, orient, anchor, thickness, railColor);
            }
        }

        final int crossAxisLength = orient.getCrossSize(thumb);
        // A thumb with no cross size skips the edge and thumb, though the rail may already be
        // painted.
        if (crossAxisLength <= 0) {
            return;
        }

        // Multiplying as a long keeps large coordinates from overflowing before the unit
        // conversion.
        long start = orient.getStart(thumb) * (long) UNITS_PER_PIXEL;
        long end = start + crossAxisLength * (long) UNITS_PER_PIXEL;

        int edgeThickness = theme.get(ThemeTokens.scrollEdgeThickness);
        // The edge outline exists only while collapsed. Its color moves from the start color to
        // the end color as mix goes 0 to 1.
        if (!expanded && edgeThickness > 0) {
            var edgeStart = colors.outline();
            var edgeEnd = colors.grownOutline();
            var edge = ColorInterpolator.INSTANCE.interpolate(edgeStart, edgeEnd, mix);
            var edgeColor = scaleColor(edge, appearanceAlpha);
            if (edgeColor.alpha() > 0) {
                paintRoundedPath(canvasRef, orient, start, end, anchor, thickness, edgeThickness * UNITS_PER_PIXEL,
                                 edgeColor);
            }
        }
        // The thumb is painted last so it covers the inner part of the edge outline.
        var color = scaleColor(colors.thumb(), appearanceAlpha);
        if (color.alpha() > 0) {
            paintRectPath(canvasRef, orient, start, end, anchor, thickness, color);
        }
    }

    /**
     * Paints the rail track behind the thumb.
     */
    private static void paintRail(
        PaintContext2 context,
        Rect trackBounds,
        ScrollRailOrientation orientation,
        int anchor,
        int thickness,
        ArgbColor color) {
        int crossAxisLength = orientation.getCrossSize(trackBounds);
        int mainAxisLength = orientation.getMainSize(trackBounds);
        int offset = ScrollRailPlacement.DEFAULT.offset(crossAxisLength, mainAxisLength);
        int length = ScrollRailPlacement.DEFAULT.length(crossAxisLength, mainAxisLength);
        // A non-positive placement length means the rail has no room, so nothing is painted.
        if (length <= 0) {
            return;
        }
        long mainStart = ((long) orientation.getStart(trackBounds) + offset) * UNITS_PER_PIXEL;
        long mainEnd = mainStart + length * (long) UNITS_PER_PIXEL;
        paintRectPath(context, orientation, mainStart, mainEnd, anchor, thickness, color);
    }

    /**
     * Paints a straight stroke along the main axis whose width is the cross thickness.
     */
    static void paintRectPath(
        PaintContext2 context,
        ScrollRailOrientation orientation,
        long mainStart,
        long mainEnd,
        int crossCenter,
        int crossThickness,
        ArgbColor color) {
        // The stroke is as wide as crossThickness. Pulling both ends in by half of it keeps the
        // stroke's ends within start and end.
        int capRadius = crossThickness / 2;
        int startMain = Math.toIntExact(mainStart + capRadius);
        // The end never falls before the start, so a thumb shorter than its thickness collapses to
        // a single point. toIntExact throws if either end leaves the int range.
        int endMain = Math.toIntExact(Math.max(startMain, mainEnd - capRadius));
        int[] xPoints = new int[]{
            orientation.toX(startMain, crossCenter),
            orientation.toX(endMain, crossCenter)
        };
        int[] yPoints = new int[]{
            orientation.toY(startMain, crossCenter),
            orientation.toY(endMain, crossCenter)
        };
        context.fillPolygon(xPoints, yPoints, xPoints.length, color, crossThickness);
    }

    /**
     * Paints the thumb outline with rounded start and end caps.
     */
    private static void paintRoundedPath(
        PaintContext2 canvas,
        ScrollRailOrientation orientation,
        long start,
        long end,
        int crossCenter,
        int crossThickness,
        int edgeThickness,
        ArgbColor color) {
        // The caps use the outer radius, halfway between the thumb edge and the outer edge of the
        // outline. The straight part is inset by the inner radius.
        double outer = (crossThickness + edgeThickness) / 2.0;
        double inner = crossThickness / 2.0;
        double capRadius = outer;
        double left = start + inner;
        double right = Math.max(left, end - inner);
        // 27 slots hold two caps of ARC_SEGMENTS + 1 = 13 points each, plus one closing point. The
        // size must change if ARC_SEGMENTS does.
        int[] xPoints = new int[27];
        int[] yPoints = new int[xPoints.length];
        int pointIndex = 0;

        // The end cap sweeps from cross +radius, through main right + radius, to cross -radius.
        // sin(0) = 0 and cos(0) = 1 fix the first point.
        for (int capStep = 0; capStep <= ARC_SEGMENTS; capStep++) {
            double fraction = (Math.PI * capStep) / ARC_SEGMENTS;
            double main = right + capRadius * Math.sin(fraction);
            double cross = crossCenter + capRadius * Math.cos(fraction);
            pointIndex = addPoint(orientation, xPoints, yPoints, pointIndex, main, cross);
        }

        // The start cap mirrors the end cap, continuing from cross -radius around left back to
        // cross +radius.
        for (int capStep = 0; capStep <= ARC_SEGMENTS; capStep++) {
            double fraction = (Math.PI * capStep) / ARC_SEGMENTS;
            double main = left - capRadius * Math.sin(fraction);
            double cross = crossCenter - capRadius * Math.cos(fraction);
            pointIndex = addPoint(orientation, xPoints, yPoints, pointIndex, main, cross);
        }

        // The last slot repeats the first point so the outline closes.
        xPoints[pointIndex] = xPoints[0];
        yPoints[pointIndex] = yPoints[0];
        canvas.fillPolygon(xPoints, yPoints, xPoints.length, color, edgeThickness);
    }

    /**
     * Adds a rounded point to the polygon.
     */
    private static int addPoint(
        ScrollRailOrientation orientation,
        int[] xPoints,
        int[] yPoints,
        int index,
        double mainPosition,
        double crossPosition) {
        // Points are rounded to the nearest unit. toIntExact throws if a coordinate leaves the int
        // range.
        long roundedMain = Math.round(mainPosition);
        long roundedCross = Math.round(crossPosition);
        int main = Math.toIntExact(roundedMain);
        int cross = Math.toIntExact(roundedCross);
        xPoints[index] = orientation.toX(main, cross);
        yPoints[index] = orientation.toY(main, cross);
        return index + 1;
    }

    /**
     * Multiply a color by opacity.
     *
     * @param color color to scale.
     * @param amount multiplier clamped to a displayable value.
     * @return color with the scaled amount.
     */
    static ArgbColor scaleColor(ArgbColor color, float amount) {
        // Only the upper bound is clamped, so the resulting alpha never exceeds the color's own.
        float clamped = Math.min(1.0f, amount);
        int alpha = Math.round(color.alphaByte() * clamped);
        return ColorMath2.withAlpha(color, alpha);
    }

    /**
     * Private constructor for utility class.
     */
    private ScrollbarPainter() {
    }

    /**
     * Drawing units per authored layout pixel.
     */
    private static final int UNITS_PER_PIXEL = 10;

    /**
     * Number of cap boundary segments used for each rounded end.
     */
    private static final int ARC_SEGMENTS = 12;
}
