/*
 * Changes ScrollTextSkin to draw its text in the theme's monospace font by overriding
 * resolveTextStyle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class MonospaceScrollTextSkin extends ScrollTextSkin {
    @Override
    protected Font2 resolveTextStyle(Theme theme) {
        return theme.get(ThemeTokens.monospaceFont);
    }
}
