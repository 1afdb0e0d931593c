/*
 * Card face that paints a tile and draws a tile outline in the overlay pass when focus is not
 * painted. It also replaces the base focus surface with its own accent or outline, sized at 14.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class TileFace extends CardFace
{
    TileFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        BoxPainter.paintTile(
            ec, bounds, pm);
    }

    @Override
    void paintOverlay(
        PaintContext2 ec, Rect bounds,
        FocusState pm, boolean focus)
    {
        // CardSkin.paintDecorated passes its paintFocus flag here, so this outline only appears
        // when paintSurface will not run.
        if (!focus)
        {
            BoxPainter.paintTileOutline(
                ec, bounds, pm);
        }
    }

    @Override
    void paintSurface(
        PaintContext2 ec, Rect bounds, FocusState pm)
    {
        Theme td = ec.getTheme().toBuilder();
        int shadowSize = 14;

        if (SkinPainter2.hasShadow(td))
        {
            // Not overridden here, so this is the theme's cornerRadius token.
            int r = getCornerSize(td, bounds);

            SkinPaintHelper.paintAccent(
                ec, bounds, r);

            return;
        }

        // Without a shadow, a handled hit dispatch ends painting; otherwise SkinPaintHelper draws
        // the outline using the same 14.
        if (InteractionSkin.dispatchHit(
                ec, td, bounds, shadowSize, -1))
        {
            return;
        }

        SkinPaintHelper.paintOutline(
            ec, bounds, shadowSize, 2,
            false);
    }
}
