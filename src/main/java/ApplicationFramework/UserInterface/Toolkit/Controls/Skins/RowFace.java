package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A list-row card: no box, only a fill behind a hovered, pressed or selected row and a divider under it.
 */
final class RowFace extends CardFace
{
    RowFace(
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
        if (pm.isSelected())
        {
            ec.fillRect(bounds, td.get(ThemeTokens.selection));
        }
        else if (pm.isEnabled() && (pm.isPressed() || pm.getHoverProgress() > 0.0F))
        {
            float amount = pm.isPressed() ? 0.15F : 0.08F * pm.getHoverProgress();
            ec.fillRect(bounds, ColorMath2.mix(td.get(ThemeTokens.surface), td.get(ThemeTokens.accent), amount));
        }
        ec.fillRect(bounds.getX(), bounds.getY() + bounds.getHeight() - 1, bounds.getWidth(), 1,
            td.get(ThemeTokens.border));
    }
}
