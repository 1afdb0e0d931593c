/*
 * Converts between a string and its double-quoted literal spelling, so that unquote(quote(v))
 * returns v. quote escapes quote and backslash with a backslash, newline, carriage return and tab
 * by letter, and other characters below 0x20 as four-digit hex escapes. unquote reverses these
 * escapes and rejects raw quotes and control characters. Both directions reject unpaired
 * surrogates.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

/** Quotes and unquotes string literals, escaping quotes, backslashes and control characters. */
final class StringLiterals {

    private StringLiterals() {
    }

    static String quote(String value) {
        // Checked first, so an unpaired surrogate fails before any output is built.
        requireWellFormed(value);
        var out = new StringBuilder().append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A quote or backslash gets this prefix and then reaches the final else, which appends
            // the character itself: a"b is spelled "a\"b".
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            if (c == '\n') {
                out.append("\\n");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c == '\t') {
                out.append("\\t");
            } else if (c < 0x20) {
                String hex = Integer.toHexString(c);
                out.append("\\u").append("0".repeat(4 - hex.length())).append(hex);
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static String unquote(String spelling) {
        int last = spelling.length() - 1;
        // last < 1 rejects inputs shorter than two characters, so a lone quote never counts as
        // both the opening and the closing one.
        if (last < 1 || spelling.charAt(0) != '"' || spelling.charAt(last) != '"') {
            throw new IllegalArgumentException("expected a quoted literal");
        }
        var out = new StringBuilder();
        for (int i = 1; i < spelling.length() - 1; i++) {
            char c = spelling.charAt(i);
            if (c == '\\') {
                i++;
                // A backslash just before the closing quote is incomplete, because that quote must
                // end the literal.
                if (i >= spelling.length() - 1) {
                    throw new IllegalArgumentException("incomplete literal escape");
                }
                char escape = spelling.charAt(i);
                if (escape == 'n') {
                    c = '\n';
                } else if (escape == 'r') {
                    c = '\r';
                } else if (escape == 't') {
                    c = '\t';
                } else if (escape == '"' || escape == '\\') {
                    c = escape;
                } else if (escape == 'u') {
                    if (i + 4 >= spelling.length() - 1) {
                        throw new IllegalArgumentException("incomplete Unicode escape");
                    }
                    // A non-hex digit makes parseInt throw NumberFormatException, which is an
                    // IllegalArgumentException, like the other rejections here.
                    c = (char) Integer.parseInt(spelling.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    throw new IllegalArgumentException("unknown literal escape: " + escape);
                }
            } else if (c == '"' || c < 0x20) {
                throw new IllegalArgumentException("invalid literal character");
            }
            out.append(c);
        }
        var value = out.toString();
        requireWellFormed(value);
        return value;
    }

    private static void requireWellFormed(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isHighSurrogate(c)) {
                // Skips the low surrogate that must follow at once, so the next pass does not see
                // it as unpaired.
                i++;
                if (i >= value.length() || !Character.isLowSurrogate(value.charAt(i))) {
                    throw new IllegalArgumentException("unpaired Unicode surrogate");
                }
            } else if (Character.isLowSurrogate(c)) {
                throw new IllegalArgumentException("unpaired Unicode surrogate");
            }
        }
    }
}
