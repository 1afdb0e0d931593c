package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The overlay of an outlined editor frame: a two-pixel accent focus ring inside the region while
 * the view is enabled, focused and focus is shown.
 */
final class ButtonOverlayPainter {
    private static final int RING_WIDTH = 2;

    private ButtonOverlayPainter() {
    }

    static void paintOverlay(TextLayoutView view, PaintContext2 canvas, Rect region, int radius) {
        if (region.isEmpty() || !view.isEnabled() || !SkinPaintHelper.isReadyWith(canvas, view.isSelected())) {
            return;
        }
        Theme theme = canvas.getTheme().getTokens();
        SkinPaintHelper.paintOutline(canvas, theme, region, radius, RING_WIDTH, false, theme.get(ThemeTokens.accent));
    }
}
