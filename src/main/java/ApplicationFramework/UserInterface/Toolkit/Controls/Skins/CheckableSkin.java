package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Minimal skin for checkable surfaces that keeps only the requested background.
 */
final class CheckableSkin extends ToggleButtonSkin4 {

    CheckableSkin(boolean radio) {
        super(radio);
    }

    @Override
    void paintBackground(
        ControlDelegate2 control,
        PaintContext2 context,
        int alpha) {
        // A disabled control paints no background, so whatever lies beneath shows through.
        if (!isEnabled()) {
            return;
        }
        var theme = context.getTheme().toBuilder();
        context.paintRect(control.getBounds(), theme.get(ThemeTokens.wellSurface));
    }

    @Override
    void drawFrame(
        ControlDelegate2 control,
        PaintContext2 context,
        int alpha) {
        // No frame is drawn.
    }

    @Override
    TogglePaints resolveState(ControlDelegate2 control, PaintContext2 context) {
        var theme = context.getTheme().toBuilder();
        var fill = SkinPaints.getFillColor(theme, control.isSelected());
        // The border stays null because drawFrame paints nothing. Only the fill follows the
        // selected state.
        return new TogglePaints(fill, null);
    }
}
