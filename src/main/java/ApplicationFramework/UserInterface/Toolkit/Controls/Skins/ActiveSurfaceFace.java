/*
 * Card face that fills the card through BoxPainter.paintActiveSurface, passing only the
 * highlighted flag; corner size, theme routing and text color stay as in CardFace.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

final class ActiveSurfaceFace extends CardFace
{
    ActiveSurfaceFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        BoxPainter.paintActiveSurface(
            ec, bounds, pm.isHighlighted());
    }
}
