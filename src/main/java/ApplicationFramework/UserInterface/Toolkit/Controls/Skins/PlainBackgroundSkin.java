package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextViewDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin that keeps the chrome flat with no visible frame treatment.
 */
final class PlainBackgroundSkin extends ButtonSkin7 {

    @Override
    void paintBackground(
        TextViewDelegate control,
        PaintContext2 context,
        int alpha) {
        // Fills the full control bounds with the well surface color whatever the selection or
        // alpha.
        var theme = context.getTheme().toBuilder();
        context.paintRect(control.getGeometry(), theme.get(ThemeTokens.wellSurface));
    }

    @Override
    void drawFrame(
        TextViewDelegate control,
        PaintContext2 context,
        int alpha) {
        // No frame is drawn.
    }

    @Override
    ButtonColors resolveStyle(
        TextViewDelegate control,
        PaintContext2 context) {
        var theme = context.getTheme().toBuilder();
        // getFillColor takes the enabled state (ControlSkinView.isSelected is the focus).
        var fill = SkinPaints.getFillColor(theme, control.isEnabled());
        var foreground = theme.get(ThemeTokens.disabledForeground);
        // The border is null to match the empty drawFrame. The foreground always uses the disabled
        // token, whatever the control's state.
        return new ButtonColors(fill, null, foreground);
    }
}
