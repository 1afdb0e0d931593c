package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;

/**
 * The avatar plate of shadowed themes: a square centred in the bounds, filled with the tone and
 * framed one pixel wide in a darker shade of it.
 */
final class FramedPlate {
    static final FramedPlate INSTANCE = new FramedPlate();

    private static final int FRAME_WIDTH = 1;

    private FramedPlate() {
    }

    /**
     * The largest square centred in bounds; its side is the smaller of width and height, and the
     * centring offset truncates.
     */
    static Rect squareBounds(Rect bounds) {
        int side = Math.max(0, Math.min(bounds.getWidth(), bounds.getHeight()));
        return new Rect(bounds.getX() + (bounds.getWidth() - side) / 2,
                bounds.getY() + (bounds.getHeight() - side) / 2, side, side);
    }

    void paint(PaintContext2 canvas, Rect bounds, ArgbColor tone) {
        Rect square = squareBounds(bounds);
        if (square.isEmpty()) {
            return;
        }
        canvas.fillRoundRectBordered(square, 0, FRAME_WIDTH, tone, ColorMath2.shadeBlack(tone, 0.2F));
    }

    /** The same plate painted through a table cell's budgeted context. */
    void paint(CellPaintContext cell, Rect bounds, ArgbColor tone) {
        Rect square = squareBounds(bounds);
        if (square.isEmpty()) {
            return;
        }
        cell.fillBounds(square, tone);
        cell.strokeBoundsWidth(square, ColorMath2.shadeBlack(tone, 0.2F), FRAME_WIDTH);
    }
}
