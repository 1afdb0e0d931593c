package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A glyph box on a grid ten times finer than pixels. Strokes are given in percent of the box (0
 * to 100) and widths in grid units, and are rounded to pixels when drawn.
 */
final class SupersampledCanvas {
    /** Grid units per pixel. */
    private static final int SUPERSAMPLE = 10;

    private final int originX;
    private final int originY;
    private final int box;

    /** originX, originY and box (the side of the glyph box) are in grid units. */
    SupersampledCanvas(int originX, int originY, int box) {
        this.originX = originX;
        this.originY = originY;
        this.box = box;
    }

    /**
     * Strokes from (x1, y1) to (x2, y2), in percent of the box, width grid units wide (at least
     * one pixel).
     */
    void strokeCurve(PaintContext2 canvas, int x1, int y1, int x2, int y2, ArgbColor color, int width) {
        canvas.drawLine(toPixels(originX, x1), toPixels(originY, y1), toPixels(originX, x2), toPixels(originY, y2),
                color, Math.max(1, Math.round(width / (float) SUPERSAMPLE)));
    }

    private int toPixels(int origin, int percent) {
        return Math.round((origin + box * percent / 100.0F) / SUPERSAMPLE);
    }
}
