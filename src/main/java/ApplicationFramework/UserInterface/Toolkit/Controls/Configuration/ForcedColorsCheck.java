package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.AccentColours;
import ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.FontSet;
import ApplicationFramework.UserInterface.Toolkit.Core.FontSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BreezeSchemes;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Map;
import java.util.Optional;

/**
 * The native theme of a KDE Plasma desktop, which paints with its own colour scheme and fonts:
 * whether the desktop is one, the Breeze flags its colour scheme, accent and general font give, and
 * the layer that sets the desktop's other fonts.
 */
public final class ForcedColorsCheck {

    /** Plasma's general font when the system names none. */
    private static final FontSpec DEFAULT_FONT = FontSpec.of("Noto Sans", 10.0);

    /** Points to an inch over pixels to an inch: a pixel size times this is a point size. */
    private static final double POINTS_PER_PIXEL = 72.0 / 96.0;

    private ForcedColorsCheck() {
    }

    /** Whether the desktop is KDE Plasma, whose own colours and fonts the native theme takes. */
    public static boolean isActive(SystemPreferences preferences) {
        return preferences.getDesktop().map(DesktopEnvironment::isPlasma).orElse(false);
    }

    /**
     * The Breeze flags: the desktop's colour scheme, or Breeze Light or Dark for the system's
     * appearance tinted with its accent, in the desktop's general font.
     */
    static ThemeFlags createTheme(SystemPreferences preferences) {
        ColorScheme scheme = preferences.getColourScheme().orElseGet(() -> defaultScheme(preferences));
        FontSpec general = preferences.getFonts().map(FontSet::general).orElse(DEFAULT_FONT);
        return ThemePresets.createBreezeTheme(scheme, general.family(), sizeOf(general),
                preferences.isHighContrastOn());
    }

    /** Same as {@link #createTheme(SystemPreferences)}. */
    static ThemeFlags check(SystemPreferences preferences) {
        return createTheme(preferences);
    }

    /**
     * The builtin:native layer of a Plasma desktop: its small, fixed-width and toolbar fonts, each
     * scaled to the body font as it is to the general font, and its menu delay when it reports one.
     */
    static ThemeDescriptor buildDescriptor(Map<String, SkinFamily<?>> families,
            SystemPreferences preferences) {
        ThemeLayerBuilder builder = ThemeDescriptor.builder(NativeThemes.nativeId, families);
        PropertyBag root = builder.root();
        Optional<FontSet> fonts = preferences.getFonts();
        if (fonts.isPresent()) {
            FontSet set = fonts.get();
            FixedScaleFontTransform small = new FixedScaleFontTransform(set.general(), set.small());
            root.put(ThemeTokens.captionFont, small);
            root.put(ThemeTokens.detailFont, small);
            root.put(ThemeTokens.tooltipFont, small);
            root.put(ThemeTokens.monospaceFont,
                    new FixedScaleFontTransform(set.general(), set.fixedWidth()));
            root.put(ThemeTokens.tabFont, new FixedScaleFontTransform(set.general(), set.toolbar()));
        }
        if (preferences.getMenuDelaySource().isSet()) {
            root.put(ThemeTokens.menuDelay, preferences.getMenuDelayMs());
        }
        return builder.build();
    }

    /** The size of {@code font} in points. */
    static double sizeOf(FontSpec font) {
        return font.pixels() ? font.size() * POINTS_PER_PIXEL : font.size();
    }

    private static ColorScheme defaultScheme(SystemPreferences preferences) {
        ColorScheme base = preferences.isDarkAppearance() ? BreezeSchemes.breezeDark()
                : BreezeSchemes.breezeLight();
        Optional<AccentColours> accent = preferences.getAccentColours();
        return accent.isPresent() ? BreezeSchemes.tintScheme(base, accent.get().getAccent()) : base;
    }
}
