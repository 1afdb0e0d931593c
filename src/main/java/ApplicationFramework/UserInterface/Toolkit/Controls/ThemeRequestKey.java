package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.util.Optional;

/**
 * Every input that decides the theme {@link BuiltInThemes#resolve} builds; two requests that are
 * equal here resolve to the same theme.
 */
record ThemeRequestKey(OperatingSystem os, boolean darkMode, boolean highContrast, Optional<?> accent,
        int scale, int menuDelay, boolean menuDelaySet, Optional<?> themeDescription, Optional<?> fonts,
        double fontScale, Optional<?> desktopImage) {
}
