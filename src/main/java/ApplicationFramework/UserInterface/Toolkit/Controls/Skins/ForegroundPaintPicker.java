/*
 * Chooses a foreground colour token from the theme's inversion flag and the caller's
 * suppressBorder request.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ForegroundPaintPicker {
    private ForegroundPaintPicker() {
    }

    static ArgbColor selectForegroundPaint(Theme theme, boolean suppressBorder) {
        boolean invertedTheme = ThemeFlags.isInverted(theme);
        // separatorColor is used whenever suppressBorder is set or the theme is not inverted; only
        // an inverted theme with suppressBorder false gets disabledForeground.
        boolean preferAlternate = suppressBorder || !invertedTheme;
        return theme.get(preferAlternate ? ThemeTokens.separatorColor : ThemeTokens.disabledForeground);
    }
}
