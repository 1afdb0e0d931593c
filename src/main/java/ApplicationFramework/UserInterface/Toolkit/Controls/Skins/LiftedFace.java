package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A card lifted while hovered: the shadow deepens with the hover progress over a flat surface fill.
 */
final class LiftedFace extends CardFace
{
    LiftedFace(
        String name, int ordinal)
    {
        super(name, ordinal);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        Theme td = ec.getTheme().getTokens();
        int r = getCornerSize(td, bounds);
        ArgbColor surface = pm.isEnabled() ? td.get(ThemeTokens.surface) : td.get(ThemeTokens.disabledSurface);
        float lift = pm.isEnabled() ? pm.getHoverProgress() : 0.0F;
        PlatformSkinA.paintShadowAt(ec, bounds, r, surface, ColorMath2.shadeBlack(surface, 0.25F),
            ColorMath2.tintWhite(surface, 0.05F), 1.0F + 3.0F * lift);
    }
}
