package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ContourThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ControlCatalog;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ForcedColorsCheck;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.NativeThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.NativeThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeDefaults;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeDescriptor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/// The built-in themes: the Contour light and dark themes, the High Contrast themes and the
/// native themes, together with the resolution of a theme from the host system preferences
/// ([#resolve]) and the High Contrast resolution ([#highContrastFor]). The most recent
/// resolved themes are cached by the inputs that decide them.
public final class BuiltInThemes
{
    /**
     * One lock guards the lazy creation of all six built-in themes, so at most one of them is
     * being built at a time.
     */
    private static final Object lock = new Object ();

    /**
     * Volatile, so a thread that reads a non-null value on the unlocked fast path sees the fully
     * built theme.
     */
    private static volatile Theme contourLight;
    private static volatile Theme contourDark;
    private static volatile Theme highContrastDark;
    private static volatile Theme highContrastLight;
    private static volatile Theme nativeLight;
    private static volatile Theme nativeDark;

    /** The cached theme for the most recent [#resolve] resolution request. */
    private static volatile ThemeRequestCacheEntry requestCache;

    /** The cached theme for the most recent [#highContrastFor] resolution key. */
    private static volatile ThemeKeyCacheEntry keyCache;

    /** The fixed preferences the cached native themes are built against. */
    private static final SystemPreferences nativeDefaults = SystemPreferences.withDefaults ("the native theme's light and dark name their mode");

    /** The built-in light theme's name. */
    private static final String contourLightName = "Contour Light";

    /** The built-in dark theme's name. */
    private static final String contourDarkName = "Contour Dark";

    /** Contour has no per-control overrides. */
    private static final List<ThemeDescriptor> noOverrides = List.of ();

    private BuiltInThemes ()
    {
    }

    /// A builder seeded from the built-in light theme's tokens under its own name. Chain the
    /// changes, then [ThemeBuilder#build].
    ///
    /// - Returns: a new light theme builder from the built-in base
    public static ThemeBuilder lightBuilder ()
    {
        Theme light = contourLight ();
        return light.toBuilder (contourLightName, light.getTokens ());
    }

    /// A builder seeded from the built-in dark theme under its own name; see [#lightBuilder].
    ///
    /// - Returns: a new dark theme builder from the built-in base
    public static ThemeBuilder darkBuilder ()
    {
        Theme dark = contourDark ();
        return dark.toBuilder (contourDarkName, dark.getTokens ());
    }

    /// The built-in Contour light theme, created once.
    ///
    /// - Returns: the built-in Contour light theme
    public static Theme defaultTheme ()
    {
        return contourLight();
    }

    public static Theme contourLight ()
    {
        // Read the volatile field once, so the null test and the returned value come from the same
        // read.
        Theme cached = contourLight;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            // Test again under the lock: another thread may have built the theme between the
            // unlocked read and taking the lock.
            if (contourLight == null)
                contourLight = ContourThemes.build (false, false, noOverrides, 100);

            return contourLight;
        }
    }

    /// The built-in Contour dark theme, created once.
    ///
    /// - Returns: the built-in Contour dark theme
    public static Theme contourDark ()
    {
        Theme cached = contourDark;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            if (contourDark == null)
                contourDark = ContourThemes.build (true, false, noOverrides, 100);

            return contourDark;
        }
    }

    /// The theme for these preferences. Without high contrast this is the dark Contour theme,
    /// the cached one at a scale of 100; with high contrast it is the High Contrast theme of the
    /// system's high-contrast polarity.
    ///
    /// - Parameter preferences: the host system preferences
    /// - Returns: the theme for the resolved mode
    public static Theme themeFor (SystemPreferences preferences)
    {
        int theScale = preferences.scale ();
        // Only a scale of 100 can reuse the cached dark theme. Any other scale builds a new
        // Contour theme on every call, and that theme is not cached.
        boolean scaleIsIdentity = (theScale == 100);

        if (!preferences.isHighContrast ())
            return scaleIsIdentity
                ? contourDark () : ContourThemes.build (true, false, noOverrides, theScale);
        else
            return highContrastFor (preferences, preferences.isHighContrastDark (), false, theScale);
    }

    /// The High Contrast theme for the given polarity.
    ///
    /// When `dark` matches the system's high-contrast polarity the system's flags are used,
    /// otherwise the preset for `dark`. At a scale of 100 without the accent ring the shared
    /// preset themes are returned; any other flag set builds a theme named after the preset, or
    /// "System High Contrast" when the flags used are not the preset's. The last result is
    /// cached by its key.
    ///
    /// - Parameters:
    ///   - preferences: the host system preferences
    ///   - dark: whether the resolved scheme is dark
    ///   - withAccentRing: whether the accent ring is on
    ///   - theScale: the interface scale percentage
    /// - Returns: the resolved High Contrast theme
    public static Theme highContrastFor (SystemPreferences preferences,
                                         boolean dark, boolean withAccentRing, int theScale)
    {
        ThemeFlags currentHC = ThemePresets.createHighContrastTheme ();
        ThemeFlags currentCTR = ThemePresets.createContrastTheme ();
        ThemeFlags baseFlags = dark ? currentHC : currentCTR;
        // True when the requested polarity is the system's own. Only then do the system's flags
        // apply; the other polarity always takes its plain preset.
        boolean baseIsNonDefaultHC = (dark == preferences.isHighContrastDark ());
        ThemeFlags chosen = baseIsNonDefaultHC ? flagsFor (preferences) : baseFlags;
        ThemeFlags resolvedFlags = chosen.withAccentRing (withAccentRing);
        // -1 marks an unset delay, which withMenuDelay leaves alone. The key still records it, so
        // set and unset delays cache apart.
        int theMenuDelay = preferences.menuShowDelaySetting ().isSet () ? preferences.menuShowDelay () : -1;
        ThemeCacheKey key = new ThemeCacheKey (resolvedFlags, theScale, theMenuDelay);

        // A single-entry cache: only the last key is held. It is checked before the preset
        // shortcuts, so a hit returns the theme that already carries the menu delay.
        ThemeKeyCacheEntry cached = keyCache;

        if (cached != null && cached.key ().equals (key))
            return cached.theme ();

        // The shared preset themes are built unscaled and without the accent ring, so they fit
        // only a scale of 100 with the ring off.
        boolean identity = ((theScale == 100) && (withAccentRing == false));

        if (identity && chosen.equals (currentHC))
            return remember (key, highContrastDark ());

        if (identity && chosen.equals (currentCTR))
            return remember (key, highContrastLight ());

        String name = dark ? "High Contrast Dark" : "High Contrast Light";
        // The preset's name is kept only when the preset's own flags were used. System flags that
        // differ from the preset, even at the same polarity, give "System High Contrast".
        String resolvedName = (chosen.equals (baseFlags)) ? name : "System High Contrast";

        return remember (key, namedTheme (resolvedName, resolvedFlags, theScale));
    }

    /// Applies the key's menu delay to `theme`, installs the result as the key cache and
    /// returns it.
    ///
    /// - Parameters:
    ///   - key: the resolution key to cache under
    ///   - theme: the resolved theme
    /// - Returns: the theme carrying the key's menu delay
    private static Theme remember (ThemeCacheKey key, Theme theme)
    {
        // The delay goes onto a copy. The built-in preset fields keep their plain themes, and only
        // the key cache holds the delayed one.
        Theme result = withMenuDelay (theme, key.menuDelay ());

        // The key and theme are replaced together in one volatile write, so a reader never pairs
        // one call's key with another call's theme. Concurrent callers may overwrite each other;
        // the last write wins.
        keyCache = new ThemeKeyCacheEntry (key, result);

        return result;
    }

    /// Sets the theme's `menuDelay` token to `delay`, or returns the theme unchanged when
    /// `delay` is negative or already set.
    ///
    /// - Parameters:
    ///   - theme: the resolved theme
    ///   - delay: the menu show delay, or a negative value
    /// - Returns: `theme`, or a copy carrying the delay
    private static Theme withMenuDelay (Theme theme, int delay)
    {
        // Any negative value, such as the -1 from highContrastFor, means no delay was set.
        if (delay < 0)
            return theme;

        var current = theme.getTokens ();

        // Skip the rebuild when the token already holds the delay. For example, a delay of 400
        // over a token of 400 returns the same instance.
        if (current.get (ThemeTokens.menuDelay) == delay)
            return theme;

        var editor = current.toBuilder ();

        editor.put (ThemeTokens.menuDelay, Integer.valueOf (delay));

        var updated = editor.build ();

        // Rebuilt under the theme's own name, so only the delay token differs.
        return theme.toBuilder (theme.getName (), updated).build ();
    }

    /// The system's High Contrast flag set: the preset for the reported high-contrast scheme
    /// when one is reported, otherwise the dark or light preset by the system's polarity.
    ///
    /// - Parameter preferences: the host system preferences
    /// - Returns: the resolved High Contrast flag set
    public static ThemeFlags flagsFor (SystemPreferences preferences)
    {
        // A reported high-contrast scheme takes precedence over the plain dark or light polarity.
        Optional<ColorSchemeKind> resolved = preferences.highContrastScheme ();
        if (resolved.isPresent ())
            return ThemePresets.createContrastAwareTheme (resolved.orElseThrow ());

        return preferences.isHighContrastDark () ? ThemePresets.createHighContrastTheme ()
                                    : ThemePresets.createContrastTheme ();
    }

    /// Same as `flagsFor`, under the name the native themes call.
    ///
    /// - Parameter preferences: the host system preferences
    /// - Returns: the resolved High Contrast flag set
    public static ThemeFlags highContrastTheme (SystemPreferences preferences)
    {
        return flagsFor (preferences);
    }

    /// A skinned theme named `name`, built from `flags` at `scale`.
    ///
    /// - Parameters:
    ///   - name: the theme name
    ///   - flags: the flag set
    ///   - scale: the interface scale percentage
    /// - Returns: the resolved theme
    private static Theme namedTheme (String name, ThemeFlags flags, int scale)
    {
        // The scale is applied to the flags before the spec is built, unlike the preset builders
        // below, which use unscaled flags.
        var spec = ColorSchemeSpec.createTheme (flags.scaled (scale));

        return ControlSkins
            .applySkin (Theme.builder (name, spec))
            .build ();
    }

    /// A skinned builder for the High Contrast Dark preset.
    ///
    /// - Returns: a new High Contrast Dark builder
    public static ThemeBuilder highContrastDarkBuilder ()
    {
        // Unscaled preset flags, which is why the cached High Contrast themes match only a scale
        // of 100.
        var spec = ColorSchemeSpec.createTheme (ThemePresets.createHighContrastTheme ());

        return ControlSkins.applySkin (Theme.builder ("High Contrast Dark", spec));
    }

    /// A skinned builder for the High Contrast Light preset; see [#highContrastDarkBuilder].
    ///
    /// - Returns: a new High Contrast Light builder
    public static ThemeBuilder highContrastLightBuilder ()
    {
        var spec = ColorSchemeSpec.createTheme (ThemePresets.createContrastTheme ());

        return ControlSkins.applySkin (Theme.builder ("High Contrast Light", spec));
    }

    /// The built-in High Contrast Dark theme, created once.
    ///
    /// - Returns: the built-in High Contrast Dark theme
    public static Theme highContrastDark ()
    {
        Theme cached = highContrastDark;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            if (highContrastDark == null)
                highContrastDark = highContrastDarkBuilder ().build ();

            return highContrastDark;
        }
    }

    /// The built-in High Contrast Light theme, created once.
    ///
    /// - Returns: the built-in High Contrast Light theme
    public static Theme highContrastLight ()
    {
        Theme cached = highContrastLight;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            if (highContrastLight == null)
                highContrastLight = highContrastLightBuilder ().build ();

            return highContrastLight;
        }
    }

    /// The light native theme for the `builtin:native-light` preset, built once against the
    /// fixed default preferences.
    ///
    /// - Returns: the built-in light native theme
    public static Theme nativeLight ()
    {
        Theme cached = nativeLight;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            // Built against the fixed defaults rather than any caller's preferences, so the cached
            // theme does not depend on which caller asks first.
            if (nativeLight == null)
                nativeLight =
                    nativeNamed ("Native Light", "builtin:native-light",
                        nativeDefaults, 100);

            return nativeLight;
        }
    }

    /// The dark native theme for the `builtin:native-dark` preset; see [#nativeLight].
    ///
    /// - Returns: the built-in dark native theme
    public static Theme nativeDark ()
    {
        Theme cached = nativeDark;

        if (cached != null)
            return cached;

        synchronized (lock)
        {
            if (nativeDark == null)
                nativeDark =
                    nativeNamed ("Native Dark", "builtin:native-dark",
                        nativeDefaults, 100);

            return nativeDark;
        }
    }

    /// Resolves the theme for the host system preferences. High contrast without native or
    /// plain-font support resolves through [#themeFor]; a fallback at a scale of 100 without
    /// skin overrides takes a built-in Contour theme; a native setup at a scale of 100 with a
    /// menu show delay of 400 takes a built-in native theme. Any other request is built and
    /// cached by the inputs that decide it.
    ///
    /// - Parameter preferences: the host system preferences
    /// - Returns: the resolved theme
    public static Theme resolve (SystemPreferences preferences)
    {
        OperatingSystem os = preferences.operatingSystem ();
        boolean canNative =
            NativeThemeBuilder.isNativeAvailable (preferences) &&
                !ForcedColorsCheck.isActive (preferences);
        boolean plainFont = ThemeDefaults.isPlainFont (preferences);
        boolean highContrast = preferences.isHighContrast ();

        // High contrast goes through themeFor unless native theming or the plain font applies;
        // those cases continue to the paths below.
        if (highContrast && !canNative && !plainFont)
            return themeFor (preferences);

        boolean darkMode = preferences.isDarkMode ();
        int scale = preferences.scale ();
        boolean scaleIsIdentity = (scale == 100);
        boolean requiresFallback = NativeThemes.requiresFallback (preferences);
        // Skin overrides are looked up only on the fallback path; elsewhere this stays false.
        boolean hasSkinOverrides = requiresFallback && ContourThemes.hasOverrides (preferences);

        // Only the exact built-in case (fallback, scale 100, no overrides) can share the cached
        // Contour themes.
        if (requiresFallback && scaleIsIdentity && !hasSkinOverrides)
            return darkMode ? contourDark () : contourLight ();

        int menuDelay = preferences.menuShowDelay ();
        // The cached native themes were built at scale 100 against the fixed defaults. So they are
        // used only for a native request at scale 100 with the 400 delay, and only when
        // NativeThemes can resolve it.
        boolean platformNativeCanResolve =
            !requiresFallback &&
                !canNative &&
                !plainFont &&
                scaleIsIdentity &&
                (menuDelay == 400) &&
                NativeThemes.canResolve (preferences);

        if (platformNativeCanResolve)
            return darkMode ? nativeDark () : nativeLight ();

        Optional accent = preferences.accentColors ();
        boolean menuDelaySet = preferences.menuShowDelaySetting ().isSet ();
        Optional themeDescription = preferences.themeDescription ();
        Optional fonts = preferences.fonts ();
        double fontScale = preferences.fontScale ();
        Optional desktopImage = preferences.desktopImage ();
        // The key holds every input that decides the result; a change in any one of them builds a
        // new theme. Like the key cache, it keeps only the last request.
        ThemeRequestKey key = new ThemeRequestKey (
            os, darkMode, highContrast,
            accent, scale, menuDelay, menuDelaySet, themeDescription,
            fonts, fontScale, desktopImage);

        ThemeRequestCacheEntry cached = requestCache;

        // A repeat of the last request returns the same instance without rebuilding.
        if (cached != null && cached.key ().equals (key))
            return cached.theme ();

        // A fallback with skin overrides does not take the Contour path; it is built through the
        // native route with the caller's preferences.
        Theme result =
            nativeTheme (requiresFallback && !hasSkinOverrides, darkMode, preferences, scale);

        requestCache = new ThemeRequestCacheEntry (key, result);

        return result;
    }

    /// The theme for a resolution request: a Contour theme at the given scale when `contour`
    /// holds, otherwise a native theme for the `builtin:native` preset.
    ///
    /// - Parameters:
    ///   - contour: whether the Contour path applies
    ///   - darkMode: whether platform mode is dark
    ///   - pref: the host system preferences
    ///   - scale: the interface scale percentage
    /// - Returns: the resolved theme
    private static Theme nativeTheme (boolean contour, boolean darkMode,
            SystemPreferences pref, int scale)
    {
        if (contour)
            return ContourThemes.build (darkMode, false, noOverrides, scale);

        // Unlike the cached native themes, this uses the generic `builtin:native` preset and the
        // caller's own preferences and scale.
        return nativeNamed ((darkMode ? "Native Dark" : "Native Light"),
            "builtin:native", pref, scale);
    }

    /// Builds a native theme through the theme resolver from the preset's flags, the control
    /// catalog's targets, the preset's layer over them and a skinned base theme.
    ///
    /// - Parameters:
    ///   - name: the theme name
    ///   - resultKey: the preset key
    ///   - pref: the host system preferences
    ///   - scale: the interface scale percentage
    /// - Returns: the resolved theme
    private static Theme nativeNamed (String name, String resultKey,
            SystemPreferences pref, int scale)
    {
        ThemeFlags flags = NativeThemes.flagsFor (resultKey, pref);
        // The same catalog targets feed both the preset's layer and the resolver, so both work
        // over one target set.
        Map catalogTargets = ControlCatalog.targets ();

        return ThemeResolver.buildFromCodeBase (name, flags,
            List.of (NativeThemes.layerFor (resultKey, catalogTargets, pref)),
            skinnedTheme (name, flags), catalogTargets, scale).getSkin ();
    }

    /// A skinned theme named `name`, built from `flags`.
    ///
    /// - Parameters:
    ///   - name: the theme name
    ///   - flags: the flag set
    /// - Returns: the built theme
    private static Theme skinnedTheme (String name, ThemeFlags flags)
    {
        var spec = ColorSchemeSpec.createTheme (flags);

        return ControlSkins
            .applySkin (Theme.builder (name, spec))
            .build ();
    }
}
