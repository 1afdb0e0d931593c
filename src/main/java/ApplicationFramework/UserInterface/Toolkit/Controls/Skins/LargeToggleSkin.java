/*
 * Fixes the toggle diameter at 34 unscaled units and uses the theme corner radius as the thumb
 * size; subclasses supply only the body glyph.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

abstract class LargeToggleSkin extends FixedSizeToggleSkin {

    @Override
    int diameter() {
        return 34;
    }

    @Override
    int thumbSize(Theme theme, Rect bounds) {
        return theme.get(ThemeTokens.cornerRadius);
    }
}
