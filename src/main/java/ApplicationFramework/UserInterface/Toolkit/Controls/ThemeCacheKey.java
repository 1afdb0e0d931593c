package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

/**
 * What a high-contrast theme of {@link BuiltInThemes} is resolved from: the flags, the scale in
 * percent and the menu show delay (-1 when the system sets none).
 */
record ThemeCacheKey(ThemeFlags flags, int scale, int menuDelay) {
}
