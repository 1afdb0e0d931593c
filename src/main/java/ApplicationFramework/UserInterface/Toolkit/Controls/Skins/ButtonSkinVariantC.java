/*
 * Gives an AbstractButtonSkin a rounded field-style background and a foreground taken from the
 * selection token. Because hasTextOverlay reports true, paintOverlay is the hook that strokes the
 * outline and then hands off to ButtonOverlayPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

class ButtonSkinVariantC extends AbstractButtonSkin {
    @Override
    ArgbColor getBackgroundColor(Theme theme, boolean enabled) {
        // Enabled buttons use fieldSurface and disabled ones use disabledSurface.
        return theme.get(enabled ? ThemeTokens.fieldSurface : ThemeTokens.disabledSurface);
    }

    @Override
    void paintBackground(PaintContext2 canvas, Rect bounds, int radius, ArgbColor fill) {
        canvas.fillRoundRect(bounds, radius, fill);
    }

    @Override
    ArgbColor getForegroundColor(Theme theme, boolean flag) {
        // The flag is ignored, so the foreground is the selection token in every state.
        return theme.get(ThemeTokens.selection);
    }

    @Override
    boolean hasTextOverlay() {
        return true;
    }

    @Override
    void paintOverlay(TextLayoutView target, PaintContext2 canvas, int width) {
        Theme theme = canvas.getTheme().toBuilder();
        Rect region = target.getGeometry();
        boolean active = target.isEnabled();
        // The stroke colour depends only on the target's enabled state, as chosen by
        // ForegroundPaintPicker.
        ArgbColor stroke = ForegroundPaintPicker.selectForegroundPaint(theme, active);
        // The outline is stroked before ButtonOverlayPainter runs, so the overlay is painted on
        // top of it.
        canvas.strokeRoundRect(region, width, stroke, 1);
        ButtonOverlayPainter.paintOverlay(target, canvas, region, width);
    }
}
