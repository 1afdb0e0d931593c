/*
 * Supplies toolbar spacing metrics read from theme tokens. fromTheme returns the instance chosen
 * by the theme's SkinStyle, and subclasses may override any metric.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class SpacingSkin {
    SpacingSkin() {
    }

    public static SpacingSkin fromTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).spacingSkin();
    }

    public int getPadding(Theme theme) {
        return theme.get(ThemeTokens.toolbarPadding).intValue();
    }

    public int getGap(Theme theme) {
        return theme.get(ThemeTokens.spacing).intValue();
    }

    /**
     * Icon padding and icon gap default to the general padding and gap, so overriding those two
     * also moves the icon values unless these are overridden too.
     */
    public int getIconPadding(Theme theme) {
        return getPadding(theme);
    }

    public int getIconGap(Theme theme) {
        return getGap(theme);
    }

    public int getExtraTop(Theme theme) {
        return 0;
    }

    /**
     * Three times the gap, returned as a long: a gap of 4 gives 12. It goes through getGap, so it
     * follows any override of getGap.
     */
    public long getTotalGap(Theme theme) {
        return 3L * getGap(theme);
    }

    public int getExtraLeft(Theme theme) {
        return 0;
    }

    public int getExtraRight(Theme theme) {
        return 0;
    }
}
