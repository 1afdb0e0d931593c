/*
 * Collects the three theme file messages, starting from English defaults, and checks each
 * replacement before storing it. It produces one ThemeFileVocabulary, and the builder cannot be
 * changed or reused once build() has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Objects;

public final class VocabularyBuilder {
    String tooLarge = "The file is larger than {0} KiB.";
    String notText = "The file is not UTF-8 text.";
    String unreadable = "The file cannot be read: " + ThemeFileVocabulary.PLACEHOLDER;
    /**
     * Set by build(); after that, build() and every with-method throw IllegalStateException.
     */
    private boolean built;

    VocabularyBuilder() {
    }

    public VocabularyBuilder withTooLarge(String value) {
        tooLarge = validate(value, "tooLarge");
        return this;
    }

    public VocabularyBuilder withNotText(String value) {
        notText = validate(value, "notText");
        return this;
    }

    public VocabularyBuilder withUnreadable(String value) {
        unreadable = validate(value, "unreadable");
        return this;
    }

    public ThemeFileVocabulary build() {
        if (built) {
            throw new IllegalStateException("a theme file vocabulary builder builds exactly once");
        }
        built = true;
        return new ThemeFileVocabulary(this);
    }

    /**
     * Rejects null with a NullPointerException that names the entry, and rejects blank text and
     * anything over 512 characters. A 512-character message passes; a 513-character one fails.
     */
    private String validate(String value, String entry) {
        if (built) {
            throw new IllegalStateException("a closed theme file vocabulary builder cannot be authored");
        }
        String checked = Objects.requireNonNull(value, entry);
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a theme file vocabulary entry must not be blank: " + entry);
        }
        if (checked.length() > ThemeFileVocabulary.MAX_ENTRY_LENGTH) {
            throw new IllegalArgumentException("theme file vocabulary entry length exceeds " + ThemeFileVocabulary.MAX_ENTRY_LENGTH);
        }
        return checked;
    }
}
