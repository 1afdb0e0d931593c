/*
 * Collects the four badge words, starting from each key's default text, and turns them into one
 * BadgeVocabulary. Every setter goes through validate, which rejects null, blank, overlong or
 * control-character values. Both validate and build check the built flag, so after the first build
 * any further setter call or build throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Authors a badge vocabulary. Single-use; built once and then closed. */
public final class BadgeVocabularyBuilder {
    /**
     * Package-private so the BadgeVocabulary constructor reads them directly; any field never set
     * keeps its key's default text.
     */
    String informational = BadgeVocabulary.INFORMATIONAL_WORD.defaultText();
    String success = BadgeVocabulary.SUCCESS_WORD.defaultText();
    String caution = BadgeVocabulary.CAUTION_WORD.defaultText();
    String critical = BadgeVocabulary.CRITICAL_WORD.defaultText();

    private boolean built;

    BadgeVocabularyBuilder() {
    }

    public BadgeVocabularyBuilder setInformational(final String value) {
        this.informational = validate(value, "informational");
        return this;
    }

    public BadgeVocabularyBuilder setSuccess(final String value) {
        this.success = validate(value, "success");
        return this;
    }

    public BadgeVocabularyBuilder setCaution(final String value) {
        this.caution = validate(value, "caution");
        return this;
    }

    public BadgeVocabularyBuilder setCritical(final String value) {
        this.critical = validate(value, "critical");
        return this;
    }

    public BadgeVocabulary build() {
        if (built) {
            throw new IllegalStateException("a badge vocabulary builder builds exactly once");
        }
        // Set before constructing the vocabulary, which copies the four values. Any later setter
        // or build on this builder then fails fast.
        built = true;
        return new BadgeVocabulary(this);
    }

    private String validate(final String value, final String name) {
        if (built) {
            throw new IllegalStateException("a closed badge vocabulary builder cannot be authored");
        }
        // Checked in order: null throws NullPointerException carrying the field name; then blank,
        // longer than MAX_LENGTH, or containing an ISO control character each throws
        // IllegalArgumentException.
        final String checked = Objects.requireNonNull(value, name);
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a badge vocabulary entry must not be blank: " + name);
        }
        if (checked.length() > BadgeVocabulary.MAX_LENGTH) {
            throw new IllegalArgumentException(
                "badge vocabulary entry length exceeds " + BadgeVocabulary.MAX_LENGTH);
        }
        for (int i = 0; i < checked.length(); i++) {
            if (Character.isISOControl(checked.charAt(i))) {
                throw new IllegalArgumentException(
                    "a badge vocabulary entry must not contain control characters");
            }
        }
        return checked;
    }
}
