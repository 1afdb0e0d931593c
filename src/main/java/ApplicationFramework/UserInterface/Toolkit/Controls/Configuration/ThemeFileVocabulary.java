/*
 * Immutable set of three user-facing messages for theme file load failures, copied from a
 * VocabularyBuilder. defaults() returns a shared instance that holds the builder's default
 * wording.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Objects;

public final class ThemeFileVocabulary {
    /**
     * Marker that a message may contain for a value to be substituted; the default unreadable
     * message ends with it.
     */
    public static final String PLACEHOLDER = "{0}";
    public static final int MAX_ENTRY_LENGTH = 512;
    private static final ThemeFileVocabulary DEFAULT = buildDefault();
    private final String tooLarge;
    private final String notText;
    private final String unreadable;

    /**
     * Package-private, so instances come only from a builder. The builder's literal defaults and
     * its validation keep every field non-null, which equals relies on.
     */
    ThemeFileVocabulary(VocabularyBuilder builder) {
        tooLarge = builder.tooLarge;
        notText = builder.notText;
        unreadable = builder.unreadable;
    }

    public static ThemeFileVocabulary defaults() {
        return DEFAULT;
    }

    public static VocabularyBuilder builder() {
        return new VocabularyBuilder();
    }

    public String getTooLarge() {
        return tooLarge;
    }

    public String getNotText() {
        return notText;
    }

    public String getUnreadable() {
        return unreadable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemeFileVocabulary candidate)) {
            return false;
        }
        return tooLarge.equals(candidate.tooLarge)
                && notText.equals(candidate.notText)
                && unreadable.equals(candidate.unreadable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tooLarge, notText, unreadable);
    }

    private static ThemeFileVocabulary buildDefault() {
        return new VocabularyBuilder().build();
    }
}
