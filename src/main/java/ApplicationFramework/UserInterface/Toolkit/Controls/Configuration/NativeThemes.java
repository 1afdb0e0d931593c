package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentShadeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MotionEasing;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/// Builds the native theme that matches the host desktop. Three names make up the family:
///
/// - [#nativeId] When this is loaded, the host preferences choose the theme.
///
/// - [#nativeDarkId] and [#nativeLightId]. When one of these is loaded, the matching built-in theme is used directly.
///
public final class NativeThemes {

    /// Theme name for the appearance-following native theme
    public static final String nativeId = "builtin:native";

    /// Build number from which [#usesLegacyScaling] holds on Windows
    public static final int minimumBuild = 22000;

    /// Theme name for the light native version
    public static final String nativeLightId = "builtin:native-light";

    /// Theme name for the dark native version
    public static final String nativeDarkId = "builtin:native-dark";

    /// Regular font family of the native fonts
    private static final String fontFamily = "Segoe UI";
    /// Semibold font family of the native fonts
    private static final String semiboldFontFamily = "Segoe UI Semibold";
    /// Body font size
    private static final int bodyFontSize = 12;
    /// Subtitle font size
    private static final int subtitleFontSize = 14;
    /// Title font size
    private static final int titleFontSize = 20;
    /// Display font size
    private static final int displayFontSize = 28;
    /// Base padding
    private static final int basePadding = 12;
    /// Item padding
    private static final int itemPadding = 11;
    /// Zero offset
    private static final int noOffset = 0;
    /// Divisor of the percent scale used by [#scaleByPercent]
    private static final int percentScale = 100;
    /// Rounding offset used by [#scaleByPercent]
    private static final int percentHalf = 50;
    private static final int levelOne = 1;
    private static final int countOne = 1;
    private static final int levelTwo = 2;
    private static final int levelThree = 3;

    /// Shade palette emitted when the host accent matches the default
    private static final AccentShadeAppearance defaultPalette = buildDefaultPalette();

    /// Horizontal padding value stored as [ThemeTokens#buttonHorizontalPadding]
    private static final int buttonHorizontalPadding = 11;
    /// Vertical padding value stored as [ThemeTokens#buttonVerticalPadding]
    private static final int buttonVerticalPadding = 6;
    /// Horizontal padding value stored as [ThemeTokens#hyperlinkHorizontalPadding]
    private static final int hyperlinkHorizontalPadding = 12;
    /// Field horizontal padding value
    private static final int fieldHorizontalPadding = 11;
    /// Date picker cell extent value
    private static final int datePickerCellExtent = 42;
    /// Command menu item horizontal padding value
    private static final int menuCommandItemPadding = 15;
    /// Command menu item vertical padding value
    private static final int menuCommandItemVerticalPadding = 10;
    /// Popup row gap value
    private static final int popupRowGap = 0;
    /// Menu bar padding value
    private static final int menuBarPadding = 0;
    /// Popup panel padding value
    private static final int popupPadding = 2;
    /// Tooltip width value
    private static final int tooltipTextWidth = 300;
    /// Toolbar item horizontal padding value
    private static final int toolbarCommandItemPadding = 12;
    /// Toolbar item height value
    private static final int toolbarCommandItemHeight = 48;
    /// Tab horizontal padding value
    private static final int tabHorizontalPadding = 8;
    /// Tab vertical padding value
    private static final int tabVerticalPadding = 3;
    /// Tab minimum height value
    private static final int tabMinimumHeight = 32;
    /// Motion timings stored as [ThemeTokens#motion]
    private static final Interpolator defaultTiming = new Interpolator(
            83L, 250L, 250L, 250L, 2000L);
    /// Value (0, 0, 0, 1) used three times in [#focusStyle]
    private static final EasingCurve blackInk =
            new EasingCurve(0.0f, 0.0f, 0.0f, 1.0f);
    /// Value (0.4, 0, 0.6, 1) used last in [#focusStyle]
    private static final EasingCurve accentInk =
            new EasingCurve(0.4f, 0.0f, 0.6f, 1.0f);
    /// Easing set stored as [ThemeTokens#motionEasing]
    private static final MotionEasing focusStyle = new MotionEasing(
            EasingCurve.DEFAULT, blackInk, blackInk, blackInk, accentInk);

    /// Constant-only holder; not instantiable.
    private NativeThemes() {
    }

    /// Resolves a native theme name to a concrete theme for the given system preferences.
    ///
    /// @param code        [#nativeId], [#nativeLightId], or [#nativeDarkId]
    /// @param preferences host preferences that select the theme for [#nativeId]
    /// @return the concrete resolved theme
    /// @throws NullPointerException     if `preferences` is `null`
    /// @throws IllegalArgumentException if `code` is not a native theme name
    ///
    public static ThemeFlags resolveNativeTheme(
        String code, SystemPreferences preferences) {
        // Only preferences is checked here. A null code fails at the first equals call with
        // NullPointerException.
        Objects.requireNonNull(preferences, "preferences");
        // Only nativeId consults preferences. The checks run in a fixed order: forced colours,
        // plain font, native availability, then the fallback test. buildNativeDescriptor repeats
        // this order, so the two must change together.
        if (code.equals(nativeId)) {
            if (ForcedColorsCheck.isActive(preferences)) {
                return ForcedColorsCheck.createTheme(preferences);
            }
            if (ThemeDefaults.isPlainFont(preferences)) {
                return ThemeDefaults.systemFont(preferences);
            }
            if (NativeThemeBuilder.isNativeAvailable(preferences)) {
                return NativeThemeBuilder.createSurfaceTheme(preferences);
            }
            // When no fallback is needed, nativeThemeFor gives the high-contrast or Fluent theme.
            // Otherwise the dark-appearance flag chooses a contour theme over the built-in dark or
            // light base.
            if (!requiresFallbackTheme(preferences)) {
                return nativeThemeFor(preferences);
            }
            return ContourThemes.themeWithOverrides(
                preferences.isDarkAppearance() ? "builtin:dark" : "builtin:light",
                preferences);
        }
        // The explicit dark and light names ignore preferences and always return the fixed Windows
        // presets.
        if (code.equals(nativeDarkId)) {
            return ThemePresets.createWindowsDarkTheme();
        }
        if (code.equals(nativeLightId)) {
            return ThemePresets.createWindowsLightTheme();
        }
        throw new IllegalArgumentException("not a native code base: " + code);
    }

    /// Returns the native theme for the host appearance: the high-contrast theme when high contrast is on,
    /// otherwise the Fluent theme with the resolved accent.
    ///
    /// @param preferences host preferences whose high-contrast and dark-appearance flags drive the theme,
    ///                    and whose accent colours supply the accent when available
    /// @return the resolved theme for the current appearance
    ///
    public static ThemeFlags nativeThemeFor(SystemPreferences preferences) {
        // High contrast takes precedence over both the dark-appearance flag and the accent.
        if (preferences.isHighContrastOn()) {
            return BuiltInThemes.highContrastTheme(preferences);
        }
        boolean dark = preferences.isDarkAppearance();
        return ThemePresets.createFluentTheme(dark, resolveAccentColor(preferences, dark));
    }

    /// Resolves the accent colour for the fallback theme. Without accent data the built-in Windows theme's
    /// accent is used; with host shades, the matching host shade; otherwise a shade derived from the host accent.
    static ArgbColor resolveAccentColor(
        SystemPreferences preferences, boolean dark) {
        Optional<AccentColours> optional = preferences.getAccentColours();
        // With no accent data, the accent comes from the built-in Windows preset for the same
        // appearance.
        if (optional.isEmpty()) {
            ThemeFlags fallback = dark ? ThemePresets.createWindowsDarkTheme()
                : ThemePresets.createWindowsLightTheme();
            return fallback.colors().accent();
        }
        AccentColours accents = optional.orElseThrow();
        // With host shades, a dark appearance takes lighter(2) and a light one takes darker(1).
        // These are the shades that paletteFromAccents puts in its second and fifth slots.
        if (accents.hasShades()) {
            return dark ? accents.lighter(2) : accents.darker(1);
        }
        // Without host shades, the palette is derived from the single accent colour.
        AccentShadeAppearance shades = AccentShadeAppearance.fromAccent(accents.accent());
        return dark ? shades.darkModeAccent() : shades.lightModeAccent();
    }

    /// Checks whether the host accent matches the default palette. Returns `true` when no accent data is
    /// available and `false` when the host reports no shades.
    ///
    public static boolean usesDefaultAccent(SystemPreferences preferences) {
        Optional<AccentColours> optional = preferences.getAccentColours();
        if (optional.isEmpty()) {
            return true;  // No accent data: use default system accent
        }
        AccentColours accents = optional.orElseThrow();
        // Accent data without shades never counts as the default accent.
        if (!accents.hasShades()) {
            return false;
        }
        // A match requires all seven shades to equal the built-in palette.
        return paletteFromAccents(accents).equals(defaultPalette);
    }

    /// Same as [#resolveNativeTheme].
    public static ThemeFlags flagsFor(String code, SystemPreferences preferences) {
        return resolveNativeTheme(code, preferences);
    }

    /// Same as [#createNativeDescriptor].
    public static ThemeDescriptor layerFor(
        String code, Map<String, SkinFamily<?>> bases, SystemPreferences preferences) {
        return createNativeDescriptor(code, bases, preferences);
    }

    /// Same as [#requiresFallbackTheme].
    public static boolean requiresFallback(SystemPreferences preferences) {
        return requiresFallbackTheme(preferences);
    }

    /// Checks whether the themes built against the fixed default preferences serve these
    /// preferences: they do when the host accent is the default palette ([#usesDefaultAccent]).
    public static boolean canResolve(SystemPreferences preferences) {
        return usesDefaultAccent(preferences);
    }

    /// Checks whether `code` is one of the native theme base names.
    public static boolean isNativeId(String code) {
        return code.equals(nativeId) || code.equals(nativeLightId)
            || code.equals(nativeDarkId);
    }

    /// Checks whether a native base needs a fallback theme.
    ///
    /// @param preferences the host preferences to evaluate
    /// @return `true` when the host needs a built-in fallback theme
    ///
    public static boolean requiresFallbackTheme(
        SystemPreferences preferences) {
        // High contrast without a plain font never needs the fallback, so nativeThemeFor serves
        // the high-contrast theme.
        if (preferences.isHighContrastOn()
            && !ThemeDefaults.isPlainFont(preferences)) {
            return false;
        }
        OperatingSystem system = preferences.getSystem();
        // Systems without the command modifier always use the fallback.
        if (!system.usesCommandModifier()) {
            return true;
        }
        if (system == OperatingSystem.WINDOWS) {
            // On Windows the fallback is needed only when usesLegacyScaling is false.
            return !usesLegacyScaling(preferences);
        }
        if (system == OperatingSystem.MAC) {
            return !ThemeDefaults.isPlainFont(preferences);
        }
        // All other systems fall back unless forced colours are active or a native theme is
        // available.
        return !ForcedColorsCheck.isActive(preferences)
            && !NativeThemeBuilder.isNativeAvailable(preferences);
    }

    /// Checks the Windows desktop. Returns `false` on other systems, and `true` on Windows when desktop
    /// details are missing or incomplete, or the build is at least [#minimumBuild].
    ///
    /// @param preferences the host preferences to evaluate
    /// @return whether the check holds
    ///
    public static boolean usesLegacyScaling(
        SystemPreferences preferences) {
        if (preferences.getSystem() != OperatingSystem.WINDOWS) {
            return false;
        }
        Optional<DesktopEnvironment> desktop = preferences.getDesktop();
        // Missing desktop details count as holding, and so does a missing version or build number.
        if (desktop.isEmpty()) {
            return true;
        }
        DesktopEnvironment d = desktop.get();
        // For example, build 21999 gives false, while 22000 and above give true.
        return !d.hasVersion() || !d.hasBuildNumber()
            || d.buildNumber() >= minimumBuild;
    }

    /// Builds the descriptor for a native theme name, with the fallback overlay unstyled.
    ///
    /// @param code        [#nativeId], [#nativeLightId], or [#nativeDarkId]
    /// @param bases       the base themes by name
    /// @param preferences host preferences that select the fallback source
    /// @return an unbuilt descriptor layer stack
    ///
    public static ThemeDescriptor createNativeDescriptor(
        String code,
        Map<String, SkinFamily<?>> bases,
        SystemPreferences preferences) {
        // The public entry point always builds the contour overlay unstyled.
        return buildNativeDescriptor(
                code, bases, preferences, false);
    }

    /// Builds a native descriptor. `styled` is passed on to the contour
    /// overlay used when [#requiresFallbackTheme] holds.
    static ThemeDescriptor buildNativeDescriptor(
        String code,
        Map<String, SkinFamily<?>> bases,
        SystemPreferences preferences,
        boolean styled) {
        // These four checks mirror resolveNativeTheme and apply only to nativeId. The explicit
        // dark and light names always continue to the token layer below.
        if (code.equals(nativeId) && ForcedColorsCheck.isActive(preferences)) {
            return ForcedColorsCheck.buildDescriptor(bases, preferences);
        }
        if (code.equals(nativeId) && ThemeDefaults.isPlainFont(preferences)) {
            return ThemeDefaults.buildTheme(bases, preferences);
        }
        if (code.equals(nativeId) && NativeThemeBuilder.isNativeAvailable(preferences)) {
            return NativeThemeBuilder.buildNativeTheme(bases, preferences);
        }
        if (code.equals(nativeId) && requiresFallbackTheme(preferences)) {
            return ContourThemes.overlayForStyle(
                nativeId, preferences.isDarkAppearance(), styled, bases);
        }

        // Every token below goes into the root layer of this builder.
        ThemeLayerBuilder builder = ThemeDescriptor.builder(code, bases);
        PropertyBag bag = builder.root();
        // The delay is read once, before any branch, so the high-contrast path and the full path
        // write the same value.
        int menuDelayMs = preferences.getMenuDelayMs();

        // With nativeId in high contrast, only the menu delay is written, and only when its source
        // is set. Every other path writes the delay unconditionally at the end.
        if (code.equals(nativeId)
            && preferences.isHighContrastOn()) {
            if (preferences.getMenuDelaySource().isSet()) {
                bag.put(ThemeTokens.menuDelay, menuDelayMs);
            }
            return builder.build(); // no native tokens in high contrast
        }

        // A null palette leaves the accent shade token out of this layer. The accent fill token
        // below is still written.
        AccentShadeAppearance palette = resolveAccentPalette(code, preferences);
        if (palette != null) {
            Animation animation = new Animation(palette);
            bag.put(
                ThemeTokens.accentShadeAppearance, animation);
        }
        FillAppearance fill = new FillAppearance();
        bag.put(
            ThemeTokens.accentFillAppearance, fill);
        addFontStyle(bag, ThemeTokens.bodyBoldFont,
            semiboldFontFamily, subtitleFontSize, 0);
        addFontStyle(bag, ThemeTokens.captionFont,
            fontFamily, bodyFontSize, 0);
        addFontStyle(bag, ThemeTokens.titleFont,
            semiboldFontFamily, titleFontSize, titleFontSize);
        addFontStyle(bag, ThemeTokens.tabFont,
            fontFamily, bodyFontSize, 0);
        addFontStyle(bag, ThemeTokens.badgeFont,
            fontFamily, 11, 0);
        addFontStyle(bag, ThemeTokens.virtualTableHeaderFont,
            fontFamily, subtitleFontSize, 0);
        addFontStyle(bag, ThemeTokens.displayFont,
            semiboldFontFamily, displayFontSize, 0);
        addFontStyle(bag, ThemeTokens.headingFont,
            semiboldFontFamily, subtitleFontSize, 0);
        addFontStyle(bag, ThemeTokens.detailFont,
            fontFamily, bodyFontSize, 0);
        bag.put(ThemeTokens.buttonHorizontalPadding, buttonHorizontalPadding);
        bag.put(ThemeTokens.buttonVerticalPadding, buttonVerticalPadding);
        bag.put(ThemeTokens.hyperlinkHorizontalPadding, hyperlinkHorizontalPadding);
        // Hyperlink vertical padding reuses buttonVerticalPadding, so changing that constant
        // changes both paddings.
        bag.put(ThemeTokens.hyperlinkVerticalPadding, buttonVerticalPadding);
        bag.put(ThemeTokens.fieldHorizontalPadding, fieldHorizontalPadding);
        bag.put(ThemeTokens.datePickerCellExtent, datePickerCellExtent);
        bag.put(ThemeTokens.menuCommandItemPadding, menuCommandItemPadding);
        bag.put(ThemeTokens.menuCommandItemVerticalPadding, menuCommandItemVerticalPadding);
        bag.put(ThemeTokens.popupRowGap, popupRowGap);
        bag.put(ThemeTokens.menuBarPadding, menuBarPadding);
        bag.put(ThemeTokens.popupPadding, popupPadding);
        bag.put(ThemeTokens.tooltipTextWidth, tooltipTextWidth);
        bag.put(ThemeTokens.toolbarCommandItemPadding, toolbarCommandItemPadding);
        bag.put(ThemeTokens.toolbarCommandItemHeight, toolbarCommandItemHeight);
        bag.put(ThemeTokens.tabHorizontalPadding,
            tabHorizontalPadding);
        bag.put(ThemeTokens.tabVerticalPadding, tabVerticalPadding);
        bag.put(ThemeTokens.tabMinimumHeight, tabMinimumHeight);
        bag.put(ThemeTokens.motion, defaultTiming);
        bag.put(ThemeTokens.motionEasing, focusStyle);
        bag.put(ThemeTokens.menuDelay, menuDelayMs);
        return builder.build();
    }

    private static void addFontStyle(PropertyBag bag,
        ThemeKey<Font2> key,
        String family,
        int size,
        int style) {
        bag.put(key, new FontSpec(family, size, style));
    }

    /// Returns the shade palette to apply for the given base.
    ///
    /// - Explicit `builtin:native-light` and `builtin:native-dark` always get the default palette.
    /// - `builtin:native` gets the default palette when no host accent is known, the host's shades
    ///   when it reports them, and `null` otherwise.
    ///
    private static AccentShadeAppearance resolveAccentPalette(
        String code, SystemPreferences preferences) {
        // The explicit dark and light names get the built-in palette whatever the host accent.
        if (!code.equals(nativeId)) {
            return defaultPalette;
        }
        Optional<AccentColours> optional = preferences.getAccentColours();
        if (optional.isEmpty()) {
            return defaultPalette;
        }
        AccentColours accents = optional.orElseThrow();
        if (!accents.hasShades()) {
            return null; // leave accent fill untouched
        }
        return paletteFromAccents(accents);
    }

    private static AccentShadeAppearance paletteFromAccents(
        AccentColours accents) {
        // Shades are passed lightest to darkest, from lighter(3) through darker(3), in the same
        // positional order as buildDefaultPalette.
        ArgbColor a700 = accents.lighter(3);
        ArgbColor a500 = accents.lighter(2);
        ArgbColor a300 = accents.lighter(1);
        ArgbColor a100 = accents.accent();
        ArgbColor a900 = accents.darker(1);
        ArgbColor a1100 = accents.darker(2);
        ArgbColor a1300 = accents.darker(3);
        return new AccentShadeAppearance(
            a700, a500, a300, a100, a900, a1100, a1300);
    }

    /**
     * This runs during static initialisation, before the fields declared after defaultPalette are
     * set. It must therefore use only locals or compile-time constants.
     */
    private static AccentShadeAppearance buildDefaultPalette() {
        // Built-in accent shades, lightest to darkest.
        ArgbColor a700 = new ArgbColor(0xFF99EBFF);
        ArgbColor a500 = new ArgbColor(0xFF4CC2FF);
        ArgbColor a300 = new ArgbColor(0xFF0091F8);
        ArgbColor a100 = new ArgbColor(0xFF0078D4);
        ArgbColor a900 = new ArgbColor(0xFF0067C0);
        ArgbColor a1100 = new ArgbColor(0xFF003E92);
        ArgbColor a1300 = new ArgbColor(0xFF001A68);
        return new AccentShadeAppearance(
            a700, a500, a300, a100, a900, a1100, a1300);
    }

    static boolean matchesAccentStyle(AccentShadeAppearance palette,
                                              ThemeReader context) {
        if (context.get(ThemeTokens.materialFamily)
            != MaterialFamily.WINDOWS) {
            return false;
        }
        ArgbColor expected = ColorMath2.isDark(
            context.get(ThemeTokens.background))
            ? palette.darkModeAccent() : palette.lightModeAccent();
        return context.get(ThemeTokens.accent).equals(expected);
    }

    private static int scaleByPercent(int value, int percent) {
        return Math.max(1,
            (value * percent + percentHalf) / percentScale);
    }
}
