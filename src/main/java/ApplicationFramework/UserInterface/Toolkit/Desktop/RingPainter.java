/*
 * Strategy that draws the ring shape behind CloseIconStyle's glyph, given a fill color and an
 * outline color.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

abstract class RingPainter {
    abstract void paintRings(PaintContext2 g, Rect rect, ArgbColor ring, ArgbColor mark);
}
