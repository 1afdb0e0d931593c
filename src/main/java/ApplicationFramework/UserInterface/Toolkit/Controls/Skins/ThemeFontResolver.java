package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontPairSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Resolves a text weight to the regular or bold face of the theme's body font.
 */
final class ThemeFontResolver implements FontPairSource<Font2> {
    private final FontFamily family;

    ThemeFontResolver(Theme theme) {
        this.family = new FontFamily(theme.get(ThemeTokens.bodyFont));
    }

    @Override
    public Font2 regular() {
        return family.regular();
    }

    @Override
    public Font2 bold() {
        return family.bold();
    }
}
