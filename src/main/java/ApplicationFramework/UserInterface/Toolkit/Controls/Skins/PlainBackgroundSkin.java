package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextViewDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin that keeps the chrome flat with no visible frame treatment.
 */
final class PlainBackgroundSkin extends TextViewSkin {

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
        // The selection band and the selected text take the field face's selection colours
        // (ControlSkinView.isSelected is the focus).
        var colors = theme.get(ThemeTokens.fieldFaceAppearance)
                .select(control.isEnabled(), control.isSelected(), false);
        var foreground = theme.get(ThemeTokens.disabledForeground);
        // The hint always uses the disabled token, whatever the control's state.
        return new ButtonColors(colors.selection(), colors.selectionInk(), foreground);
    }
}
