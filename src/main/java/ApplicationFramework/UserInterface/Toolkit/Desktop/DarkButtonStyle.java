/*
 * Reuses DefaultButtonStyle's insets, face and overlay, but replaces the frame with a popup-style
 * surface. That surface is an optional drop shadow, then a bordered rounded fill. The border color
 * comes from the fill through borderColorFor, which ButtonStyle.shadeFor also exposes.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class DarkButtonStyle extends DefaultButtonStyle {

    static final int DEFAULT_SIZE = 25;
    private static final ArgbColor PALE_GRAY = ArgbColor.ofRgb(0xE2, 0xE2, 0xE2);
    private static final ArgbColor CHARCOAL = ArgbColor.ofRgb(0x21, 0x21, 0x21);
    private static final ArgbColor NEAR_WHITE = ArgbColor.ofRgb(0xF3, 0xF3, 0xF3);
    private static final ArgbColor NEAR_BLACK = ArgbColor.ofRgb(0x1d, 0x1d, 0x1d);
    private static final ShadeSpec STYLE_LIGHT = new ShadeSpec(PALE_GRAY, 0.56);
    private static final ShadeSpec STYLE_MEDIUM = new ShadeSpec(CHARCOAL, 0.61);
    private static final ShadeSpec STYLE_BRIGHT = new ShadeSpec(NEAR_WHITE, 0.76);
    private static final ShadeSpec STYLE_DEEP = new ShadeSpec(NEAR_BLACK, 0.96);
    private static final ArgbColor WHITE = ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);
    private static final ArgbColor SOFT_BLACK = ArgbColor.ofRgb(0x25, 0x25, 0x25);

    static ArgbColor borderColorFor(ArgbColor base) {
        // Exact white and exact 0x252525 are tested before the general dark check. So 0x252525,
        // though dark, gets near-black at 0.96 rather than charcoal at 0.61. Any other light fill
        // keeps pale gray at 0.56. For example, a white fill yields 0xF3F3F3 at opacity 0.76.
        ShadeSpec outcome = STYLE_LIGHT;
        if (base.equals(WHITE)) {
            outcome = STYLE_BRIGHT;
        } else if (base.equals(SOFT_BLACK)) {
            outcome = STYLE_DEEP;
        } else if (ColorMath2.isDark(base)) {
            outcome = STYLE_MEDIUM;
        }
        return outcome.getColor().withAlpha(outcome.getOpacity());
    }


    @Override
    void paintFrame(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        ElevationTheme ap = theme.get(ThemeTokens.popupAppearance);
        Integer corner = theme.get(ThemeTokens.popupSurfaceCornerRadius);
        // The scaled blur is capped at 32. The shadow is skipped when either the blur or the
        // opacity is zero.
        int blur = Math.min(32, ThemeMetrics.scale(theme, ap.getShadowBlur()));
        float spread = ap.getShadowOpacity();
        if (blur > 0 && spread > 0f) {
            int elev = ThemeMetrics.scale(theme, ap.getShadowOffsetY());
            // Shadow opacity becomes an 8-bit alpha; for example, 0.2 gives round(51.0) = 51.
            ArgbColor shadow = ArgbColor.ofArgb(0, 0, 0, Math.round(spread * 255.0f));
            g.drawShadow(p, corner.intValue(), shadow, blur, 0, elev, 0, false);
        }
        ArgbColor fill = ap.getBackground();
        ArgbColor border = borderColorFor(fill);
        // Stroke width is 25 scaled by the theme, capped at 64. The shadow is drawn before this
        // fill so the fill covers it.
        int stroke = Math.min(64, ThemeMetrics.scale(theme, 25));
        // Border ring and fill in one draw.
        g.fillBorderedRoundRect(p, corner.intValue(), stroke, border, fill);
    }
}
