package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Colour-picker options that depend on the theme's material family.
 */
final class SkinOptions {
    private final MaterialFamily family;

    private SkinOptions(MaterialFamily family) {
        this.family = family;
    }

    /** The settings of the theme's material family. */
    public static SkinOptions forTheme(Theme theme) {
        return new SkinOptions(ThemeMetrics.familyOf(theme));
    }

    /** Whether value labels (and the surface under them) are shown: families that frame their controls. */
    public boolean showsValueLabels() {
        return family.hasFrame();
    }
}
