package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/** Closed value grammar for configuration edits. */
abstract class ValueKind {
    /**
     * After stripping, a reference must start with exactly this text, so token( "a") with a space
     * is not a reference.
     */
    private static final String TOKEN_PREFIX = "token(\"";
    private static final String TOKEN_SUFFIX = "\")";

    /**
     * Builds a color-row grammar, optionally accepting a token(...) reference.
     *
     * @param allowToken
     *            whether to accept a token reference
     * @return a color grammar
     */
    static ValueKind color(boolean allowToken) {
        return new ColorKind(allowToken, true);
    }

    /**
     * Builds a color-row grammar that rejects the {@code token(...)} form.
     *
     * @return a color grammar without a token(...) reference
     */
    static ValueKind plainColor() {
        return new ColorKind(false, false);
    }

    /** Builds an integer-row grammar with optional token(...) support. */
    static ValueKind integerRange(int min, int max, boolean allowToken) {
        return new IntegerKind(min, max, allowToken);
    }

    /** duration in ms, ≥1 */
    static ValueKind duration() {
        return new DurationKind();
    }

    /** number in [0,1] */
    static ValueKind opacity() {
        return new OpacityKind();
    }

    /** true | false */
    static ValueKind flag() {
        return new BooleanKind();
    }

    /** one of the given choices */
    static ValueKind choice(List<String> choices) {
        return new ChoiceKind(choices);
    }

    /** non-blank font family */
    static ValueKind fontFamily() {
        return new FontFamilyKind();
    }

    /** positive font size */
    static ValueKind fontSize() {
        return new FontSizeKind();
    }

    /** font-token choice; blank clears */
    static ValueKind tokenRef(String targetToken, List<String> fontTokens) {
        return new TokenKind(targetToken, fontTokens);
    }

    /**
     * Returns the stored form, or throws IllegalArgumentException for text outside the grammar.
     * When called through ConfigOptionSpec.format, text is never null.
     */
    abstract String normalize(String text);

    /* Hands the option to the visitor method matching this kind. */
    abstract <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor);

    /** Whether this kind reports token support; false by default. */
    boolean allowsToken() {
        return false;
    }

    /** Extracts the name from a {@code token("name")} reference, or {@code null} when the text is not one. */
    static String tokenName(String text) {
        // Example: '  token("accent")  ' gives accent. For token(") the prefix and suffix overlap:
        // closeIndex 6 is below openIndex 7, so it returns null, and token("") returns null too.
        var trimmed = text.strip();
        if (!trimmed.startsWith(TOKEN_PREFIX) || !trimmed.endsWith(TOKEN_SUFFIX))
            return null;
        int openIndex = TOKEN_PREFIX.length();
        int closeIndex = trimmed.length() - TOKEN_SUFFIX.length();
        if (closeIndex <= openIndex)
            return null;
        var name = trimmed.substring(openIndex, closeIndex);
        // A name holding a quote or a backslash is refused, so the name is taken as written with
        // no unescaping.
        return name.indexOf('"') < 0 && name.indexOf('\\') < 0 ? name : null;
    }

    /** The {@code token(...)} spelling for the named token. */
    static String tokenFor(String name) {
        return "token(" + ConfigPathEditor.quote(name) + ")";
    }
}
