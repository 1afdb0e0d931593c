package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollTextView;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Minimal skin for checkable surfaces that keeps only the requested background.
 */
final class CheckableSkin extends ScrollTextSkin {

    CheckableSkin(boolean radio) {
        super(radio);
    }

    @Override
    void paintBackground(
        ScrollTextView control,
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
        ScrollTextView control,
        PaintContext2 context,
        int alpha) {
        // No frame is drawn.
    }

    @Override
    TogglePaints resolveState(ScrollTextView control, PaintContext2 context) {
        var theme = context.getTheme().toBuilder();
        // The selection band and the selected text take the field face's selection colours.
        var colors = theme.get(ThemeTokens.fieldFaceAppearance)
                .select(control.isEnabled(), control.isSelected(), false);
        return new TogglePaints(colors.selection(), colors.selectionInk());
    }
}
