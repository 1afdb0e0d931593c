/*
 * Picks the colour to show for a theme key when moving from one theme to another. It returns the
 * new colour when that colour differs and a blend with the selection colour when it does not.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ThemeColors {
    private ThemeColors() {
    }

    static ArgbColor resolveColor(Theme current, Theme next, ThemeKey<ArgbColor> key) {
        ArgbColor currentColor = current.get(key);
        ArgbColor nextColor = next.get(key);
        // equals is called on the next theme's value, so that value must not be null.
        if (!nextColor.equals(currentColor)) {
            return nextColor;
        } else {
            // Unchanged colour: blend with the selection colour so the difference stays visible
            return ColorMixer.mix(
                    currentColor,
                    next.get(ThemeTokens.selection));
        }
    }
}
