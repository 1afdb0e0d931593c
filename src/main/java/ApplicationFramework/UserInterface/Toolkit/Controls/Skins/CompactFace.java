/*
 * Card face that paints a compact box from the full focus state and never lets its corner size
 * exceed half the card height.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class CompactFace extends CardFace
{
    CompactFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        BoxPainter.paintCompact(
            ec, bounds, pm);
    }

    @Override
    int getCornerSize(Theme td, Rect bounds)
    {
        // Integer halving: a 9-pixel-high card gives 4, so the unshadowed base of 5 drops to 4.
        int halfHeight = bounds.getHeight() / 2;

        int base =
            SkinPainter2.hasShadow(td)
                ? super.getCornerSize(td, bounds)
                : 5;

        return Math.min(base, halfHeight);
    }
}
