package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Everything a theme is built from: colours, metrics, corner shape, material family, font,
 * whether it is dark, whether it is a high-contrast theme and whether it has the accent ring.
 */
public record ThemeFlags(
        ColorScheme scheme,
        ThemeMetrics metrics,
        CornerShape shape,
        MaterialFamily family,
        FontSpec font,
        boolean darkTone,
        boolean highContrast,
        boolean accentRing) {

    /**
     * Whether the theme was built dark.
     */
    public static final ThemeKey<Boolean> DARK = new ThemeKey<>("dark", Boolean.class);

    public static final ThemeKey<Boolean> DARK_MODE = DARK;

    public static final ThemeKey<Boolean> dark = DARK;

    public static final ThemeKey<Boolean> darkMode = DARK;

    /** Dark themes fade disabled faces further, as GhostSkin does: 40% instead of 50%. */
    public static final ThemeKey<Boolean> dimmed = DARK;

    /**
     * Whether the theme was built high-contrast, from {@link #highContrast}.
     */
    public static final ThemeKey<Boolean> HIGH_CONTRAST = new ThemeKey<>("highContrast", Boolean.class);

    public static final ThemeKey<Boolean> increasedContrast = HIGH_CONTRAST;

    public static final ThemeKey<Boolean> flag = HIGH_CONTRAST;

    /** Read where high contrast adds an outline or a stronger border. */
    public static final ThemeKey<Boolean> FLAG = HIGH_CONTRAST;

    public static final ThemeKey<Boolean> SELECTED_FLAG = HIGH_CONTRAST;

    /** High contrast edges a hovered or pressed link with a square outline. */
    public static final ThemeKey<Boolean> squareEdgeFocus = HIGH_CONTRAST;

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

    /**
     * Dark as the scheme is, without the accent ring.
     */
    public ThemeFlags(ColorScheme scheme, ThemeMetrics metrics, CornerShape shape,
            MaterialFamily family, FontSpec font, boolean highContrast) {
        this(scheme, metrics, shape, family, font, scheme.isDark(), highContrast);
    }

    public ThemeFlags(ColorScheme scheme, ThemeMetrics metrics, CornerShape shape,
            MaterialFamily family, FontSpec font, boolean dark, boolean highContrast) {
        this(scheme, metrics, shape, family, font, dark, highContrast, false);
    }

    public ThemeFlags withHighContrast(boolean value) {
        return new ThemeFlags(scheme, metrics, shape, family, font, darkTone, value, accentRing);
    }

    public ThemeFlags withAccentRing(boolean value) {
        return new ThemeFlags(scheme, metrics, shape, family, font, darkTone, highContrast, value);
    }

    public ThemeFlags flags(boolean highContrast) {
        return withHighContrast(highContrast);
    }

    public ThemeFlags build(boolean highContrast) {
        return withHighContrast(highContrast);
    }

    /**
     * Whether the given theme was built high-contrast.
     */
    public static boolean isHighContrast(Theme theme) {
        return theme.get(HIGH_CONTRAST);
    }

    /**
     * High-contrast themes stroke disabled outlines in the disabled foreground.
     */
    public static boolean isInverted(Theme theme) {
        return isHighContrast(theme);
    }

    /**
     * High-contrast themes draw no drop shadows.
     */
    public static boolean suppressesShadows(Theme theme) {
        return isHighContrast(theme);
    }

    /**
     * High-contrast themes must keep their text readable against state surfaces.
     */
    public static boolean requiresContrastCheck(Theme theme) {
        return isHighContrast(theme);
    }

    /**
     * Whether the given theme was built with the flat material family.
     */
    public static boolean isFlat(Theme theme) {
        return ThemeMetrics.familyOf(theme) == MaterialFamily.FLAT;
    }

    /**
     * Whether the given theme's material family draws borders.
     */
    public static boolean usesBorderTheme(Theme theme) {
        return ThemeMetrics.familyOf(theme).drawsBorder();
    }

    /**
     * The same flags with the metrics and the font at the given zoom in percent.
     */
    public ThemeFlags atZoom(int percent) {
        ThemeMetrics zoomed = new ThemeMetrics(metrics.rowHeight(), metrics.unit(), percent);
        return new ThemeFlags(scheme, zoomed, shape, family, font.atZoom(percent), darkTone, highContrast, accentRing);
    }

    public ThemeFlags scaled(int percent) {
        return atZoom(percent);
    }

    public boolean isDark() {
        return darkTone;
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

    /**
     * The status fills (accent, success, warning, error) of the theme these flags build.
     */
    public ShadeSet shades() {
        return ColorSchemeSpec.createTheme(this).get(ThemeTokens.statusFillAppearance);
    }

    public ShadeSet palette() {
        return shades();
    }
}
