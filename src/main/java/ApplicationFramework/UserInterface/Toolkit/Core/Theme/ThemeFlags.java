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

    public ThemeFlags(ColorScheme scheme, ThemeMetrics metrics, CornerShape shape,
            MaterialFamily family, FontSpec font) {
        this(scheme, metrics, shape, family, font, false);
    }

    public ThemeFlags withHighContrast(boolean value) {
        return new ThemeFlags(scheme, metrics, shape, family, font, value);
    }

    public boolean isDark() {
        return scheme.isDark();
    }

    /**
     * High-contrast themes are compact: they take their status colours from the scheme.
     */
    public boolean isCompact() {
        return highContrast;
    }
}
