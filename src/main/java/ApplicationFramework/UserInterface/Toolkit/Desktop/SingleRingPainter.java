/*
 * Draws a rounded rectangle instead of an oval. It is filled in the ring color, then outlined 1
 * pixel wide in the mark color, with RING_WIDTH passed as the corner radius.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class SingleRingPainter extends RingPainter {

    private static final int RING_WIDTH = 2;

    @Override
    void paintRings(PaintContext2 g, Rect rect, ArgbColor ring, ArgbColor mark) {
        g.fillRoundRect(rect, RING_WIDTH, ring);
        g.strokeRoundRect(rect, RING_WIDTH, mark, 1);
    }
}
