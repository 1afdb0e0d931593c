package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Derives an accent colour from the theme's surface colour.
 */
final class AccentColors {
    private static final float DARK_SHIFT = 0.05f;
    private static final float LIGHT_SHIFT = 0.025f;
    private static final float DARK_SHIFT_ALT = 0.03f;

    private static final float LIGHT_SHIFT_ALT = 0.03f;

    private static final int ACCENT_INDEX = 3;


    private AccentColors() {
    }

    /**
     * Lifts a dark surface toward white, or shades a light surface toward black.
     */
    static ArgbColor accentColor(Theme theme) {
        ArgbColor base = theme
                .get(ThemeTokens.surface);
        // The shift always moves away from the surface's own end of the scale: a dark surface by
        // 0.05 toward white, a light one by 0.025 toward black.
        if (ColorMath2.isDark(base)) {
            return ColorMath2.tintWhite(base, DARK_SHIFT);
        }
        return ColorMath2.shadeBlack(base, LIGHT_SHIFT);
    }


}
