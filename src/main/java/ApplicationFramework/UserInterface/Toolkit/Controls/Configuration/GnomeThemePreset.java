/*
 * Builds the GNOME Dark or Light theme when the look is GNOME, and otherwise delegates the whole
 * build to a base identity. Under GNOME it reads the system preferences for its brightness and
 * derives theme flags through the native surface theme. It then builds a core theme and a skinned
 * frame, and hands a packaged identity reader and a layered descriptor list to the theme resolver.
 * Its static palette helper is also used by the Breeze preset.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;

/// GNOME theme identities, falling back to their base identity on looks that are not GNOME.
final class GnomeThemePreset extends ThemeChoice {
    /**
     * Fallback identity, set once by the catalogue to contourDark or contourLight.
     */
    private final ThemeChoice base;

    GnomeThemePreset(String code, int ordinal, String displayName, boolean dark, ThemeChoice base) {
        super(code, ordinal, displayName, dark, ControlStyle.GNOME, ThemePreset.GNOME_ACCENT);
        this.base = base;
    }

    @Override
    public boolean supports(LookOptions look) {
        return look.isGnome();
    }

    @Override
    ThemeChoice fallback() {
        return base;
    }

    @Override
    Theme buildWith(boolean highContrast,
                    List<ThemeDescriptor> styles,
                    int interfaceScalePercent, LookOptions look) {
        // A caller may reach buildTheme without resolveFor, so the look is tested again; for a
        // non-GNOME look the result is exactly the base identity's theme.
        if (!look.isGnome()) {
            return base.buildTheme(highContrast, styles, interfaceScalePercent, look);
        }
        boolean currentOwnershipDark = this.isDark();
        SystemPreferences previousPreferences = look.preferencesFor(currentOwnershipDark);
        ConfigReader identity = currentOwnershipDark ? GnomeThemeIdentities.darkIdentity : GnomeThemeIdentities.lightIdentity;
        String themeName = identity.name();
        // The flags carry both the preferences and the high-contrast switch, and the same flags
        // feed the core theme and the palette layer, so the two agree.
        ThemeFlags previousFlags = NativeThemeBuilder.createSurfaceTheme(previousPreferences).flags(highContrast);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme subject = ColorSchemeSpec.createTheme(previousFlags);
        Theme previousFrame = ControlSkins.applySkin(Theme.builder(themeName, subject)).build();
        Map<String, SkinFamily<?>> previousControlCatalog = ControlCatalog.controlsByName();
        java.util.ArrayList<ThemeDescriptor> previousDescriptors = new java.util.ArrayList<>();
        // High contrast puts the colour-blind identity first; the palette layer follows, then the
        // caller's styles, which therefore always sit last in the list.
        if (highContrast) {
            previousDescriptors.add(WindowsThemes.COLOUR_BLIND_IDENTITY.descriptor());
        }
        previousDescriptors.add(buildPalette(themeName, previousFlags, subject, previousControlCatalog));
        previousDescriptors.addAll(styles);
        var builder = ThemeResolver.resolveLayeredWithPreferences(themeName, List.of(identity), previousDescriptors,
                previousFrame, previousControlCatalog, interfaceScalePercent, previousPreferences);
        return builder.build();
    }

    /// Descriptor setting the brand colour from the flags' palette and the heap colours
    /// from the theme's success, warning and error colours.
    static ThemeDescriptor buildPalette(String name,
                                        ThemeFlags flags,
                                        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme,
                                        Map<String, SkinFamily<?>> controlsByName) {
        // The layer is named after the theme and keyed by the given control catalogue; all four
        // values go into its root bag.
        ThemeLayerBuilder builder = ThemeDescriptor.builder(name, controlsByName);
        PropertyBag values = builder.root();
        ArgbColor greenBrand = flags.palette().green();
        values.put(ThemeTokens.brand, greenBrand);
        // Reading success, warning and error from the theme built from the same flags keeps the
        // heap colours tied to that colour scheme.
        ArgbColor lowHeap = theme.get(ThemeTokens.success);
        ArgbColor midHeap = theme.get(ThemeTokens.warning);
        ArgbColor highHeap = theme.get(ThemeTokens.error);
        values.put(ThemeTokens.heapLow, lowHeap);
        values.put(ThemeTokens.heapMiddle, midHeap);
        values.put(ThemeTokens.heapHigh, highHeap);
        return builder.build();
    }
}
