package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Polygon icon marks painted into a centered square.
 *
 * <p>Shape coordinates are given in a 120-unit frame that is mapped onto the
 * square; polygon coordinates are passed on in tenths of a pixel.</p>
 */
final class GaugeSkinPainter {

    // The frame spans 12 grid units of the icon width.
    private static final int    gridUnit       = 12;
    private static final int    cellScale      = 10;                 // sub-pixel scale of polygon coordinates
    private static final int    cornerRadius = 10;

    // Arc geometry in frame units.
    private static final int    arcCenterX     = 74;
    private static final int    arcCenterY     = 46;
    private static final int    arcRadius     = 39;
    private static final int    arcStartAngle  = 135;                 // start angle in degrees
    private static final int   knobSize     = 15;
    private static final int   fullCircle  = 360;                 // full circle in degrees
    private static final int    pointScale     = 10;

    private static final int   baseline  = 110;

    // Outline of a cross mark in frame units.
    private static final int[]   xCoords = { 15,  105,60,  105,  15};
    /**
     * The third point, (60, 60), is the center where the two diagonals cross.
     */
    private static final int[]   yCoords = { 15,  105,  60,  15,   105};

    private GaugeSkinPainter() {}

    /**
     * Fills a shape made of a point at the lower left followed by a full circle
     * of points around the arc center.
     */
    static void drawArcGauge(PaintContext2 ctx, Theme theme, Rect rect, ArgbColor ink) {
        Rect abs = squareIconBounds(theme, rect);

        // 24 arc segments plus the start point.
        int arcPts = 24;
        // The loop writes arcPts + 1 points, the last repeating the first after 360 degrees. The
        // start point at index 0 adds one more.
        int polyN = arcPts + 2;

        int[] xs = new int[polyN];
        int[] ys = new int[polyN];

        xs[0] = scaleX(abs, 10);
        ys[0] = scaleY(abs, 110);

        for (int i = 0; i <= arcPts; i++) {
            double radianAngle = Math.toRadians(arcStartAngle + i * (fullCircle / arcPts));
            double cosAngle = Math.cos(radianAngle);
            double sineOfAngle = Math.sin(radianAngle);
            // Screen y grows downward, so 135 degrees lies to the lower left of the center. (74 -
            // 27.6, 46 + 27.6) rounds to (46, 74) in frame units.
            long px = Math.round((double) arcCenterX + (double) arcRadius * cosAngle);
            long py      = Math.round((double) arcCenterY + (double) arcRadius * sineOfAngle);
            xs[i + 1] = scaleX(abs, (int) px);
            ys[i + 1] = scaleY(abs, (int) py);
        }

        // The line width is 10 frame units, scaled like the coordinates.
        ctx.fillPolygon(xs, ys, polyN, ink, scaleLength(abs, 10));
    }

    /** Fills a cross-shaped mark. */
    static void drawPolyMark(PaintContext2 ctx, Theme theme, Rect rect, ArgbColor ink) {
        Rect abs = squareIconBounds(theme, rect);
        int       count = xCoords.length;
        int[]       xs    = new int[count];
        int[]       ys    = new int[count];
        for (int i = 0; i < count; i++) {
            xs[i] = scaleX(abs, xCoords[i]);
            ys[i] = scaleY(abs, yCoords[i]);
        }
        ctx.fillPolygon(xs, ys, count, ink, scaleLength(abs, 10));
    }

    /**
     * Returns a square of the theme's search icon size centered in {@code rect}.
     */
    private static Rect squareIconBounds(Theme theme, Rect rect) {
        int span = ThemeMetrics.metric(theme, theme.get(ThemeTokens.searchIconLayout).size());
        int w = rect.width();
        int h = rect.height();
        // A span wider than rect gives a negative offset, so the square extends outside rect. Odd
        // leftovers round toward zero.
        int x = rect.x() + (w - span) / 2;
        int y = rect.y() + (h - span) / 2;
        return new Rect(x, y, span, span);
    }

    /** Maps a frame x coordinate to tenths of a pixel. */
    private static int scaleX(Rect abs, int p) {
        // toIntExact throws ArithmeticException instead of wrapping if the coordinate leaves the
        // int range.
        return Math.toIntExact((long) abs.x() * cellScale + scaleLength(abs, p));
    }

    /** Maps a frame y coordinate to tenths of a pixel. */
    private static int scaleY(Rect abs, int p) {
        return Math.toIntExact((long) abs.y() * cellScale + scaleLength(abs, p));
    }

    /** Scales a frame length to the square's width. */
    private static int scaleLength(Rect abs, int p) {
        // This maps frame lengths to tenths of a pixel. With width 24, p 60 gives 120, that is 12
        // px, the square's middle; p 120 spans the full width.
        return Math.toIntExact(Math.round(((double) p * (double) abs.width()) / (double) gridUnit));
    }
}
