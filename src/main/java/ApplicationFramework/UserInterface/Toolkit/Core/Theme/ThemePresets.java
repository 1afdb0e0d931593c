/*
 * Builds ThemeFlags presets, each joining a ColorScheme with ThemeMetrics, a CornerShape, a
 * MaterialFamily and a FontSpec. Some presets derive their colours from an outside source (an
 * accent, a desktop colour scheme, platform colours, a palette or a seed), while others hard-code
 * them. lightStyle and darkStyle turn presets into a Theme through ColorSchemeSpec.
 * createContrastAwareTheme builds a seeded preset, checks it as a Theme and falls back to one of
 * the two flat contrast presets. zoomMetric and scaleLengthByFont are sizing helpers that read the
 * shared default metrics and font.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

public final class ThemePresets {
    private static final float lightBlendAlpha = 0.2f;
    private static final float darkBlendAlpha = 0.3f;
    /**
     * Shared by createFlatTheme, createDefaultTheme and zoomMetric, so changing it moves all of
     * them together.
     */
    private static final ThemeMetrics defaultMetrics = new ThemeMetrics(24, 4);
    private static final CornerShape defaultShape = CornerShape.rounded(4);
    /**
     * Besides the flat and default presets, scaleLengthByFont uses this font, scaled to the
     * style's zoom, as its reference size.
     */
    private static final FontSpec defaultFont = new FontSpec("Dialog", 12, 16);

    private ThemePresets() {
    }

    public static ThemeFlags createAdwaitaTheme(boolean dark, boolean monochrome, ArgbColor accent) {
        // Monochrome is passed both to the colour scheme builder and to the high-contrast flag
        // below.
        ColorScheme colors = ColorMath.buildScheme(dark, monochrome, accent);
        // The cast makes 44 / 3 a floating division (about 14.67 instead of the integer 14), and
        // the line height is 1.36 times that, about 19.95.
        return new ThemeFlags(colors, new ThemeMetrics(34, 8),
                CornerShape.rounded(9),
                MaterialFamily.GNOME,
                new FontSpec("Adwaita Sans", (double) 44 / 3, (double) 44 / 3 * 1.36)
        ).withHighContrast(monochrome);
    }

    /**
     * The KDE Plasma (Breeze) flags: colours from the desktop's colour scheme groups
     * ({@link SchemeBuilder#buildSchemeColors}), the KDE material, 30-px rows on a 6-px unit and
     * 3-px corners, the desktop font with a line height 1.36 times its size (as Adwaita's).
     */
    public static ThemeFlags createBreezeTheme(ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme scheme,
            String fontFamily, double fontSize, boolean highContrast) {
        // The unqualified ColorScheme here is this package's type, while the parameter is the Core
        // package's type of the same name; buildSchemeColors takes the one and returns the other.
        ColorScheme colors = SchemeBuilder.buildSchemeColors(scheme);
        return new ThemeFlags(colors, new ThemeMetrics(30, 6),
                CornerShape.rounded(3),
                MaterialFamily.KDE,
                new FontSpec(fontFamily, fontSize, fontSize * 1.36)
        ).withHighContrast(highContrast);
    }

    public static ThemeFlags createThemeFromSource(AppKitColours source, String fontFamily, double fontSize,
            double lineHeight) {
        // There is no withHighContrast call, so this preset keeps whatever flag ThemeFlags starts
        // with, and the caller sets the line height directly instead of through a 1.36 ratio.
        ColorScheme colors = PlatformColors.schemeFor(source);
        return new ThemeFlags(colors, new ThemeMetrics(34, 8),
                CornerShape.rounded(5),
                MaterialFamily.MAC_OS,
                new FontSpec(fontFamily, fontSize, lineHeight));
    }

    public static ThemeFlags createDesktopTheme(DesktopPalette palette, String fontFamily, double fontSize,
            double lineHeight) {
        ArgbColor background = palette.background();
        ArgbColor surface = palette.surface();
        ArgbColor accent = palette.accent();
        ArgbColor text = palette.text();
        ArgbColor secondaryText = palette.secondaryText();
        ArgbColor disabledText = palette.disabledText();
        ArgbColor controlBackground = palette.controlBackground();
        ArgbColor border = palette.border();
        ArgbColor selection = palette.selection();
        ArgbColor link = palette.link();
        ArgbColor error = palette.error();
        // ColorScheme is positional: accent fills both the third and the eighth slot, so
        // reordering these arguments silently moves colours between roles.
        ColorScheme colors = new ColorScheme(background, surface, accent, text, secondaryText, disabledText,
                controlBackground, accent, border, selection, link, error);
        return new ThemeFlags(colors, new ThemeMetrics(24, 8),
                CornerShape.rounded(6),
                MaterialFamily.CONTOUR,
                new FontSpec(fontFamily, fontSize, lineHeight)
        ).withHighContrast(palette.isHighContrast());
    }

    public static Theme lightStyle() {
        // Each call builds a fresh ThemeFlags and scheme before converting them.
        return ColorSchemeSpec.createTheme(createLightTheme());
    }

    public static Theme darkStyle() {
        return ColorSchemeSpec.createTheme(createDarkTheme());
    }

    public static ThemeFlags createLightTheme() {
        // The accent (71, 118, 176) appears in three slots and the grey (110, 119, 130) in two, so
        // editing one of these roles means editing each copy.
        return createDefaultTheme(new ColorScheme(
                ArgbColor.ofRgb(240, 243, 247),
                ArgbColor.ofRgb(247, 249, 252),
                ArgbColor.ofRgb(71, 118, 176),
                ArgbColor.ofRgb(28, 34, 42),
                ArgbColor.ofRgb(110, 119, 130),
                ArgbColor.ofRgb(110, 119, 130),
                ArgbColor.ofRgb(228, 231, 235),
                ArgbColor.ofRgb(71, 118, 176),
                ArgbColor.ofRgb(205, 213, 223),
                ArgbColor.ofRgb(71, 118, 176),
                ArgbColor.ofRgb(46, 111, 191),
                ArgbColor.ofRgb(229, 62, 77)
        ), MaterialFamily.CONTOUR);
    }

    public static ThemeFlags createDarkTheme() {
        // Uses the same slot layout as the light preset, with the accent (60, 85, 124) likewise
        // repeated in three slots.
        return createDefaultTheme(new ColorScheme(
                ArgbColor.ofRgb(32, 37, 41),
                ArgbColor.ofRgb(32, 37, 41),
                ArgbColor.ofRgb(60, 85, 124),
                ArgbColor.ofRgb(193, 193, 193),
                ArgbColor.ofRgb(163, 163, 163),
                ArgbColor.ofRgb(163, 163, 163),
                ArgbColor.ofRgb(26, 30, 34),
                ArgbColor.ofRgb(60, 85, 124),
                ArgbColor.ofRgb(21, 29, 44),
                ArgbColor.ofRgb(60, 85, 124),
                ArgbColor.ofRgb(46, 111, 191),
                ArgbColor.ofRgb(139, 60, 60)
        ), MaterialFamily.CONTOUR);
    }

    public static ThemeFlags createHighContrastTheme() {
        ArgbColor black = ArgbColor.ofRgb(0, 0, 0);
        ArgbColor white = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor yellow = ArgbColor.ofRgb(255, 255, 0);
        ArgbColor lightGray = ArgbColor.ofRgb(217, 217, 217);
        ArgbColor darkGray = ArgbColor.ofRgb(166, 166, 166);
        ArgbColor cyan = ArgbColor.ofRgb(26, 235, 255);
        ArgbColor magenta = ArgbColor.ofRgb(255, 64, 255);
        ArgbColor lightRed = ArgbColor.ofRgb(255, 107, 107);
        // Black fills the first, second and seventh slots; createFlatTheme forces the
        // high-contrast flag on.
        return createFlatTheme(new ColorScheme(black, black, yellow, white, lightGray, darkGray, black, cyan, white, cyan, magenta, lightRed));
    }

    public static ThemeFlags createContrastTheme() {
        ArgbColor white = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor black = ArgbColor.ofRgb(0, 0, 0);
        ArgbColor blue = ArgbColor.ofRgb(0, 0, 128);
        ArgbColor lightGray = ArgbColor.ofRgb(51, 51, 51);
        ArgbColor darkGray = ArgbColor.ofRgb(85, 85, 85);
        ArgbColor purple = ArgbColor.ofRgb(55, 0, 110);
        ArgbColor lightPurple = ArgbColor.ofRgb(192, 0, 192);
        ArgbColor lightRed = ArgbColor.ofRgb(176, 0, 0);
        // This is the light counterpart chosen for light seeds: it puts white where the
        // high-contrast preset has black, and black where it has white, in the same slots.
        return createFlatTheme(new ColorScheme(white, white, blue, black, lightGray, darkGray, white, purple, black, purple, lightPurple, lightRed));
    }

    public static ThemeFlags createWindowsLightTheme() {
        return createFluentTheme(false, ArgbColor.ofRgb(0, 103, 192));
    }

    public static ThemeFlags createWindowsDarkTheme() {
        return createFluentTheme(true, ArgbColor.ofRgb(76, 194, 255));
    }

    /**
     * Light and dark differ only in colours; metrics, corners, material and the Segoe UI 14/20
     * font are the same for both.
     */
    public static ThemeFlags createFluentTheme(boolean dark, ArgbColor accent) {
        ArgbColor background = dark ? ArgbColor.ofRgb(32, 32, 32) : ArgbColor.ofRgb(243, 243, 243);
        ArgbColor secondaryBackground = dark ? ArgbColor.ofRgb(44, 44, 44) : ArgbColor.ofRgb(249, 249, 249);
        ArgbColor secondaryText = dark ? ArgbColor.ofRgb(255, 255, 255) : ArgbColor.ofRgb(26, 26, 26);
        ArgbColor control = dark ? ArgbColor.ofRgb(204, 204, 204) : ArgbColor.ofRgb(92, 92, 92);
        ArgbColor separator = dark ? ArgbColor.ofRgb(113, 113, 113) : ArgbColor.ofRgb(155, 155, 155);
        ArgbColor textBackground = dark ? ArgbColor.ofRgb(42, 42, 42) : ArgbColor.ofRgb(245, 245, 245);
        ArgbColor controlBackground = dark ? ArgbColor.ofRgb(48, 48, 48) : ArgbColor.ofRgb(229, 229, 229);

        // In light mode the selection is mixed from pure white rather than the 243 grey
        // background, while dark mode mixes from the background itself; the accent weight is 0.3
        // for dark and 0.2 for light.
        ArgbColor backgroundBase = dark ? background : ArgbColor.ofRgb(255, 255, 255);
        ArgbColor selectionBackground = ColorMath2.mix(backgroundBase, accent, dark ? 0.3f : 0.2f);
        ArgbColor errorColor = dark ? ArgbColor.ofRgb(255, 153, 164) : ArgbColor.ofRgb(196, 43, 28);

        // The same text colour fills the fourth and eleventh slots, and accent fills the third and
        // eighth.
        ColorScheme scheme = new ColorScheme(
                background,
                secondaryBackground,
                accent,
                secondaryText,
                control,
                separator,
                textBackground,
                accent,
                controlBackground,
                selectionBackground,
                secondaryText,
                errorColor
        );

        return new ThemeFlags(scheme, new ThemeMetrics(32, 8),
                CornerShape.rounded(4),
                MaterialFamily.WINDOWS,
                new FontSpec("Segoe UI", 14, 20));
    }

    /**
     * Always sets the high-contrast flag, and both contrast presets and every seeded theme go
     * through it.
     */
    private static ThemeFlags createFlatTheme(ColorScheme scheme) {
        return new ThemeFlags(scheme, defaultMetrics, defaultShape, MaterialFamily.FLAT, defaultFont)
                .withHighContrast(true);
    }

    public static ThemeFlags createDefaultTheme(ColorScheme scheme, MaterialFamily materialFamily) {
        return new ThemeFlags(scheme, defaultMetrics, defaultShape, materialFamily, defaultFont);
    }

    // Falls back to a built-in contrast theme when the seeded colors fail the contrast checks.
    public static ThemeFlags createContrastAwareTheme(ColorSchemeKind seed) {
        ThemeFlags createSeededTheme = createSeededTheme(seed);
        // The seeded preset is converted to a Theme only for this check; it is returned unchanged
        // as ThemeFlags when nonLargeFailures reports nothing.
        if (ContrastChecker.nonLargeFailures(ColorSchemeSpec.createTheme(createSeededTheme)).isEmpty()) {
            return createSeededTheme;
        }
        // Dark seeds fall back to the black-background preset and light seeds to the
        // white-background one, so none of the seed's own colours survive.
        return seed.isDark() ? createHighContrastTheme() : createContrastTheme();
    }

    public static ThemeFlags createSeededTheme(ColorSchemeKind seed) {
        ArgbColor surface = seed.background();
        ArgbColor warningSeed = seed.foreground();
        ArgbColor warningBase = seed.accent();
        ArgbColor warningAlt = seed.disabledForeground();
        ArgbColor warningFill = seed.link();
        boolean darkCanvas = seed.isDark();
        // Starts from pure red and searches against the surface alone, with direction argument 1
        // for dark canvases and -1 for light ones, passing 7.0 and null; the result fills the last
        // slot.
        ArgbColor positive = ContrastSearch.searchColor(
                ArgbColor.ofRgb(255, 0, 0),
                new ArgbColor[]{surface},
                darkCanvas ? 1 : -1,
                7.0,
                null
        );
        // Five seed colours plus the searched red feed twelve slots: surface fills three,
        // foreground three and accent three.
        ColorScheme scheme = new ColorScheme(
                surface,
                surface,
                warningBase,
                warningSeed,
                warningSeed,
                warningAlt,
                surface,
                warningBase,
                warningSeed,
                warningBase,
                warningFill,
                positive
        );
        return createFlatTheme(scheme);
    }

    public static int zoomMetric(int zoomPercent) {
        // Zero and negative percentages are rejected before ThemeMetrics.scaled sees them.
        if (zoomPercent <= 0) {
            throw new IllegalArgumentException("zoomPercent must be positive");
        }
        return ThemeMetrics.scaled(defaultMetrics.controlHeight(), zoomPercent);
    }

    public static int scaleLengthByFont(Theme style, int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length must be nonnegative");
        }
        // Families that don't scale with font return the length unchanged, whatever the font size.
        if (!style.get(ThemeTokens.materialFamily).scalesWithFont()) {
            return length;
        }
        double bodyPoint = style.get(ThemeTokens.bodyFont).size();
        int defaultBodyTraceSize = ThemeMetrics.zoomPercent(style);
        // The reference is the default font at the style's own zoom, so a body font that only
        // follows the zoom leaves lengths as they are; only a body font larger than that enlarges
        // them.
        double defaultBodyPoint = defaultFont.atZoom(defaultBodyTraceSize).size();
        if (bodyPoint <= defaultBodyPoint) {
            return length;
        }
        // Proportional to the body font size, rounded half up and capped at Integer.MAX_VALUE
        double scaled = ((long) length * bodyPoint * 2.0 + defaultBodyPoint)
                / (2.0 * defaultBodyPoint);
        // Adding defaultBodyPoint to twice the product before dividing by twice defaultBodyPoint
        // adds one half, and the int cast truncates, which gives half-up rounding: length 10, body
        // 15 and default 12 give (300 + 12) / 24 = 13, where 10 × 15 / 12 = 12.5.
        return (int) Math.min(Integer.MAX_VALUE, scaled);
    }
}
