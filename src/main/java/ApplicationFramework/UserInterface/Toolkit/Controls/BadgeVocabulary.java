/*
 * Holds the four severity words shown on badges and maps a BadgeSeverity to its word. Values come
 * either from a BadgeVocabularyBuilder, whose setters reject bad input, or from fromWording, which
 * reads each word from a PluralTable and falls back to the key's default text when an entry fails
 * isValid. Each instance builds one BadgeWordPalette from its four strings in the constructor.
 * textFor passes that palette to BadgeSeverity.resolve, so the severity subclass itself picks
 * which palette entry is used.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import Foundation.Words.PluralKey;
import Foundation.Words.PluralTable;
import java.util.List;
import java.util.Objects;

/**
 * Immutable badge label wording. Construct with a {@link BadgeVocabularyBuilder} or
 * {@link #fromWording(PluralTable)}.
 */
public final class BadgeVocabulary {
    /** Default severity words. Order is stable: informational, success, caution, critical. */
    public static final PluralKey INFORMATIONAL_WORD = new PluralKey("BADGE_INFORMATIONAL", "Informational");
    public static final PluralKey SUCCESS_WORD = new PluralKey("BADGE_SUCCESS", "Success");
    public static final PluralKey CAUTION_WORD = new PluralKey("BADGE_CAUTION", "Caution");
    public static final PluralKey CRITICAL_WORD = new PluralKey("BADGE_CRITICAL", "Critical");

    /**
     * Same order as the constants above; List.of makes the list unmodifiable and rejects null
     * elements.
     */
    public static final List<PluralKey> ALL_WORDS = List.of(
        INFORMATIONAL_WORD,
        SUCCESS_WORD,
        CAUTION_WORD,
        CRITICAL_WORD
    );


    /**
     * Shared upper bound in chars: the builder throws for longer words, while fromWording falls
     * back to the default text.
     */
    public static final int MAX_LENGTH = 512;

    /**
     * Built from an untouched builder, so it carries the four default texts. This works only
     * because the key constants are declared above it, and static fields initialise in textual
     * order.
     */
    private static final BadgeVocabulary DEFAULT = createDefault();

    private final String informational;
    private final String success;
    private final String caution;
    private final String critical;
    /**
     * Created once per instance from the final words and used only by textFor.
     */
    private final BadgeWordPalette renderer;

    /**
     * Only reachable through the builder's build call, so every field holds either a default text
     * or a value that validate accepted.
     */
    BadgeVocabulary(final BadgeVocabularyBuilder builder) {
        informational = builder.informational;
        success = builder.success;
        caution = builder.caution;
        critical = builder.critical;
        renderer = new BadgeWordPalette(informational, success, caution, critical);
    }

    public static BadgeVocabulary defaults() {
        return DEFAULT;
    }

    /**
     * Each word is looked up and checked on its own. An invalid entry falls back to that key's
     * default text instead of rejecting the whole vocabulary, and the fallback and accepted texts
     * then pass the setters' identical checks.
     */
    public static BadgeVocabulary fromWording(final PluralTable wording) {
        Objects.requireNonNull(wording, "wording");
        final BadgeVocabularyBuilder builder = builder();
        builder.setInformational(wordingOf(wording, INFORMATIONAL_WORD));
        builder.setSuccess(wordingOf(wording, SUCCESS_WORD));
        builder.setCaution(wordingOf(wording, CAUTION_WORD));
        builder.setCritical(wordingOf(wording, CRITICAL_WORD));
        return builder.build();
    }

    /** Starts a badge vocabulary builder. */
    public static BadgeVocabularyBuilder builder() {
        return new BadgeVocabularyBuilder();
    }

    public String getInformational() {
        return informational;
    }

    public String getSuccess() {
        return success;
    }

    public String getCaution() {
        return caution;
    }

    public String getCritical() {
        return critical;
    }

    /** Returns the visible word for a severity. */
    public String textFor(final BadgeSeverity severity) {
        // A null severity throws NullPointerException naming severity. Otherwise the subclass's
        // pick chooses the palette method; for example, CAUTION ends up calling
        // renderer.caution().
        return Objects.requireNonNull(severity, "severity").resolve(renderer);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BadgeVocabulary)) {
            return false;
        }
        final BadgeVocabulary other = (BadgeVocabulary) o;
        // Compares the four words only; renderer is derived from them, and hashCode uses the same
        // four fields.
        return informational.equals(other.informational)
            && success.equals(other.success)
            && caution.equals(other.caution)
            && critical.equals(other.critical);
    }

    @Override
    public int hashCode() {
        return Objects.hash(informational, success, caution, critical);
    }

    private static BadgeVocabulary createDefault() {
        return new BadgeVocabularyBuilder().build();
    }

    /**
     * Returns the table text when isValid accepts it, otherwise the key's default text. For
     * example, a blank entry or a 600-char entry yields the default.
     */
    private static String wordingOf(final PluralTable wording, final PluralKey key) {
        final String text = wording.select(key);
        return isValid(text) ? text : key.defaultText();
    }

    private static boolean isValid(final String text) {
        final int length = text.length();
        // Applies the same rules as the builder's validate (non-blank, at most MAX_LENGTH chars,
        // no ISO control character such as tab or newline), but reports failure as false instead
        // of an exception.
        if (text.isBlank() || length > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (Character.isISOControl(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
