package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonMeasureDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A skin family's popup-surface painter: the surface keeps the size of its content and is drawn as a
 * rounded box, the fill first and the border over it.
 */
final class ButtonSkinAdapter implements ControlPainter<ButtonMeasureDelegate> {

    @Override
    public Size measure(ButtonMeasureDelegate surface, LayoutContext context, Constraints constraints) {
        return surface.measure(context, constraints);
    }

    @Override
    public void paint(ButtonMeasureDelegate surface, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect bounds = surface.getGeometry();
        Integer radius = theme.get(ThemeTokens.popupCornerRadius);
        context.fillRoundRect(bounds, radius, theme.get(ThemeTokens.popupSurface));
        context.drawRoundRect(bounds, radius, theme.get(ThemeTokens.popupBorder), theme.get(ThemeTokens.popupBorderThickness));
    }
}
