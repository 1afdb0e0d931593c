/*
 * Lets one font token name another font token, given as a bare name or a token("name") reference,
 * and always stores the token(...) spelling. Blank input clears the value. The choice row lists
 * the known tokens after an empty entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The name of another font token, typed plainly or as a {@code token(...)} reference; blank clears.
 */
final class TokenKind extends ValueKind {
    private final String targetToken;
    private final List<String> fontTokens;
    /**
     * The leading empty string gives the choice row a way to clear the value.
     */
    private final List<String> choicesWithEmpty;

    TokenKind(String targetToken, List<String> fontTokens) {
        this.targetToken = targetToken;
        this.fontTokens = List.copyOf(fontTokens);
        var choices = new ArrayList<String>();
        choices.add("");
        choices.addAll(fontTokens);
        this.choicesWithEmpty = List.copyOf(choices);
    }

    @Override
    String normalize(String text) {
        var token = text.strip();
        // Blank or whitespace-only text returns null instead of a stored string.
        if (token.isEmpty())
            return null;
        // A reference is unwrapped and other text is used as the name, so both body and
        // token("body") store token("body").
        var name = tokenName(token);
        if (name == null)
            name = token;
        // A token may not name itself.
        if (name.equals(targetToken))
            throw new IllegalArgumentException("token(\"%s\") names the token it sets".formatted(name));

        // The name must be one of the font tokens given at construction.
        if (!fontTokens.contains(name))
            throw new IllegalArgumentException("token(\"%s\") names no font token".formatted(name));

        return tokenFor(name);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitChoice(option, choicesWithEmpty);
    }
}
