/*
 * Overrides the default skin metrics: the border width reads the theme's horizontal button
 * padding, the focus width reads its vertical button padding, and hovering is reported as
 * supported.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class InsetSkinMetrics extends SkinDefaults {

    @Override
    public int getBorderWidth(Theme theme) {
        return theme.get(ThemeTokens.BUTTON_HORIZONTAL_PADDING).intValue();
    }

    @Override
    public int getFocusWidth(Theme theme) {
        return theme.get(ThemeTokens.BUTTON_VERTICAL_PADDING).intValue();
    }

    @Override
    public boolean isHoverable() {
        return true;
    }
}
