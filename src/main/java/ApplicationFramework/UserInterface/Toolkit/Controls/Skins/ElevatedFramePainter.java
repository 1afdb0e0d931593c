package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The frame of an elevated surface such as a tooltip: the elevation's drop shadow, then a
 * rounded fill in its background colour edged one pixel in the border colour.
 */
final class ElevatedFramePainter {
    private ElevatedFramePainter() {
    }

    static void paintBorder(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ElevationTheme elevation) {
        if (bounds.isEmpty()) {
            return;
        }
        // The shadow is black at the elevation's opacity; no opacity or blur means no shadow.
        int alpha = Math.round(255 * Math.max(0.0F, Math.min(1.0F, elevation.getShadowOpacity())));
        if (alpha > 0 && elevation.getShadowBlur() > 0) {
            canvas.drawBlur(bounds, radius, ColorMath2.withAlpha(ArgbColor.ofArgb(0, 0, 0, 255), alpha), 0,
                    elevation.getShadowOffsetY(), elevation.getShadowBlur());
        }
        canvas.fillRoundRectBordered(bounds, radius, 1, elevation.getBackground(), theme.get(ThemeTokens.border));
    }
}
