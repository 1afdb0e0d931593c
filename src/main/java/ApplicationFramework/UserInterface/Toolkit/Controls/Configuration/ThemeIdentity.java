package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;
import java.util.Objects;

/**
 * The closed vocabulary of theme display names: style and colour labels.
 *
 * <p>Built through a {@link ThemeIdentityBuilder}. {@link #fromWording} reads a fixed vocabulary
 * of {@link Foundation.Words.PluralKey} identifiers (see the {@code *Key} fields below) against a
 * {@link Foundation.Words.PluralTable}; a blank, over-long or control-character translation falls back to
 * the key's English default.
 */
public final class ThemeIdentity {

    /** Key of the dark theme name. */
    public static final Foundation.Words.PluralKey darkKey = new Foundation.Words.PluralKey("THEME_DARK", "Dark");

    /** Key of the light theme name. */
    public static final Foundation.Words.PluralKey lightKey = new Foundation.Words.PluralKey("THEME_LIGHT", "Light");

    /** Style name for Contour. */
    public static final Foundation.Words.PluralKey contourKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_CONTOUR", "Contour");
    /** Style name for Relief. */
    public static final Foundation.Words.PluralKey reliefKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_RELIEF", "Relief");
    /** Style name for Aurora. */
    public static final Foundation.Words.PluralKey auroraKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_AURORA", "Aurora");
    /** Style name for Windows. */
    public static final Foundation.Words.PluralKey windowsKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_WINDOWS", "Windows");

    /** Colour name for Standard. */
    public static final Foundation.Words.PluralKey standardKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_STANDARD", "Standard");
    /** Colour name for Graphite &amp; Brass. */
    public static final Foundation.Words.PluralKey graphiteBrassKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_GRAPHITE_BRASS", "Graphite & Brass");
    /** Colour name for Nocturne. */
    public static final Foundation.Words.PluralKey nocturneKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_NOCTURNE", "Nocturne");
    /** Colour name for Obsidian. */
    public static final Foundation.Words.PluralKey obsidianKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_OBSIDIAN", "Obsidian");
    /** Colour name for Club Green. */
    public static final Foundation.Words.PluralKey clubGreenKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_CLUB_GREEN", "Club Green");
    /** Colour name for Walnut. */
    public static final Foundation.Words.PluralKey walnutKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_WALNUT", "Walnut");
    /** Colour name for Brass (distinct from Graphite &amp; Brass). */
    public static final Foundation.Words.PluralKey brassKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_BRASS", "Brass");

    /** Colour name for Polaris. */
    public static final Foundation.Words.PluralKey polarisKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_POLARIS", "Polaris");
    /** Colour name for Borealis. */
    public static final Foundation.Words.PluralKey borealisKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_BOREALIS", "Borealis");
    /** Colour name for Australis. */
    public static final Foundation.Words.PluralKey australisKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_AUSTRALIS", "Australis");

    /** Colour name for the Windows accent. */
    public static final Foundation.Words.PluralKey windowsAccentKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_WINDOWS_ACCENT", "Windows accent");

    /** Style name for GNOME. */
    public static final Foundation.Words.PluralKey gnomeKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_GNOME", "GNOME");
    /** Colour name for the GNOME accent. */
    public static final Foundation.Words.PluralKey gnomeAccentKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_GNOME_ACCENT", "GNOME accent");

    /** Style name for Breeze. */
    public static final Foundation.Words.PluralKey breezeKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_BREEZE", "Breeze");
    /** Colour name for the Plasma accent. */
    public static final Foundation.Words.PluralKey plasmaAccentKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_PLASMA_ACCENT", "Plasma accent");

    /** Style name for macOS. */
    public static final Foundation.Words.PluralKey macOsKey = new Foundation.Words.PluralKey("APPEARANCE_STYLE_MAC_OS", "macOS");
    /** Colour name for the macOS accent. */
    public static final Foundation.Words.PluralKey macOsAccentKey = new Foundation.Words.PluralKey("APPEARANCE_COLOUR_MAC_OS_ACCENT", "macOS accent");

    /** Every key of the vocabulary, in field order. */
    public static final List<Foundation.Words.PluralKey> entries = List.of(darkKey, lightKey, contourKey, reliefKey, auroraKey, windowsKey,
            standardKey, graphiteBrassKey, nocturneKey, obsidianKey, clubGreenKey, walnutKey,
            brassKey, polarisKey, borealisKey, australisKey, windowsAccentKey,
            gnomeKey, gnomeAccentKey, breezeKey, plasmaAccentKey,
            macOsKey, macOsAccentKey);

    /** The maximum length (UTF-16 chars) of an accepted vocabulary entry. */
    public static final int maxEntryLength = 512;

    /** The identity built from the English defaults. */
    private static final ThemeIdentity DEFAULT = createDefault();

    /** The dark theme name. */
    private final String darkName;
    /** The light theme name. */
    private final String lightName;
    /** The Contour style name. */
    private final String contourName;
    /** The Relief style name. */
    private final String reliefName;
    /** The Aurora style name. */
    private final String auroraName;
    /** The Windows style name. */
    private final String windowsName;
    /**
     * The remaining names follow the same pattern; each field is copied once from the builder
     * field of the same name.
     */
    private final String standardName;
    private final String graphiteBrassName;
    private final String nocturneName;
    private final String obsidianName;
    private final String clubGreenName;
    private final String walnutName;
    private final String brassName;
    private final String polarisName;
    private final String borealisName;
    private final String australisName;
    private final String windowsAccentName;
    private final String gnomeName;
    private final String gnomeAccentName;
    private final String breezeName;
    private final String plasmaAccentName;
    private final String macOsName;
    private final String macOsAccentName;

    /** Constructs the identity record from a builder (use {@link ThemeIdentityBuilder}). */
    ThemeIdentity(ThemeIdentityBuilder builder) {
        // Reads the builder's package-private fields directly. Its setters reject null, so each
        // field holds either a validated string or the key's default text.
        darkName = builder.darkName;
        lightName = builder.lightName;
        contourName = builder.contourName;
        reliefName = builder.reliefName;
        auroraName = builder.auroraName;
        windowsName = builder.windowsName;
        standardName = builder.standardName;
        graphiteBrassName = builder.graphiteBrassName;
        nocturneName = builder.nocturneName;
        obsidianName = builder.obsidianName;
        clubGreenName = builder.clubGreenName;
        walnutName = builder.walnutName;
        brassName = builder.brassName;
        polarisName = builder.polarisName;
        borealisName = builder.borealisName;
        australisName = builder.australisName;
        windowsAccentName = builder.windowsAccentName;
        gnomeName = builder.gnomeName;
        gnomeAccentName = builder.gnomeAccentName;
        breezeName = builder.breezeName;
        plasmaAccentName = builder.plasmaAccentName;
        macOsName = builder.macOsName;
        macOsAccentName = builder.macOsAccentName;
    }

    /**
     * Returns the identity built from the English defaults.
     *
     * @return the default theme identity
     */
    public static ThemeIdentity getDefault() {
        // The same instance is returned on every call, because it is created once during class
        // initialisation.
        return DEFAULT;
    }

    /**
     * Builds the identity from a wording table: every entry resolves through
     * {@link Foundation.Words.PluralTable#select(Foundation.Words.PluralKey)} against the {@code *Key} fields
     * above and falls back to the key's English default when the resolved value is not a valid entry.
     *
     * @param wording the wording table the names are drawn from
     * @return the identity resolved from {@code wording}
     */
    public static ThemeIdentity fromWording(Foundation.Words.PluralTable wording) {
        // A null table fails here with the message "wording", before any key is read.
        Objects.requireNonNull(wording, "wording");
        // A fresh builder starts with every name at its English default, and each line below
        // overwrites one name.
        final ThemeIdentityBuilder builder = builder();
        builder.setDarkName(resolve(wording, darkKey));
        builder.setLightName(resolve(wording, lightKey));
        builder.setContourName(resolve(wording, contourKey));
        builder.setReliefName(resolve(wording, reliefKey));
        builder.setAuroraName(resolve(wording, auroraKey));
        builder.setWindowsName(resolve(wording, windowsKey));
        builder.setStandardName(resolve(wording, standardKey));
        builder.setGraphiteBrassName(resolve(wording, graphiteBrassKey));
        builder.setNocturneName(resolve(wording, nocturneKey));
        builder.setObsidianName(resolve(wording, obsidianKey));
        builder.setClubGreenName(resolve(wording, clubGreenKey));
        builder.setWalnutName(resolve(wording, walnutKey));
        builder.setBrassName(resolve(wording, brassKey));
        builder.setPolarisName(resolve(wording, polarisKey));
        builder.setBorealisName(resolve(wording, borealisKey));
        builder.setAustralisName(resolve(wording, australisKey));
        builder.setWindowsAccentName(resolve(wording, windowsAccentKey));
        builder.setGnomeName(resolve(wording, gnomeKey));
        builder.setGnomeAccentName(resolve(wording, gnomeAccentKey));
        builder.setBreezeName(resolve(wording, breezeKey));
        builder.setPlasmaAccentName(resolve(wording, plasmaAccentKey));
        builder.setMacOsName(resolve(wording, macOsKey));
        builder.setMacOsAccentName(resolve(wording, macOsAccentKey));
        // The builder is local and used once, so build() cannot meet its already-built check here.
        return builder.build();
    }

    /**
     * Creates a new builder for assembling an identity.
     *
     * @return a fresh builder, presetting every entry to its English default
     */
    public static ThemeIdentityBuilder builder() {
        return new ThemeIdentityBuilder();
    }

    /**
     * Returns the dark theme name.
     *
     * @return the dark theme name
     */
    public String getDarkName() {
        return darkName;
    }

    /**
     * Returns the light theme name.
     *
     * @return the light theme name
     */
    public String getLightName() {
        return lightName;
    }

    /**
     * Returns the Contour style name.
     *
     * @return the Contour style name
     */
    public String getContourName() {
        return contourName;
    }

    /**
     * Returns the Relief style name.
     *
     * @return the Relief style name
     */
    public String getReliefName() {
        return reliefName;
    }

    /**
     * Returns the Aurora style name.
     *
     * @return the Aurora style name
     */
    public String getAuroraName() {
        return auroraName;
    }

    /**
     * Returns the Windows style name.
     *
     * @return the Windows style name
     */
    public String getWindowsName() {
        return windowsName;
    }

    /**
     * Returns the Standard colour name.
     *
     * @return the Standard colour name
     */
    public String getStandardName() {
        return standardName;
    }

    /**
     * Returns the Graphite &amp; Brass colour name.
     *
     * @return the Graphite &amp; Brass colour name
     */
    public String getGraphiteBrassName() {
        return graphiteBrassName;
    }

    /**
     * Returns the Nocturne colour name.
     *
     * @return the Nocturne colour name
     */
    public String getNocturneName() {
        return nocturneName;
    }

    /**
     * Returns the Obsidian colour name.
     *
     * @return the Obsidian colour name
     */
    public String getObsidianName() {
        return obsidianName;
    }

    /**
     * Returns the Club Green colour name.
     *
     * @return the Club Green colour name
     */
    public String getClubGreenName() {
        return clubGreenName;
    }

    /**
     * Returns the Walnut colour name.
     *
     * @return the Walnut colour name
     */
    public String getWalnutName() {
        return walnutName;
    }

    /**
     * Returns the Brass colour name.
     *
     * @return the Brass colour name
     */
    public String getBrassName() {
        return brassName;
    }

    /**
     * Returns the Polaris colour name.
     *
     * @return the Polaris colour name
     */
    public String getPolarisName() {
        return polarisName;
    }

    /**
     * Returns the Borealis colour name.
     *
     * @return the Borealis colour name
     */
    public String getBorealisName() {
        return borealisName;
    }

    /**
     * Returns the Australis colour name.
     *
     * @return the Australis colour name
     */
    public String getAustralisName() {
        return australisName;
    }

    /**
     * Returns the Windows-accent colour name.
     *
     * @return the Windows-accent colour name
     */
    public String getWindowsAccentName() {
        return windowsAccentName;
    }

    /**
     * Returns the GNOME style name.
     *
     * @return the GNOME style name
     */
    public String getGnomeName() {
        return gnomeName;
    }

    /** @return the GNOME-accent colour name */
    public String getGnomeAccentName() {
        return gnomeAccentName;
    }

    /** @return the Breeze style name */
    public String getBreezeName() {
        return breezeName;
    }

    /** @return the Plasma-accent colour name */
    public String getPlasmaAccentName() {
        return plasmaAccentName;
    }

    /** @return the macOS style name */
    public String getMacOsName() {
        return macOsName;
    }

    /** @return the macOS-accent colour name */
    public String getMacOsAccentName() {
        return macOsAccentName;
    }

    @Override
    public boolean equals(Object other) {
        // ThemeIdentity is final, so the instanceof test below keeps equals symmetric; no subclass
        // can compare differently.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemeIdentity that)) {
            return false;
        }
        // String.equals is called on this instance's fields without null checks, which relies on
        // the builder never storing null through its setters.
        return darkName.equals(that.darkName)
                && lightName.equals(that.lightName)
                && contourName.equals(that.contourName)
                && reliefName.equals(that.reliefName)
                && auroraName.equals(that.auroraName)
                && windowsName.equals(that.windowsName)
                && standardName.equals(that.standardName)
                && graphiteBrassName.equals(that.graphiteBrassName)
                && nocturneName.equals(that.nocturneName)
                && obsidianName.equals(that.obsidianName)
                && clubGreenName.equals(that.clubGreenName)
                && walnutName.equals(that.walnutName)
                && brassName.equals(that.brassName)
                && polarisName.equals(that.polarisName)
                && borealisName.equals(that.borealisName)
                && australisName.equals(that.australisName)
                && windowsAccentName.equals(that.windowsAccentName)
                && gnomeName.equals(that.gnomeName)
                && gnomeAccentName.equals(that.gnomeAccentName)
                && breezeName.equals(that.breezeName)
                && plasmaAccentName.equals(that.plasmaAccentName)
                && macOsName.equals(that.macOsName)
                && macOsAccentName.equals(that.macOsAccentName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the 23 fields that equals compares. Adding a name means updating the
        // builder, the constructor, fromWording, equals and this method together.
        return Objects.hash(darkName, lightName, contourName, reliefName, auroraName, windowsName,
                standardName, graphiteBrassName, nocturneName, obsidianName, clubGreenName, walnutName,
                brassName, polarisName, borealisName, australisName,
                windowsAccentName, gnomeName, gnomeAccentName, breezeName, plasmaAccentName,
                macOsName, macOsAccentName);
    }

    private static ThemeIdentity createDefault() {
        // Runs during class initialisation through DEFAULT, which is declared after every key. The
        // builder's field initialisers read those keys, so moving DEFAULT above them would call
        // defaultText() on null.
        return builder().build();
    }

    private static String resolve(Foundation.Words.PluralTable wording, Foundation.Words.PluralKey key) {
        final String value = wording.select(key);
        // Applies the same rules as the builder's validate, so a rejected translation falls back
        // to the default instead of making the setter throw. The two checks must stay in step.
        return isValidEntry(value) ? value : key.defaultText();
    }

    private static boolean isValidEntry(String value) {
        // Length counts UTF-16 units, not characters. For example, 300 characters outside the
        // Basic Multilingual Plane take 600 units, which exceeds 512, so the translation is
        // rejected.
        final int length = value.length();
        if (value.isBlank() || length > maxEntryLength) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F, so a translation
            // containing a tab or a newline falls back to the default.
            if (Character.isISOControl(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
