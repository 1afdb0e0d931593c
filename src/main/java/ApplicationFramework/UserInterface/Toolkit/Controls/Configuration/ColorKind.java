/*
 * Validates color text and stores it quoted, or, when token references are enabled, stores a
 * token("name") reference instead. Options of this kind go to the visitor's color row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** Color grammar, optionally accepting token(...). */
final class ColorKind extends ValueKind {
    /**
     * Controls whether normalize accepts a token reference; tokenAllowed only sets what
     * allowsToken reports, and the two are set independently.
     */
    private final boolean allowToken;
    private final boolean tokenAllowed;

    ColorKind(boolean allowToken, boolean tokenAllowed) {
        this.allowToken = allowToken;
        this.tokenAllowed = tokenAllowed;
    }

    @Override
    String normalize(String text) {
        // The token form is tried first, so with allowToken set, token("accent") is stored as a
        // reference and is never checked as a color.
        var token = allowToken ? tokenName(text) : null;
        if (token != null)
            return tokenFor(token);
        var color = text.strip();
        // ConfigReader.isColor decides which color spellings pass.
        if (!ConfigReader.isColor(color))
            throw new IllegalArgumentException(allowToken ? "expected #AARRGGBB color or token(\"<name>\")" : "expected #AARRGGBB color");
        return ConfigPathEditor.quote(color);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitColor(option);
    }

    @Override
    boolean allowsToken() {
        return tokenAllowed;
    }
}
