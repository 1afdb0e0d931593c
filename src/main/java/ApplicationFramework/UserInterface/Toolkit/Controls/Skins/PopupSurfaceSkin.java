/*
 * Measures and paints a popup surface for a ButtonMeasureDelegate. Each method first asks
 * SkinStyle for a buttonMeasure painter and hands the whole call to it when one exists. Otherwise
 * measuring is left to the delegate, and painting draws a themed rounded panel with a border.
 */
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

public class PopupSurfaceSkin implements ControlPainter<ButtonMeasureDelegate> {

    @Override
    public Size measure(ButtonMeasureDelegate button, LayoutContext context, Constraints constraints) {
        // Measuring looks the style up by source, while paint looks it up by settings; a non-null
        // painter replaces the default measurement entirely.
        ControlPainter painter = SkinStyle.forSource(context).buttonMeasure();
        if (painter != null) return painter.measure(button, context, constraints);
        return button.measure(context, constraints);
    }

    @Override
    public void paint(ButtonMeasureDelegate button, PaintContext2 context) {
		ControlPainter painter = SkinStyle.forSettings(context).buttonMeasure();
        if (painter != null) {
            painter.paint(button, context);
            return;
        }
        final Theme theme = context.getTheme().toBuilder();
        final Rect bounds = button.getGeometry();
        final Integer radius = theme.get(ThemeTokens.popupCornerRadius);

        // The fill comes before the border so the stroke stays visible on top, and both use the
        // same popup corner radius.
        context.fillRoundRect(bounds, radius, theme.get(ThemeTokens.popupSurface));
        context.drawRoundRect(bounds, radius, theme.get(ThemeTokens.popupBorder), theme.get(ThemeTokens.popupBorderThickness));
    }
}
