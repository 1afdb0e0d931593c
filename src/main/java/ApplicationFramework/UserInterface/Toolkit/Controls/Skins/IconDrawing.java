/*
 * Draws small square or triangular icons, each a filled shape in one color with a vertical bar and
 * a square dot below it in a second color. Both public methods first size a centered square with
 * insetSquare, fill their shape and then call drawBars with different vertical fractions. The
 * triangle's vertices are passed in tenths of a pixel through scaleByTen.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class IconDrawing {
    private IconDrawing() {}

    public static void drawFilledIcon(PaintContext2 canvas, Rect bounds, ArgbColor outline, ArgbColor fill) {
        // The side is 70% of the smaller bounds side and never under 6 pixels.
        Rect iconBounds = insetSquare(bounds, 0.7, 6);
        canvas.fillRectangle(iconBounds, outline);
        drawBars(canvas, iconBounds, fill, 0.20, 0.55);
    }

    public static void drawTriangleIcon(PaintContext2 canvas, Rect bounds, ArgbColor outline, ArgbColor accent) {
        Rect iconBounds = insetSquare(bounds, 0.8, 6);
        int x = iconBounds.x();
        int y = iconBounds.y();
        int size = iconBounds.width();
        // Polygon coordinates are in tenths of a pixel
        int apex = scaleByTen(x) + size * 5;
        int right = scaleByTen(x + size);
        int left = scaleByTen(x);
        int top = scaleByTen(y);
        int bottom = scaleByTen(y + size);
        canvas.fillPolygon(new int[] {apex, right, left}, new int[] {top, bottom, bottom}, 3, outline);
        drawBars(canvas, iconBounds, accent, 0.35, 0.65);
    }

    static Rect insetSquare(Rect bounds, double fraction, int minimumSize) {
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        // Bounds of 20x10 with fraction 0.7 give round(7.0)=7, which beats the minimum of 6;
        // bounds smaller than the minimum yield a square larger than they are.
        int side = Math.max(minimumSize, (int) Math.round(Math.min(boundsWidth, boundsHeight) * fraction));
        // The centering offset turns negative when the side exceeds the bounds, so the square then
        // spills equally past both edges.
        int x = bounds.x() + (boundsWidth - side) / 2;
        int y = bounds.y() + (boundsHeight - side) / 2;
        return new Rect(x, y, side, side);
    }

    static int strokeWidth(int bodyWidth) {
        // About a seventh of the width and at least one pixel: 14 gives 2, and 3 gives 1.
        return Math.max(1, (int) Math.round(bodyWidth / 7.0));
    }

    static int scaleByTen(int value) {
        // The product is formed as a long and clamped, so large coordinates saturate instead of
        // wrapping.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value * 10L));
    }

    private static void drawBars(
            PaintContext2 canvas,
            Rect iconBounds,
            ArgbColor accent,
            double exclamationTop,
            double exclamationEnd) {
        int lineWidth = iconBounds.width();
        int thickness = strokeWidth(lineWidth);
        int x = iconBounds.x() + (lineWidth - thickness) / 2;
        int y = iconBounds.y();
        // For a 20-pixel square in drawFilledIcon: thickness 3, x offset 8, and the bar runs from
        // y+4 to y+11, a height of 7.
        int top = y + (int) Math.round(lineWidth * exclamationTop);
        int end = y + (int) Math.round(lineWidth * exclamationEnd);
        // Keeps the bar visible even when both fractions round to the same row.
        int lineHeight = Math.max(1, end - top);
        canvas.fillRect(x, top, thickness, lineHeight, accent);
        // The dot is thickness pixels square and sits one thickness below the bar; in the example
        // it covers y+14 to y+17.
        canvas.fillRect(x, top + lineHeight + thickness, thickness, thickness, accent);
    }
}
