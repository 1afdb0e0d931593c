/*
 * Holds the fixed catalogue of 28 theme identities and the logic for choosing among them under a
 * runtime look. Each identity carries a saved name, a brightness, a control family and a tint
 * scheme; subclasses decide which looks they support, what they fall back to and how the theme is
 * built. The menu helpers first resolve the receiver to itself or its fallback, then filter the
 * catalogue with listFor and pick by brightness, family and tint in catalogue order. Building goes
 * through buildTheme, which copies the styles and checks the look before calling the subclass's
 * buildWith.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/// Named look identity used by apps.
public abstract class ThemeChoice extends NamedOrdinal {
    /**
     * Each ordinal equals the identity's index in presets, from 0 to 27, so an added identity
     * needs a matching ordinal and array slot.
     */
    public static final ThemeChoice contourDark = new ContourDarkPreset("CONTOUR_DARK", 0, "ContourDark", true);

    public static final ThemeChoice contourLight = new ContourDarkPreset("CONTOUR_LIGHT", 1, "ContourLight", false);

    public static final ThemeChoice contourGraphiteBrassDark = new FixedThemeVariant("CONTOUR_GRAPHITE_BRASS_DARK", 2,
            "ContourGraphiteBrass", "Contour Graphite & Brass Dark", true, ControlStyle.CONTOUR,
            ThemePreset.GRAPHITE_BRASS, ThemePalettes.darkStandard
    );

    public static final ThemeChoice contourGraphiteBrassLight = new FixedThemeVariant("CONTOUR_GRAPHITE_BRASS_LIGHT", 3,
            "ContourGraphiteBrassLight", "Contour Graphite & Brass Light", false, ControlStyle.CONTOUR,
            ThemePreset.GRAPHITE_BRASS, ThemePalettes.lightStandard
    );

    public static final ThemeChoice contourNocturneDark = new FixedThemeVariant("CONTOUR_NOCTURNE_DARK", 4,
            "ContourNocturne", "Contour Nocturne Dark", true, ControlStyle.CONTOUR, ThemePreset.NOCTURNE,
            ThemePalettes.darkContour
    );

    public static final ThemeChoice contourObsidianDark = new FixedThemeVariant("CONTOUR_OBSIDIAN_DARK", 5,
            "ContourObsidian", "Contour Obsidian Dark", true, ControlStyle.CONTOUR, ThemePreset.OBSIDIAN,
            ThemePalettes.darkRelief
    );

    public static final ThemeChoice contourClubGreenDark = new FixedThemeVariant("CONTOUR_CLUB_GREEN_DARK", 6,
            "ContourClubGreen", "Contour Club Green Dark", true, ControlStyle.CONTOUR, ThemePreset.CLUB_GREEN,
            ThemePalettes.darkAurora
    );

    public static final ThemeChoice contourWalnutDark = new FixedThemeVariant("CONTOUR_WALNUT_DARK", 7,
            "ContourWalnut", "Contour Walnut Dark", true, ControlStyle.CONTOUR, ThemePreset.WALNUT,
            ThemePalettes.darkWindows
    );

    public static final ThemeChoice reliefDark = new FixedThemeVariant("RELIEF_DARK", 8, "ContourReliefDark",
            "Relief Dark", true, ControlStyle.RELIEF, ThemePreset.STANDARD, ThemePalettes.darkGnome
    );

    public static final ThemeChoice reliefBrassDark = new FixedThemeVariant("RELIEF_BRASS_DARK", 9,
            "ContourReliefBrass", "Relief Brass Dark", true, ControlStyle.RELIEF, ThemePreset.BRASS,
            ThemePalettes.lightGnome
    );

    public static final ThemeChoice reliefLight = new FixedThemeVariant("RELIEF_LIGHT", 10, "ContourReliefLight",
            "Relief Light", false, ControlStyle.RELIEF, ThemePreset.STANDARD, ThemePalettes.darkGraphiteBrass
    );

    public static final ThemeChoice reliefBrassLight = new FixedThemeVariant("RELIEF_BRASS_LIGHT", 11,
            "ContourReliefBrassLight", "Relief Brass Light", false, ControlStyle.RELIEF, ThemePreset.BRASS,
            ThemePalettes.lightGraphiteBrass
    );

    public static final ThemeChoice auroraDark = new FixedThemeVariant("AURORA_DARK", 12, "ContourAurora",
            "Aurora Dark", true, ControlStyle.AURORA, ThemePreset.STANDARD, ThemePalettes.darkObsidian
    );

    public static final ThemeChoice auroraPolarisDark = new FixedThemeVariant("AURORA_POLARIS_DARK", 13,
            "ContourAuroraPolaris", "Aurora Polaris Dark", true, ControlStyle.AURORA, ThemePreset.POLARIS,
            ThemePalettes.darkClubGreen
    );

    public static final ThemeChoice auroraBorealisDark = new FixedThemeVariant("AURORA_BOREALIS_DARK", 14,
            "ContourAuroraBorealis", "Aurora Borealis Dark", true, ControlStyle.AURORA, ThemePreset.BOREALIS,
            ThemePalettes.darkWalnut
    );

    public static final ThemeChoice auroraAustralisDark = new FixedThemeVariant("AURORA_AUSTRALIS_DARK", 15,
            "ContourAuroraAustralis", "Aurora Australis Dark", true, ControlStyle.AURORA, ThemePreset.AUSTRALIS,
            ThemePalettes.darkPolaris
    );

    public static final ThemeChoice auroraLight = new FixedThemeVariant("AURORA_LIGHT", 16, "ContourAuroraLight",
            "Aurora Light", false, ControlStyle.AURORA, ThemePreset.STANDARD, ThemePalettes.lightBorealis
    );

    public static final ThemeChoice auroraPolarisLight = new FixedThemeVariant("AURORA_POLARIS_LIGHT", 17,
            "ContourAuroraPolarisLight", "Aurora Polaris Light", false, ControlStyle.AURORA, ThemePreset.POLARIS,
            ThemePalettes.lightAustralis
    );

    public static final ThemeChoice auroraBorealisLight = new FixedThemeVariant("AURORA_BOREALIS_LIGHT", 18,
            "ContourAuroraBorealisLight", "Aurora Borealis Light", false, ControlStyle.AURORA,
            ThemePreset.BOREALIS, ThemePalettes.lightWindowsAccent
    );

    public static final ThemeChoice auroraAustralisLight = new FixedThemeVariant("AURORA_AUSTRALIS_LIGHT", 19,
            "ContourAuroraAustralisLight", "Aurora Australis Light", false, ControlStyle.AURORA,
            ThemePreset.AUSTRALIS, ThemePalettes.lightMacOs
    );

    /**
     * These reference earlier fields, and static fields initialise in textual order, so the
     * fallback targets must stay declared above; a target moved below would be read as null here.
     */
    public static final ThemeChoice windowsDark = new AutoThemeOption("WINDOWS_DARK", 20, "WindowsDark", true,
            ThemeChoice.contourDark);

    public static final ThemeChoice windowsLight = new AutoThemeOption("WINDOWS_LIGHT", 21, "WindowsLight", false,
            ThemeChoice.contourLight
    );

    public static final ThemeChoice gnomeDark = new GnomeThemePreset("GNOME_DARK", 22, "GnomeDark", true,
            ThemeChoice.contourDark);

    public static final ThemeChoice gnomeLight = new GnomeThemePreset("GNOME_LIGHT", 23, "GnomeLight", false,
            ThemeChoice.contourLight);

    public static final ThemeChoice breezeDark = new BreezeThemePreset("BREEZE_DARK", 24, "BreezeDark", true,
            ThemeChoice.contourDark);

    public static final ThemeChoice breezeLight = new BreezeThemePreset("BREEZE_LIGHT", 25, "BreezeLight", false,
            ThemeChoice.contourLight);

    public static final ThemeChoice macOsDark = new MacOsAppearance("MAC_OS_DARK", 26, "MacOsDark", true,
            ThemeChoice.contourDark);

    public static final ThemeChoice macOsLight = new MacOsAppearance("MAC_OS_LIGHT", 27, "MacOsLight", false,
            ThemeChoice.contourLight);

    /**
     * Declared after all 28 identities for the same reason; its order is the catalogue order that
     * listFor and every menu helper follow, and it decides which entry wins a tie.
     */
    private static final ThemeChoice[] presets = {
            ThemeChoice.contourDark, ThemeChoice.contourLight, ThemeChoice.contourGraphiteBrassDark,
            ThemeChoice.contourGraphiteBrassLight, ThemeChoice.contourNocturneDark, ThemeChoice.contourObsidianDark,
            ThemeChoice.contourClubGreenDark, ThemeChoice.contourWalnutDark, ThemeChoice.reliefDark,
            ThemeChoice.reliefBrassDark, ThemeChoice.reliefLight, ThemeChoice.reliefBrassLight,
            ThemeChoice.auroraDark, ThemeChoice.auroraPolarisDark, ThemeChoice.auroraBorealisDark,
            ThemeChoice.auroraAustralisDark, ThemeChoice.auroraLight, ThemeChoice.auroraPolarisLight,
            ThemeChoice.auroraBorealisLight, ThemeChoice.auroraAustralisLight, ThemeChoice.windowsDark,
            ThemeChoice.windowsLight, ThemeChoice.gnomeDark, ThemeChoice.gnomeLight, ThemeChoice.breezeDark,
            ThemeChoice.breezeLight, ThemeChoice.macOsDark, ThemeChoice.macOsLight
    };

    /**
     * All four are final and set only by the constructor; the picking helpers read them directly
     * on other instances, since private access covers the whole class.
     */
    private final String displayName;
    private final boolean dark;
    private final ControlStyle family;
    private final ThemePreset scheme;

    /**
     * Package-private, so only subclasses in this package can add identities.
     */
    ThemeChoice(String code, int ordinal, String displayName, boolean dark, ControlStyle family,
            ThemePreset scheme) {
        super(code, ordinal);
        this.displayName = displayName;
        this.dark = dark;
        this.family = family;
        this.scheme = scheme;
    }

    /// All known theme identities.
    public static ThemeChoice[] values() {
        // Returns a clone so callers cannot reorder or replace entries in the shared array; the
        // identities themselves are shared.
        return presets.clone();
    }

    /// Theme presets the toolkit can build for the given runtime look.
    /// The order follows {@link #values()}.
    public static List<ThemeChoice> listFor(LookOptions look) {
        Objects.requireNonNull(look, "look");
        // Keeps catalogue order; List.copyOf makes the result unmodifiable, and it is empty if no
        // identity supports the look.
        ArrayList<ThemeChoice> matches = new ArrayList<>(presets.length);
        for (ThemeChoice preset : presets) {
            if (preset.supports(look)) {
                matches.add(preset);
            }
        }
        return List.copyOf(matches);
    }

    /// Looks a theme identity up by its saved {@link #getDisplayName()}.
    public static ThemeChoice fromSavedName(String savedName) {
        Objects.requireNonNull(savedName, "savedName");
        // Exact, case-sensitive match on the saved name; the first match in catalogue order wins,
        // and an unknown name throws rather than returning null.
        for (ThemeChoice preset : presets) {
            if (preset.displayName.equals(savedName)) {
                return preset;
            }
        }
        throw new IllegalArgumentException("no theme identity is saved as " + savedName);
    }

    /// The name under which this identity is saved.
    public final String getDisplayName() {
        return displayName;
    }

    /// Whether this identity has a dark appearance.
    public final boolean isDark() {
        return dark;
    }

    /// The family this identity belongs to.
    public final ControlStyle getFamily() {
        return family;
    }

    /// The tint scheme of this identity.
    public final ThemePreset getScheme() {
        return scheme;
    }


    /// The vocabulary's dark or light name, matching this identity's brightness.
    public final String describe(ThemeIdentity vocabulary) {
        Objects.requireNonNull(vocabulary, "vocabulary");
        // Chooses by the stored brightness only, so for example contourLight yields the
        // vocabulary's light name.
        return dark ? vocabulary.getDarkName() : vocabulary.getLightName();
    }

    /// Whether this identity can build its native appearance with the given options.
    public abstract boolean supports(LookOptions look);

    /// This identity, or the one that applies under a look that cannot host it.
    public final ThemeChoice resolveFor(LookOptions look) {
        Objects.requireNonNull(look, "look");
        // Takes one fallback step: for gnomeDark under a non-GNOME look the result is contourDark,
        // whose supports always returns true.
        return supports(look) ? this : fallback();
    }

    /// At most two theme presets for a menu: the best light one and the best dark one, each
    /// preferring the resolved entry's family and tint.
    ///
    /// The resolved entry itself may be among them; the list is shorter when a brightness has
    /// no preset the look can build.
    public final List<ThemeChoice> fallbacksFor(LookOptions look) {
        // All picks are measured against the resolved identity, so an unsupported receiver is
        // compared by its fallback's family and tint, not its own.
        ThemeChoice current = resolveFor(look);
        List<ThemeChoice> supported = listFor(look);
        java.util.ArrayList<ThemeChoice> fallbacks = new java.util.ArrayList<>(2);
        // Light is added before dark, so a full result is always light then dark; a null pick just
        // leaves that slot out.
        ThemeChoice lightPick = pickByDarkness(supported, current, false);
        if (lightPick != null) {
            fallbacks.add(lightPick);
        }
        ThemeChoice darkPick = pickByDarkness(supported, current, true);
        if (darkPick != null) {
            fallbacks.add(darkPick);
        }
        return List.copyOf(fallbacks);
    }

    /// One entry per family of the current brightness, each the best of its family for
    /// this tint and look.
    public final List<ThemeChoice> familyVariantsFor(LookOptions look) {
        // Families are taken in the order they first appear among supported identities of the
        // current brightness, and the families list stops a family from being picked twice.
        ThemeChoice current = resolveFor(look);
        List<ThemeChoice> supported = listFor(look);
        java.util.ArrayList<ThemeChoice> variants = new java.util.ArrayList<>();
        java.util.ArrayList<ControlStyle> families = new java.util.ArrayList<>();
        for (ThemeChoice candidate : supported) {
            if (candidate.dark != current.dark || families.contains(candidate.family)) {
                continue;
            }
            families.add(candidate.family);
            // pickByFamily cannot return null here, since the candidate itself is a supported
            // entry of this family and brightness.
            variants.add(pickByFamily(supported, current, candidate.family));
        }
        return List.copyOf(variants);
    }

    /// Every theme of the current family and brightness, in catalogue order.
    public final List<ThemeChoice> sameFamilyFor(LookOptions look) {
        // Unlike the other helpers this ignores the tint, and it includes the resolved identity
        // itself whenever the look supports it.
        ThemeChoice current = resolveFor(look);
        List<ThemeChoice> supported = listFor(look);
        java.util.ArrayList<ThemeChoice> selected = new java.util.ArrayList<>();
        for (ThemeChoice candidate : supported) {
            if (candidate.dark == current.dark
                    && candidate.family.equals(current.family)) {
                selected.add(candidate);
            }
        }
        return List.copyOf(selected);
    }

    /// The identity substituting for this one under a look that cannot host it.
    abstract ThemeChoice fallback();

    /// The best preset of the given brightness: the first of the current preset's family that
    /// shares its tint, otherwise the last of that family, otherwise the first of that brightness.
    private static ThemeChoice pickByDarkness(List<ThemeChoice> supported,
                                              ThemeChoice current, boolean dark) {
        // Starts as null and is set to the first candidate of the requested brightness, so it
        // stays null only when the look supports none of that brightness.
        ThemeChoice bestFamilyMatch = null;
        for (ThemeChoice candidate : supported) {
            if (candidate.dark != dark) {
                continue;
            }
            if (bestFamilyMatch == null) {
                bestFamilyMatch = candidate;
            }
            // Candidates of other families only serve as that first-of-brightness default; each
            // same-family candidate overwrites it, so without a tint match the last family member
            // is kept.
            if (!candidate.family.equals(current.family)) {
                continue;
            }
            bestFamilyMatch = candidate;
            // Example: for contourGraphiteBrassDark asking for light, with contourLight and
            // contourGraphiteBrassLight both supported, contourLight is taken first as default and
            // as a family member, then contourGraphiteBrassLight matches family and tint and is
            // returned.
            if (candidate.scheme.equals(current.scheme)) {
                return candidate;
            }
        }
        return bestFamilyMatch;
    }

    /// The best preset of one family at the current brightness: the first sharing the current
    /// tint, otherwise the first of that family.
    private static ThemeChoice pickByFamily(List<ThemeChoice> supported,
                                            ThemeChoice current, ControlStyle family) {
        // Null only if no supported entry has this family and the current brightness.
        ThemeChoice groupMatch = null;
        for (ThemeChoice candidate : supported) {
            if (candidate.dark != current.dark || !candidate.family.equals(family)) {
                continue;
            }
            // A tint match returns at once; otherwise the first family member is remembered,
            // unlike pickByDarkness, which keeps the last. Example: with current auroraPolarisDark
            // and family RELIEF, no dark RELIEF entry has the POLARIS tint, so whichever of
            // reliefDark and reliefBrassDark is supported first is returned.
            if (candidate.scheme.equals(current.scheme)) {
                return candidate;
            }
            if (groupMatch == null) {
                groupMatch = candidate;
            }
        }
        return groupMatch;
    }

    /// Builds the complete theme from a copy of the given styles.
    public final Theme buildTheme(boolean highContrast,
                                  List<ThemeDescriptor> styles,
                                  int interfaceScalePercent, LookOptions look) {
        // Copying first means a null styles list or null element fails here with
        // NullPointerException, and later changes to the caller's list cannot reach the build; a
        // fallback build through base.buildTheme copies again.
        List<ThemeDescriptor> resolvedStyles = List.copyOf(styles);
        // The look is checked before any subclass work, since the Breeze and GNOME builds query it
        // first thing.
        Objects.requireNonNull(look, "look");
        return buildWith(highContrast, resolvedStyles, interfaceScalePercent, look);
    }

    /// Performs the identity-specific appearance resolution used by {@link #buildTheme}.
    abstract Theme buildWith(boolean highContrast,
                             List<ThemeDescriptor> styles,
                             int interfaceScalePercent, LookOptions look);
}
