package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Skin settings of the theme's material family that controls consult.
 */
public final class SkinSettings {
    private final MaterialFamily family;

    private SkinSettings(MaterialFamily family) {
        this.family = family;
    }

    /** The settings of the theme's material family. */
    public static SkinSettings forTheme(Theme theme) {
        return new SkinSettings(ThemeMetrics.familyOf(theme));
    }

    /** Whether the family paints nothing of its own, so skinned controls are shown read-only. */
    public boolean isReadOnly() {
        return !family.isPaintable();
    }
}
