package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Edge strokes of the scroll-rail thumb: the outline of a fully rounded (pill) rectangle.
 */
final class EdgeLines {
    private EdgeLines() {
    }

    /** Strokes the pill outline of bounds, width pixels wide, inside the bounds. */
    static void paintEdge(PaintContext2 canvas, Rect bounds, ArgbColor color, int width) {
        if (bounds.isEmpty() || width <= 0) {
            return;
        }
        int radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2;
        canvas.fillRoundRectBordered(bounds, radius, width, ArgbColor.ofArgb(0, 0, 0, 0), color);
    }
}
