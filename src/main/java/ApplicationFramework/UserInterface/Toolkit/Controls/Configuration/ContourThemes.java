/*
 * Produces control themes for the two builtin Contour codes. build and buildWith both add the
 * high-contrast flag to a base ThemeFlags and turn it into a default control theme with toControl.
 * They then place a code-base overlay from buildOverlay at the head of the descriptor list, ahead
 * of the caller's overlays, and pass everything to ThemeResolver. The overlay maps a few tokens to
 * fixed colours and to rule objects that compute values while the theme resolves. Separately,
 * themeWithOverrides puts the system accent colour and primary font family into a builtin base
 * when system preferences allow.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.FontSet;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Builds the built-in Contour light and dark themes and the code-base overlays laid
 * under them.
 */
public final class ContourThemes {

    /**
     * Only static members; the class is never instantiated.
     */
    private ContourThemes() {
    }

    /**
     * Matched exactly by isBuiltinCode and baseTheme; baseTheme rejects any other string.
     */
    static final String LIGHT_THEME_CODE = "builtin:light";

    static final String DARK_THEME_CODE = "builtin:dark";

    private static final String LIGHT_NAME = "Contour Light";

    private static final String DARK_NAME = "Contour Dark";

    private static final ArgbColor LIGHT_SURFACE = ArgbColor.ofRgb(239, 242, 246);

    private static final ArgbColor DARK_SURFACE = ArgbColor.ofRgb(41, 46, 53);

    private static final ArgbColor LIGHT_ACCENT = ArgbColor.ofRgb(46, 111, 191);

    private static final ArgbColor DARK_ACCENT = ArgbColor.ofRgb(0, 114, 178);

    /**
     * These rule instances are shared by every overlay that buildOverlay creates.
     */
    private static final TypefaceRule FONT_PRIMARY = new TypefaceRule(FontStyle.BOLD);

    private static final TypefaceRule FONT_SECONDARY = new TypefaceRule(FontStyle.PLAIN);

    private static final BackdropRule BACKDROP_RULE = new BackdropRule();

    private static final ShadowRule SHADOW_RULE = new ShadowRule();

    static boolean isBuiltinCode(String themeCode) {
        // equals is called on the argument, so a null code throws NullPointerException instead of
        // returning false.
        return themeCode.equals(LIGHT_THEME_CODE) || themeCode.equals(DARK_THEME_CODE);
    }

    static ThemeFlags baseTheme(String themeCode) {
        // The dark code is checked first; an unknown code reaches the throw.
        if (themeCode.equals(DARK_THEME_CODE)) return ThemePresets.createDarkTheme();
        if (themeCode.equals(LIGHT_THEME_CODE)) return ThemePresets.createLightTheme();
        throw new IllegalArgumentException("not a Contour code base: " + themeCode);
    }

    /** The code-base overlay laid under a Contour builtin theme. */
    public static ThemeDescriptor overlayFor(boolean dark, boolean highContrastTextEnabled,
                                             Map<String, SkinFamily<?>> controls) {
        // The flag is mapped to a code, so overlays built here always carry one of the two builtin
        // codes.
        return overlayForCode(dark ? DARK_THEME_CODE : LIGHT_THEME_CODE, highContrastTextEnabled, controls);
    }

    static ThemeDescriptor overlayForCode(String themeCode, boolean highContrastTextEnabled,
                                                   Map<String, SkinFamily<?>> controls) {
        // Unlike baseTheme, this does no validation: any code other than the dark one, unknown
        // codes included, gets the light surface.
        boolean dark = themeCode.equals(DARK_THEME_CODE);
        ArgbColor surface = dark ? DARK_SURFACE : LIGHT_SURFACE;
        // The accent follows the high-contrast flag, not darkness: a light theme with
        // high-contrast text gets DARK_ACCENT.
        ArgbColor accent = highContrastTextEnabled ? DARK_ACCENT : LIGHT_ACCENT;
        return buildOverlay(themeCode, dark, surface, accent, controls);
    }

    /**
     * Same as overlayForCode, except the caller passes darkness directly, so a non-builtin code
     * can still get the dark surface and caret.
     */
    static ThemeDescriptor overlayForStyle(String themeCode, boolean dark, boolean highContrastTextEnabled,
                                                    Map<String, SkinFamily<?>> controls) {
        ArgbColor surface = dark ? DARK_SURFACE : LIGHT_SURFACE;
        ArgbColor accent = highContrastTextEnabled ? DARK_ACCENT : LIGHT_ACCENT;
        return buildOverlay(themeCode, dark, surface, accent, controls);
    }

    /** Whether system preferences are enabled and supply an accent colour or a font. */
    public static boolean hasOverrides(SystemPreferences preferences) {
        // When the system switch is off, this returns false even if an accent or fonts are
        // present.
        if (!preferences.getSystem().isEnabled()) return false;
        Optional<AccentColours> accent = preferences.getAccentColours();
        Optional<FontSet> fonts = preferences.getFonts();
        return accent.isPresent() || fonts.isPresent();
    }

    static ThemeDescriptor buildOverlay(String themeCode, boolean dark, ArgbColor surface,
                                                 ArgbColor accent, Map<String, SkinFamily<?>> controls) {
        ThemeLayerBuilder overlay = ThemeDescriptor.builder(themeCode, controls);
        PropertyBag base = overlay.root();
        // Only dark overlays point the caret at the text token; light overlays leave the caret to
        // whatever other layers set.
        if (dark) base.put(ThemeTokens.caret, ThemeTokens.text);
        // The font, atmosphere and muted entries store rule objects rather than values, so their
        // results are worked out later against the resolved theme.
        base.put(ThemeTokens.virtualTableHeaderFont, FONT_PRIMARY);
        base.put(ThemeTokens.virtualTableBodyFont, FONT_SECONDARY);
        base.put(ThemeTokens.alternateRowSurface, surface);
        base.put(ThemeTokens.atmosphere, SHADOW_RULE);
        base.put(ThemeTokens.muted, BACKDROP_RULE);
        base.put(ThemeTokens.brand, accent);
        return overlay.build();
    }

    /** The builtin base theme with the system accent colour and font applied, when system
     *  overrides are enabled. */
    static ThemeFlags themeWithOverrides(String themeCode, SystemPreferences preferences) {
        ThemeFlags base = baseTheme(themeCode);
        // Returns the builtin base unchanged when overrides are off or supply nothing.
        if (!hasOverrides(preferences)) return base;
        ColorScheme colors = base.colorScheme();
        Optional<AccentColours> accent = preferences.getAccentColours();
        if (accent.isPresent()) {
            ArgbColor c = accent.get().accent();
            // The system accent fills four slots (the third, eighth, tenth and eleventh
            // arguments); every other slot is copied from the base scheme.
            colors = new ColorScheme(
                    colors.background(), colors.surface(), c, colors.text(), colors.muted(),
                    colors.disabledForeground(), colors.disabledSurface(), c, colors.outline(),
                    c, c, colors.validationError());
        }
        FontSpec font = base.font();
        Optional<FontSet> fonts = preferences.getFonts();
        if (fonts.isPresent()) {
            // Only the family comes from the system font; size and title keep the base values.
            font = new FontSpec(fonts.get().primary().family(), font.size(), font.title());
        }
        // Rebuilds the flags with the possibly replaced colours and font, copying metrics, shape,
        // family, dark and high contrast from the base.
        return new ThemeFlags(colors, base.metrics(), base.shape(), base.family(),
                font, base.dark(), base.highContrast());
    }

    /** Builds the control theme with the given name from a resolved theme and applies the control skins. */
    static Theme toControl(String name, ThemeFlags theme) {
        // The flags become a colour-scheme spec, and the control skins are applied to the builder
        // before build.
        return ControlSkins.applySkin(Theme.builder(name, ColorSchemeSpec.createTheme(theme))).build();
    }

    /** Builds a control theme from a Contour builtin, with its code-base overlay first and
     *  the given overlays after it. */
    public static Theme build(boolean animationEnabled, boolean highContrastTextEnabled,
                                    List<ThemeDescriptor> documents, int animationBudgetMillis) {
        // A null overlay list fails here with the message "overlays", before any theme work is
        // done.
        Objects.requireNonNull(documents, "overlays");
        // A true animationEnabled selects the dark code and name; false selects the light ones.
        String base = animationEnabled ? DARK_THEME_CODE : LIGHT_THEME_CODE;
        String name = animationEnabled ? DARK_NAME : LIGHT_NAME;
        // The flags carry the high-contrast setting before toControl and the resolver use them, so
        // the defaults and the resolved theme use the same flags.
        ThemeFlags flags = baseTheme(base).withHighContrast(highContrastTextEnabled);
        Theme defaults = toControl(name, flags);
        Map<String, SkinFamily<?>> controls = ControlCatalog.controlsByName();
        ThemeDescriptor baseDoc = overlayForCode(base, highContrastTextEnabled, controls);
        List<ThemeDescriptor> docs = new ArrayList<>();
        // The code-base overlay goes first and the caller's documents are appended after it, in
        // their given order.
        docs.add(baseDoc);
        docs.addAll(documents);
        return ThemeResolver.buildFromCodeBase(name, flags, docs, defaults, controls,
                animationBudgetMillis).build();
    }

    /** Builds a control theme from an explicit base theme, surface and accent, with the
     *  code-base overlay first and the given overlays after it. */
    static Theme buildWith(String name, boolean animationEnabled, ThemeFlags base,
                            ArgbColor surface, ArgbColor accent, boolean highContrastTextEnabled,
                            List<ThemeDescriptor> documents, int animationBudgetMillis) {
        Objects.requireNonNull(documents, "overlays");
        // The caller's base theme is used as given; only the high-contrast flag is replaced.
        ThemeFlags flags = base.withHighContrast(highContrastTextEnabled);
        Theme defaults = toControl(name, flags);
        Map<String, SkinFamily<?>> controls = ControlCatalog.controlsByName();
        // The overlay's code is the theme name, animationEnabled acts as the dark flag for the
        // caret entry, and surface and accent are used exactly as passed.
        ThemeDescriptor codeBase = buildOverlay(name, animationEnabled, surface, accent, controls);
        List<ThemeDescriptor> docs = new ArrayList<>();
        docs.add(codeBase);
        docs.addAll(documents);
        return ThemeResolver.buildFromCodeBase(name, flags, docs, defaults, controls,
                animationBudgetMillis).build();
    }
}
