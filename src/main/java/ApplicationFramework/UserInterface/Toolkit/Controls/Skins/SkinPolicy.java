package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Window sizing policy of the theme's material family.
 */
public final class SkinPolicy {
    private final MaterialFamily family;

    private SkinPolicy(MaterialFamily family) {
        this.family = family;
    }

    /** The settings of the theme's material family. */
    public static SkinPolicy fromTheme(Theme theme) {
        return new SkinPolicy(ThemeMetrics.familyOf(theme));
    }

    /** Whether content may size itself flexibly: families whose metrics scale with the font. */
    public boolean allowsFlexibleSize() {
        return family.scalesWithFont();
    }
}
