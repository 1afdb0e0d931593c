package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Paints an upward-pointing triangle twice: first the full triangle in the
 * outline colour, then a copy inset by {@code SPACING} in the fill colour.
 * Rectangle coordinates are scaled by ten before drawing.
 */
final class ScrollArrowRenderer extends RingPainter {

    private static final int LINE_WIDTH = 3;
    private static final int SPACING = 10;

    @Override
    void paintRings(PaintContext2 pc,
                    Rect rect,
                    ArgbColor fill,
                    ArgbColor outline) {
        // The full-size triangle is stroked first in the outline colour. The copy inset by SPACING
        // is stroked after it in the fill colour.
        pc.strokePolygon(arrowXs(rect, 0), arrowYs(rect, 0),
                LINE_WIDTH, outline);
        pc.strokePolygon(arrowXs(rect, SPACING), arrowYs(rect, SPACING),
                LINE_WIDTH, fill);
    }

    /**
     * Points are apex, bottom-right and bottom-left. The rectangle is scaled by SPACING, but the
     * inset is not scaled and is doubled on x. For example, x=1 and width=6 become 10 and 60, so
     * inset 10 gives {40, 50, 30}.
     */
    private static int[] arrowXs(Rect rect, int inset) {
        int x = rect.x() * SPACING;
        int w = rect.width() * SPACING;
        int centreX = x + (w / 2);
        return new int[]{centreX, x + w - (inset * 2), x + (inset * 2)};
    }

    /**
     * The inset moves the top down and the bottom up by its full value. For example, y=2 and
     * height=3 become 20 and 30, so inset 10 gives {30, 40, 40}.
     */
    private static int[] arrowYs(Rect rect, int inset) {
        int y = rect.y() * SPACING;
        int h = rect.height() * SPACING;
        int top = y + inset;
        int bottom = y + h - inset;
        return new int[]{top, bottom, bottom};
    }
}
