package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The fill of the active, unselected row of a focused list.
 */
final class RowHighlightResolver {
    /** Share of the hover selection colour mixed into the row surface. */
    private static final float HIGHLIGHT_AMOUNT = 0.25F;

    private RowHighlightResolver() {
    }

    /** The row's surface (surfaceKey in theme) mixed a quarter towards hoverTheme's selection colour. */
    static ArgbColor resolve(Theme theme, Theme hoverTheme, ThemeKey<ArgbColor> surfaceKey) {
        return ColorMath2.mix(theme.get(surfaceKey), hoverTheme.get(ThemeTokens.selection), HIGHLIGHT_AMOUNT);
    }
}
