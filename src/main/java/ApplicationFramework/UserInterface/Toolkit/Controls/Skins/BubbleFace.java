/*
 * Card face that paints a bubble through BoxPainter, passing only the highlighted flag, and uses
 * its own fixed corner size.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class BubbleFace extends CardFace
{
    BubbleFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        BoxPainter.paintBubble(
            ec, bounds, pm.isHighlighted());
    }

    @Override
    int getCornerSize(Theme td, Rect bounds)
    {
        // With a shadowed theme the corner follows the theme's cornerRadius token; otherwise it is
        // a fixed 9.
        if (SkinPainter2.hasShadow(td))
        {
            return super.getCornerSize(td, bounds);
        }

        return 9;
    }
}
