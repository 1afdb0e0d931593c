/*
 * Card face that paints a record box. When the theme is highlighted for blending, it uses
 * ColorBlend for painting, text color and corner size instead. It never takes the shape-theme
 * path, since it keeps the base false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class RecordFace extends CardFace
{
    RecordFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    boolean usesBlendTheme(Theme td)
    {
        return ColorBlend.isHighlighted(td);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        Theme td = ec.getTheme().toBuilder();

        if (usesBlendTheme(td))
        {
            ColorBlend.paintItem(ec, bounds, pm);
            return;
        }

        BoxPainter.paintRecord(
            ec, bounds);
    }

    @Override
    public ArgbColor getFaceColor(Theme td, FocusState pm)
    {
        if (usesBlendTheme(td))
        {
            return ColorBlend.resolveBrushFor(
                td, pm);
        }

        return super.getFaceColor(td, pm);
    }

    @Override
    int getCornerSize(Theme td, Rect bounds)
    {
        // Under a blend theme the "corner" is ColorBlend's border width. Otherwise it is the
        // theme's cornerRadius when shadowed, else a fixed 3.
        if (usesBlendTheme(td))
        {
            return ColorBlend.getBorderWidth(td);
        }

        if (SkinPainter2.hasShadow(td))
        {
            return super.getCornerSize(td, bounds);
        }

        return 3;
    }
}
