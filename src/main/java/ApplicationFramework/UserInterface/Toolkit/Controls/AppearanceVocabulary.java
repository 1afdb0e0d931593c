package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeIdentity;
import Foundation.Words.PluralKey;
import Foundation.Words.PluralTable;

import java.util.List;
import java.util.Objects;

/**
 * The names the appearance controls use on screen.
 * <p>
 * The default set holds the English names; a caller setting none gets that set, an explicit value replaces the default name.
 * <p>
 * Each default is also published as a {@link PluralKey} with its wording key, and {@link #ALL_WORDS} lists them all.
 * Construct through {@link #builder()} or read the default through {@link #getDefault()}.
 */
public final class AppearanceVocabulary {

    /** The wording key and default name of the theme selector label. */
    public static final PluralKey THEME_WORD = new PluralKey("THEME", "Theme");

    /** The wording key and default name of the style selector label. */
    public static final PluralKey STYLE_WORD = new PluralKey("THEME_STYLE", "Style");

    /** The wording key and default name of the colour-palette selector label. */
    public static final PluralKey COLOURS_WORD = new PluralKey("THEME_COLOURS", "Colours");

    /** The wording key and default name of the interface-scale selector label. */
    public static final PluralKey INTERFACE_SCALE_WORD = new PluralKey("UI_SCALE", "Interface scale");

    /** The wording key and default name of the colour-blind-palette selector label. */
    public static final PluralKey COLOUR_BLIND_PALETTE_WORD = new PluralKey("COLOR_BLIND_PALETTE", "Colour-blind palette");

    /** The wording key and default name of the animated-atmosphere selector label. */
    public static final PluralKey ATMOSPHERE_WORD = new PluralKey("ATMOSPHERE", "Animated atmosphere");

    /** The wording key and default name of the appearance selector label. */
    public static final PluralKey SELECT_APPEARANCE_WORD = new PluralKey("SELECT_APPEARANCE", "Select Appearance");

    /** Every wording key of this vocabulary with its default name. */
    public static final List<PluralKey> ALL_WORDS = List.of(
        THEME_WORD,
        STYLE_WORD,
        COLOURS_WORD,
        INTERFACE_SCALE_WORD,
        COLOUR_BLIND_PALETTE_WORD,
        ATMOSPHERE_WORD,
        SELECT_APPEARANCE_WORD
    );

    /** The longest a vocabulary entry may be. */
    public static final int MAX_ENTRY_LENGTH = 512;

    /**
     * Must stay below the PluralKey constants. Static fields initialise in text order, and the
     * builder reads their fallbacks, which would still be null above.
     */
    private static final AppearanceVocabulary DEFAULT = createDefault();

    private final String theme;
    private final String style;
    private final String colours;
    private final String interfaceScale;
    private final String colourBlindPalette;
    private final String atmosphere;
    private final String selectAppearance;
    private final ThemeIdentity identities;

    AppearanceVocabulary(AppearanceVocabularyBuilder builder) {
        this.theme = builder.theme;
        this.style = builder.style;
        this.colours = builder.colours;
        this.interfaceScale = builder.interfaceScale;
        this.colourBlindPalette = builder.colourBlindPalette;
        this.atmosphere = builder.atmosphere;
        this.selectAppearance = builder.selectAppearance;
        this.identities = builder.identities;
    }

    /** The default vocabulary, built once and shared, the names the appearance controls show when a caller supplies none of its own. */
    public static AppearanceVocabulary getDefault() {
        return DEFAULT;
    }

    /**
     * A vocabulary read from an application's wording catalogue, each PluralKey selects its translation from the table.
     * <p>
     * An entry that is blank, contains a control character, or is longer than {@link #MAX_ENTRY_LENGTH} keeps its English fallback.
     *
     * @return the localised vocabulary
     */
    public static AppearanceVocabulary fromWording(PluralTable wording) {
        // Each lookup replaces a rejected entry with its fallback, so the builder's checks never
        // throw here. A blank THEME entry gives "Theme".
        Objects.requireNonNull(wording, "wording");
        return builder()
            .setTheme(lookupWording(wording, THEME_WORD))
            .setStyle(lookupWording(wording, STYLE_WORD))
            .setColours(lookupWording(wording, COLOURS_WORD))
            .setInterfaceScale(lookupWording(wording, INTERFACE_SCALE_WORD))
            .setColourBlindPalette(lookupWording(wording, COLOUR_BLIND_PALETTE_WORD))
            .setAtmosphere(lookupWording(wording, ATMOSPHERE_WORD))
            .setSelectAppearance(lookupWording(wording, SELECT_APPEARANCE_WORD))
            .setIdentities(ThemeIdentity.fromWording(wording))
            .build();
    }

    /** A builder for a custom vocabulary. */
    public static AppearanceVocabularyBuilder builder() {
        return new AppearanceVocabularyBuilder();
    }

    /** The theme selector label. */
    public String getTheme() {
        return theme;
    }

    /** The style selector label. */
    public String getStyle() {
        return style;
    }

    /** The colour-palette selector label. */
    public String getColours() {
        return colours;
    }

    /** The interface-scale selector label. */
    public String getInterfaceScale() {
        return interfaceScale;
    }

    /** The colour-blind-palette selector label. */
    public String getColourBlindPalette() {
        return colourBlindPalette;
    }

    /** The animated-atmosphere selector label. */
    public String getAtmosphere() {
        return atmosphere;
    }

    /** The appearance selector label. */
    public String getSelectAppearance() {
        return selectAppearance;
    }

    /** The theme identity wording. */
    public ThemeIdentity getIdentities() {
        return identities;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null or a foreign type gives false.
        if (!(other instanceof AppearanceVocabulary that)) {
            return false;
        }
        // The builder rejects nulls, so every field can be compared with equals directly.
        return theme.equals(that.theme)
                && style.equals(that.style)
                && colours.equals(that.colours)
                && interfaceScale.equals(that.interfaceScale)
                && colourBlindPalette.equals(that.colourBlindPalette)
                && atmosphere.equals(that.atmosphere)
                && selectAppearance.equals(that.selectAppearance)
                && identities.equals(that.identities);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping the two consistent.
        return Objects.hash(theme, style, colours, interfaceScale, colourBlindPalette,
                atmosphere, selectAppearance, identities);
    }

    private static AppearanceVocabulary createDefault() {
        return new AppearanceVocabularyBuilder().build();
    }

    /** The wording the table gives the key, or the key's English fallback when the entry is not a well-formed name. */
    private static String lookupWording(PluralTable wording, PluralKey key) {
        String candidate = wording.select(key);
        // Falling back instead of throwing keeps one bad translation from failing the whole
        // vocabulary. A 513-character entry yields the English name.
        return isValidEntry(candidate) ? candidate : key.fallback();
    }

    /**
     * These rules must match validateEntry in the builder. An entry passing here must never make a
     * setter throw.
     */
    private static boolean isValidEntry(String value) {
        int length = value.length();
        // Length counts UTF-16 chars. 512 passes; 513 falls back.
        if (value.isBlank() || length > MAX_ENTRY_LENGTH) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // Tab and newline count as ISO control characters, so an entry containing either falls
            // back.
            if (Character.isISOControl(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
