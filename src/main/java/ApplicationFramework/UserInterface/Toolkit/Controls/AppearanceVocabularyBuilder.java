/*
 * Collects the names for an AppearanceVocabulary, starting each label from its PluralKey English
 * fallback and the identities from ThemeIdentity.getDefault(). Every string setter routes through
 * validateEntry, which refuses a builder already built and then rejects null, blank, overlong or
 * control-character text; setIdentities only checks for null. build flips the built flag and hands
 * the builder itself to the AppearanceVocabulary constructor, which reads these package-private
 * fields, so any setter or build after that throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeIdentity;

import java.util.Objects;

/**
 * Builds an {@link AppearanceVocabulary}, the English default in every field until a setter replaces it.
 * <p>
 * Every entry must be non-blank, free of control characters and at most {@link AppearanceVocabulary#MAX_ENTRY_LENGTH} characters long.
 */
public final class AppearanceVocabularyBuilder {

    String theme = AppearanceVocabulary.THEME_WORD.fallback();
    String style = AppearanceVocabulary.STYLE_WORD.fallback();
    String colours = AppearanceVocabulary.COLOURS_WORD.fallback();
    String interfaceScale = AppearanceVocabulary.INTERFACE_SCALE_WORD.fallback();
    String colourBlindPalette = AppearanceVocabulary.COLOUR_BLIND_PALETTE_WORD.fallback();
    String atmosphere = AppearanceVocabulary.ATMOSPHERE_WORD.fallback();
    String selectAppearance = AppearanceVocabulary.SELECT_APPEARANCE_WORD.fallback();
    ThemeIdentity identities = ThemeIdentity.getDefault();
    private boolean built;

    AppearanceVocabularyBuilder() {
    }

    /** The theme selector label. */
    public AppearanceVocabularyBuilder setTheme(String theme) {
        this.theme = validateEntry(theme, "theme");
        return this;
    }

    /** The style selector label. */
    public AppearanceVocabularyBuilder setStyle(String style) {
        this.style = validateEntry(style, "style");
        return this;
    }

    /** The colour-palette selector label. */
    public AppearanceVocabularyBuilder setColours(String colours) {
        this.colours = validateEntry(colours, "colors");
        return this;
    }

    /** The interface-scale selector label. */
    public AppearanceVocabularyBuilder setInterfaceScale(String interfaceScale) {
        this.interfaceScale = validateEntry(interfaceScale, "interfaceScale");
        return this;
    }

    /** The colour-blind-palette selector label. */
    public AppearanceVocabularyBuilder setColourBlindPalette(String colourBlindPalette) {
        this.colourBlindPalette = validateEntry(colourBlindPalette, "colorBlindPalette");
        return this;
    }

    /** The animated-atmosphere selector label. */
    public AppearanceVocabularyBuilder setAtmosphere(String atmosphere) {
        this.atmosphere = validateEntry(atmosphere, "animatedAtmosphere");
        return this;
    }

    /** The appearance selector label. */
    public AppearanceVocabularyBuilder setSelectAppearance(String selectAppearance) {
        this.selectAppearance = validateEntry(selectAppearance, "selectAppearance");
        return this;
    }

    /** The theme identity wording. */
    public AppearanceVocabularyBuilder setIdentities(ThemeIdentity identities) {
        // Needs its own check because it bypasses validateEntry.
        ensureNotBuilt();
        this.identities = Objects.requireNonNull(identities, "identities");
        return this;
    }

    /** Build the vocabulary from the current field values. */
    public AppearanceVocabulary build() {
        // Checked before the flag is set, so the first call passes and a second one throws.
        ensureNotBuilt();
        built = true;
        return new AppearanceVocabulary(this);
    }

    /**
     * Applies the same rules as AppearanceVocabulary.isValidEntry but throws instead of falling
     * back; fromWording passes only values that met those rules or English fallbacks, so its
     * setter calls do not throw for bad catalogue text. The name argument becomes the message of
     * the NullPointerException and appears in the blank error.
     */
    private String validateEntry(String value, String name) {
        // Runs first, so a built builder reports IllegalStateException even for an invalid value.
        ensureNotBuilt();
        String checked = Objects.requireNonNull(value, name);
        if (checked.isBlank()) {
            throw new IllegalArgumentException("an appearance vocabulary entry must not be blank: " + name);
        }
        int length = checked.length();
        // Counts UTF-16 chars: a 512-char entry passes, a 513-char one throws.
        if (length > AppearanceVocabulary.MAX_ENTRY_LENGTH) {
            throw new IllegalArgumentException(
                    "appearance vocabulary entry length exceeds " + AppearanceVocabulary.MAX_ENTRY_LENGTH);
        }
        for (int i = 0; i < length; i++) {
            // Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F, so "Colour\n"
            // or a tab inside a label is rejected.
            if (Character.isISOControl(checked.charAt(i))) {
                throw new IllegalArgumentException("an appearance vocabulary entry must not contain control characters");
            }
        }
        return checked;
    }

    private void ensureNotBuilt() {
        if (built) {
            throw new IllegalStateException("an appearance vocabulary builder builds exactly once");
        }
    }
}
