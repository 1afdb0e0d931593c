/*
 * Builds the theme for a macOS look, or defers to another choice when the native look is
 * unavailable. supports and buildWith both test options.nativeAvailable(); when it is false,
 * buildWith hands the whole build to the fallback choice given at construction. Otherwise it reads
 * the system preferences for the current mode and picks the matching dark or light identity. It
 * then builds base metrics from the system font defaults and a control skin, and resolves the
 * identity, a layer list and those metrics into the final skin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorScheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The macOS appearance: resolves the native theme from the system
 * preferences when the options allow it, and otherwise builds its
 * fallback appearance instead.
 */
final class MacOsAppearance
        extends ThemeChoice {

    private final ThemeChoice fallback;

    MacOsAppearance(String name,
                    int ordinal,
                    String id,
                    boolean dark,
                    ThemeChoice fallback) {
        super(name, ordinal, id, dark, ControlStyle.MAC_OS, ThemePreset.MAC_OS_ACCENT);
        this.fallback = fallback;
    }

    @Override
    public boolean supports(LookOptions options) {
        return options.nativeAvailable();
    }

    @Override
    ThemeChoice fallback() {
        return fallback;
    }

    @Override
    Theme buildWith(boolean contrastPalette,
                    List<ThemeDescriptor> extras,
                    int percent,
                    LookOptions options) {
        // Checked again here, not only in supports, so a caller that skips supports still gets the
        // fallback's theme.
        if (!options.nativeAvailable()) {
            return fallback.buildTheme(contrastPalette, extras, percent, options);
        }
        boolean dark = isDark();
        SystemPreferences prefs = options.preferences(dark);
        ConfigReader identity = dark ? MacOsThemes.MACOS_DARK_IDENTITY
                : MacOsThemes.MACOS_LIGHT_IDENTITY;
        String source = identity.name();

        ThemeFlags values = ThemeDefaults.systemFont(prefs)
                .build(contrastPalette);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme = ColorSchemeSpec.createTheme(values);
        Theme metrics = ControlSkins.applySkin(Theme.builder(source, theme))
                .build();
        Map controls = ControlCatalog.controlsByName();

        // Layer order: the colour-blind identity comes first when requested, then the palette
        // built from these values, then the caller's extras last.
        ArrayList<ThemeDescriptor> layers = new ArrayList<>();

        if (contrastPalette) {
            layers.add(WindowsThemes.COLOUR_BLIND_IDENTITY.descriptor());
        }
        layers.add(GnomeThemePreset.buildPalette(source, values, theme,
                controls));
        layers.addAll(extras);

        // The current identity is passed apart from the layers, while percent and the preferences
        // go through unchanged.
        ResolvedTheme complete = ThemeResolver.resolveLayeredWithPreferences(source,
                List.of(identity), layers, metrics, controls, percent, prefs);

        return complete.getSkin();
    }
}
