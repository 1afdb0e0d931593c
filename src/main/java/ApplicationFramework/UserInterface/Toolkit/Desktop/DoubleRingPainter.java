/*
 * Fills an oval across the whole rect in the ring color, then strokes a 1-pixel outline over it in
 * the mark color.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class DoubleRingPainter extends RingPainter {

    @Override
    void paintRings(PaintContext2 g, Rect rect, ArgbColor ring, ArgbColor mark) {
        g.fillOval(rect, ring);
        g.strokeOval(rect, mark, 1);
    }
}
