package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The single-entry request cache of {@link BuiltInThemes#resolve}: the last request and the theme
 * built for it, replaced together in one write.
 */
record ThemeRequestCacheEntry(ThemeRequestKey key, Theme theme) {
}
