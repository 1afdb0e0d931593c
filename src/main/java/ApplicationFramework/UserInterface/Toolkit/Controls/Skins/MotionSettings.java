package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

/**
 * Motion preferences carried by a theme.
 */
final class MotionSettings {
    private MotionSettings() {
    }

    /**
     * Whether animations are held still. High-contrast (accessibility) themes reduce motion.
     */
    static boolean reducesMotion(Theme theme) {
        return ThemeFlags.isHighContrast(theme);
    }
}
