package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A card that stands off the page: the face colour over a shadow {@code offset} pixels deep, two pixels when pressed and four otherwise.
 */
final class RaisedFace extends CardFace
{
    RaisedFace(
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
        ArgbColor surface = td.get(ThemeTokens.surface);
        ArgbColor face = pm.isEnabled() ? surface : td.get(ThemeTokens.disabledSurface);
        PlatformSkinA.paintDualShadow(ec, bounds, r, face, ColorMath2.shadeBlack(surface, 0.25F), pm.isPressed() ? 2 : 4);
    }
}
