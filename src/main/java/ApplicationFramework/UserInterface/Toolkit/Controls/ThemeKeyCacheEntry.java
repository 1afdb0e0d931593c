package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The single-entry high-contrast cache of {@link BuiltInThemes}: a resolution key and the theme
 * it resolved to, replaced together in one write.
 */
record ThemeKeyCacheEntry(ThemeCacheKey key, Theme theme) {
}
