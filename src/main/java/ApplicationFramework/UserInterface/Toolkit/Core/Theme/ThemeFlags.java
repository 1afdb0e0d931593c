package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Everything a theme is built from: colours, metrics, corner shape, material family, font, and
 * whether it is a high-contrast theme.
 */
public record ThemeFlags(
        ColorScheme scheme,
        ThemeMetrics metrics,
        CornerShape shape,
        MaterialFamily family,
        FontSpec font,
        boolean highContrast) {

    /**
     * Whether the theme was built dark.
     */
    public static final ThemeKey<Boolean> DARK = new ThemeKey<>("dark", Boolean.class);

    public static final ThemeKey<Boolean> DARK_MODE = DARK;

    public static final ThemeKey<Boolean> dark = DARK;

    public static final ThemeKey<Boolean> darkMode = DARK;

    /**
     * Whether the given theme was built dark.
     */
    public static boolean isDarkMode(Theme theme) {
        return theme.get(DARK);
    }

    public ThemeFlags(ColorScheme scheme, ThemeMetrics metrics, CornerShape shape,
            MaterialFamily family, FontSpec font) {
        this(scheme, metrics, shape, family, font, false);
    }

    public ThemeFlags withHighContrast(boolean value) {
        return new ThemeFlags(scheme, metrics, shape, family, font, value);
    }

    /**
     * The same flags with the metrics at the given zoom in percent.
     */
    public ThemeFlags atZoom(int percent) {
        ThemeMetrics zoomed = new ThemeMetrics(metrics.rowHeight(), metrics.unit(), percent);
        return new ThemeFlags(scheme, zoomed, shape, family, font, highContrast);
    }

    public ThemeFlags scaled(int percent) {
        return atZoom(percent);
    }

    public boolean isDark() {
        return scheme.isDark();
    }

    public boolean dark() {
        return isDark();
    }

    public ColorScheme colorScheme() {
        return scheme;
    }

    public ColorScheme colors() {
        return scheme;
    }

    /**
     * High-contrast themes are compact: they take their status colours from the scheme.
     */
    public boolean isCompact() {
        return highContrast;
    }
}
