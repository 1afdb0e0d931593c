/*
 * Draws small icon glyphs by scaling fixed polygon tables into the fixed-point coordinates of a
 * target rectangle. Each public draw method picks a pair of coordinate arrays, and drawPolygon or
 * fillPolygon maps every vertex through scaleX and scaleY before passing the point arrays to the
 * canvas. drawDial computes its vertices at run time from a cosine and sine sweep instead of
 * reading a table. drawGlow draws several tables inside one composite layer, which it always
 * closes again. Scaling reads only the bounds width, so a glyph stays square and is sized by width
 * even in non-square bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;

/**
 * Icon glyphs defined as polygons on a 16-unit grid in tenths, scaled into
 * the canvas's fixed-point coordinates for the target bounds.
 */
final class IconPaths {

    /**
     * Table values are tenths of a grid unit, so 0 to 160 spans the whole 16-unit grid;
     * SUBPIXEL_SCALE turns whole pixels of the bounds origin into the same tenths.
     */
    static final int GRID_SIZE = 16;
    private static final int SUBPIXEL_SCALE = 10;
    private static final int SHADOW_BLUR = 20;
    private static final int DIAL_CENTER = 65;
    private static final int DIAL_RADIUS = 55;
    /**
     * The sweep starts at 45 degrees and advances 15 degrees per step, so 24 steps end at 405
     * degrees and the last arc point lands on the first one.
     */
    private static final int DIAL_START_ANGLE = 45;
    private static final int DIAL_ANGLE_STEP = 15;
    private static final int FULL_CIRCLE_DEGREES = 360;
    /**
     * Used for both coordinates of the extra leading dial vertex, which lies outside the circle's
     * 10 to 120 span toward the lower right.
     */
    private static final int KNOB_OFFSET = 140;

    private static final int[] UP_ARROW_X = {20, 80, 140};
    private static final int[] UP_ARROW_Y = {110, 50, 110};
    private static final int[] DOWN_ARROW_Y = {50, 110, 50};
    private static final int[] MINUS_X = {90, 51, 90};
    private static final int[] PLUS_X = {70, 110, 70};
    private static final int[] MINUS_PLUS_Y = {40, 80, 120};
    private static final int[] CHECK_X = {40, 80, 120};
    private static final int[] CHECK_Y = {70, 110, 70};
    private static final int[] CROSS_X = {47, 113, 80, 113, 47};
    private static final int[] CROSS_Y = {47, 113, 80, 47, 113};

    private static final int[] DIAL_OUTER_X = {70, 130, 141, 150, 150, 141, 130, 70, 52, 32, 16, 12, 10, 12, 16, 32, 52, 70};
    private static final int[] DIAL_OUTER_Y = {30, 30, 36, 50, 110, 124, 130, 130, 123, 109, 92, 86, 80, 74, 68, 51, 37, 30};

    private static final int[] BAR_X = {50, 140, 140, 50};
    private static final int[] BAR_Y = {40, 40, 120, 120};
    private static final int[] NOTCH_X = {56, 56, 29, 20, 29};
    private static final int[] NOTCH_Y = {44, 116, 96, 80, 64};
    private static final int[] SEGMENT_X = {80, 120, 100, 120, 80};
    private static final int[] SEGMENT_Y = {60, 100, 80, 60, 100};

    private static final int[] KNOB_X = {30, 60, 130};
    private static final int[] KNOB_Y = {90, 120, 40};

    private IconPaths() {
    }

    /**
     * Offsets by half the spare space on each axis, e.g. bounds (10, 10, 20, 20) and size 16 give
     * (12, 12, 16, 16); a size larger than the bounds gives a negative offset.
     */
    static Rect centerRect(Rect bounds, int size) {
        int x = bounds.getX() + (bounds.getWidth() - size) / 2;
        int y = bounds.getY() + (bounds.getHeight() - size) / 2;
        return new Rect(x, y, size, size);
    }

    static void drawDial(PaintContext2 canvas, Rect bounds, ArgbColor color) {
        int segments = 24;
        // One slot holds the knob vertex and segments + 1 slots hold the arc points, because the
        // loop below includes both its first and last step.
        int pointCount = segments + 2;
        int[] xs = new int[pointCount];
        int[] ys = new int[pointCount];
        xs[0] = scaleX(bounds, KNOB_OFFSET);
        ys[0] = scaleY(bounds, KNOB_OFFSET);
        for (int step = 0; step <= segments; step++) {
            int degrees = DIAL_START_ANGLE + step * DIAL_ANGLE_STEP;
            double radians = Math.toRadians(degrees);
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            // For step 0, 65 + 55 * cos 45° ≈ 103.89 rounds to 104 for both axes; y grows
            // downward, so rising angles turn clockwise on screen.
            long roundX = Math.round(DIAL_CENTER + DIAL_RADIUS * cos);
            long roundY = Math.round(DIAL_CENTER + DIAL_RADIUS * sin);
            xs[step + 1] = scaleX(bounds, (int) roundX);
            ys[step + 1] = scaleY(bounds, (int) roundY);
        }
        int blur = scaleLength(bounds, SHADOW_BLUR);
        canvas.drawShadowedPolygon(xs, ys, pointCount, color, blur);
    }

    static void drawGlow(PaintContext2 canvas, Rect bounds, ArgbColor color, float opacity, ArgbColor dash) {
        // Folds the color's own alpha into the layer opacity, e.g. opacity 0.5 with alpha 255
        // gives 0.5 and with alpha 128 gives about 0.25.
        float alpha = opacity * color.getAlpha() / 255.0F;
        // The shapes are drawn fully opaque so the composite alpha alone sets their translucency.
        ArgbColor glow = ColorMath2.withAlpha(color, 255);
        ArgbColor tight = ColorMath2.withAlpha(dash, 255);
        // The finally block pops this layer even if a draw call throws, keeping the canvas surface
        // stack balanced.
        canvas.beginComposite(bounds, 1.0F, 0.0, alpha);
        try {
            drawPolygon(canvas, bounds, DIAL_OUTER_X, DIAL_OUTER_Y, glow);
            fillPolygon(canvas, bounds, BAR_X, BAR_Y, glow);
            fillPolygon(canvas, bounds, NOTCH_X, NOTCH_Y, glow);
            drawPolygon(canvas, bounds, SEGMENT_X, SEGMENT_Y, tight);
        } finally {
            canvas.popSurface();
        }
    }

    static void drawSmallKnob(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, KNOB_X, KNOB_Y, c);
    }

    static void drawKnob(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawSmallKnob(canvas, bounds, c);
    }

    static void drawArrowUp(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, UP_ARROW_X, UP_ARROW_Y, c);
    }

    static void drawArrowDown(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, UP_ARROW_X, DOWN_ARROW_Y, c);
    }

    static void drawMinus(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, MINUS_X, MINUS_PLUS_Y, c);
    }

    static void drawPlus(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, PLUS_X, MINUS_PLUS_Y, c);
    }

    static void drawCheck(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, CHECK_X, CHECK_Y, c);
    }

    static void drawCross(PaintContext2 canvas, Rect bounds, ArgbColor c) {
        drawPolygon(canvas, bounds, CROSS_X, CROSS_Y, c);
    }

    /**
     * Copies the table into new arrays so the shared static tables are never modified, then draws
     * a shadowed outline whose blur is scaled like the coordinates.
     */
    private static void drawPolygon(PaintContext2 canvas, Rect bounds, int[] xs, int[] ys, ArgbColor c) {
        int count = xs.length;
        int[] px = new int[count];
        int[] py = new int[count];
        for (int i = 0; i < count; i++) {
            px[i] = scaleX(bounds, xs[i]);
            py[i] = scaleY(bounds, ys[i]);
        }
        canvas.drawShadowedPolygon(px, py, count, c, scaleLength(bounds, SHADOW_BLUR));
    }

    private static void fillPolygon(PaintContext2 canvas, Rect bounds, int[] xs, int[] ys, ArgbColor c) {
        int count = xs.length;
        int[] px = new int[count];
        int[] py = new int[count];
        for (int i = 0; i < count; i++) {
            px[i] = scaleX(bounds, xs[i]);
            py[i] = scaleY(bounds, ys[i]);
        }
        canvas.fillPolygon(px, py, count, c);
    }

    /**
     * Example: bounds x 100 and width 32 with v 80 gives 1000 + 160 = 1160, the horizontal centre
     * in tenths of a pixel; a result beyond int range throws ArithmeticException.
     */
    private static int scaleX(Rect bounds, int v) {
        long subPixel = scaleLength(bounds, v);
        return Math.toIntExact(bounds.getX() * (long) SUBPIXEL_SCALE + subPixel);
    }

    private static int scaleY(Rect bounds, int v) {
        long subPixel = scaleLength(bounds, v);
        return Math.toIntExact(bounds.getY() * (long) SUBPIXEL_SCALE + subPixel);
    }

    private static int scaleLength(Rect bounds, int v) {
        // v tenths of a grid unit times width / 16 pixels per unit gives tenths of a pixel,
        // rounded to the nearest whole tenth, e.g. 20 at width 32 gives 40.
        long subPixelSpan = Math.round((double) v * bounds.getWidth() / GRID_SIZE);
        return Math.toIntExact(subPixelSpan);
    }
}
