package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkins;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSchemeSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Map;

/**
 * The "Auto" entry of the visual-style dropdown.
 *
 * <p>Selecting it follows the operating system's dark/light tone rather than one fixed theme. It is
 * registered as {@link ControlStyle#WINDOWS} paired with {@link ThemePreset#WINDOWS_ACCENT}, but resolves
 * its theme directly from the system preferences.
 *
 * <p>{@link #supports} returns whether automatic matching is enabled. {@link #fallback()} names the entry
 * built instead when automatic matching is disabled.
 */
final class AutoThemeOption extends ThemeChoice {

    /** The entry built when automatic matching is disabled. */
    private final ThemeChoice fallback;

    AutoThemeOption(String source, int ordinal,
                    String displayText, boolean colourBlindSupervision,
                    ThemeChoice fallback) {
        // Registering under WINDOWS with WINDOWS_ACCENT places this entry beside the fixed Windows
        // entries, even though buildWith ignores that pairing when automatic matching is on.
        super(source, ordinal, displayText, colourBlindSupervision,
                ControlStyle.WINDOWS, ThemePreset.WINDOWS_ACCENT);
        this.fallback = fallback;
    }

    @Override
    public boolean supports(LookOptions options) {
        // Must stay in step with the check at the top of buildWith; if they disagree, an entry
        // reported as supported would still build the fallback.
        return options.enabled();
    }

    @Override
    ThemeChoice fallback() {
        return fallback;
    }

    /**
     * Resolves the whole theme from the system preferences, against the Windows dark or light identity.
     * Builds the fallback entry instead when automatic matching is disabled.
     */
    @Override
    Theme buildWith(boolean dark, List<ThemeDescriptor> additional,
                  int prominence, LookOptions options) {
        // When matching is off, the whole build goes to the fallback entry, with the caller's
        // arguments passed through unchanged.
        if (!options.enabled()) {
            return fallback.buildTheme(dark, additional, prominence, options);
        }
        // The identity and the preferences follow isDark(), while the flags and the extra layer
        // below follow the dark argument; the two inputs are read separately.
        final boolean systemDark = isDark();
        final SystemPreferences preferences = options.preferences(systemDark);
        final ConfigReader identity = systemDark
                ? WindowsThemes.WINDOWS_DARK_IDENTITY
                : WindowsThemes.WINDOWS_LIGHT_IDENTITY;
        // Palette derived from the preference-driven native theme's flags.
        final String identityName = identity.name();
        final ThemeFlags flags = NativeThemes.nativeThemeFor(preferences).flags(dark);
        final ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme schemePalette =
                ColorSchemeSpec.createTheme(flags);
        final Theme contributions
                = ControlSkins.applySkin(Theme.builder(identityName, schemePalette)).build();
        // The same family map is given to the descriptor builder and to the resolver, so both look
        // families up by the same names.
        final Map<String, SkinFamily<?>> background = ControlCatalog.controlsByName();
        // Layers in order: the dark-mode extra layer, this entry's own tokens, then the caller's layers.
        final java.util.ArrayList<ThemeDescriptor> layers = new java.util.ArrayList<>();
        if (dark) {
            layers.add(WindowsThemes.COLOUR_BLIND_IDENTITY.descriptor());
        }
        layers.add(buildDescriptor(identityName, flags, schemePalette, background));
        // additional must not be null, since ArrayList.addAll throws on null; an empty list adds
        // no layers.
        layers.addAll(additional);
        return ThemeResolver.resolveLayeredWithPreferences(identityName,
                        List.of(NativeCompactTheme.document(), identity),
                        layers, contributions, background, prominence, preferences)
                .build();
    }

    /**
     * Builds the root-scope layer for the resolved palette: the brand colour from the flags' shade set and
     * the three heap colours, taken from the status tokens in dark mode and from the status fill shades
     * otherwise.
     */
    private static ThemeDescriptor buildDescriptor(String name, ThemeFlags flags,
                                                          ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme schemePalette,
                                                          Map<String, SkinFamily<?>> families) {
        final ThemeLayerBuilder builder = ThemeDescriptor.builder(name, families);
        final PropertyBag scope = builder.root();
        final ArgbColor highlight = flags.shades().high();
        scope.put(ThemeTokens.brand, highlight);
        // This branches on the flags' own tone, not on the dark argument directly.
        if (flags.isDark()) {
            // In dark mode the heap colours come from the success, warning and error tokens, in
            // that low-to-high order.
            final ArgbColor low = schemePalette.get(ThemeTokens.success);
            final ArgbColor middle = schemePalette.get(ThemeTokens.warning);
            final ArgbColor high = schemePalette.get(ThemeTokens.error);
            scope.put(ThemeTokens.heapLow, low);
            scope.put(ThemeTokens.heapMiddle, middle);
            scope.put(ThemeTokens.heapHigh, high);
        } else {
            // In light mode all three heap colours come from one shade set, low to high.
            final ShadeSet shades = schemePalette.get(ThemeTokens.statusFillAppearance);
            final ArgbColor low = shades.low();
            final ArgbColor middle = shades.mid();
            final ArgbColor high = shades.high();
            scope.put(ThemeTokens.heapLow, low);
            scope.put(ThemeTokens.heapMiddle, middle);
            scope.put(ThemeTokens.heapHigh, high);
        }
        return builder.build();
    }
}
