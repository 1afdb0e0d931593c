package ApplicationFramework.UserInterface.Toolkit.Designed;

/** Unicode whitespace helpers working on code points. */
final class Whitespace {

    private Whitespace() {}

    /** Returns whether a code point is whitespace or a space character. */
    static boolean isWhitespace(final int codePoint) {
        // This adds space characters such as U+00A0, which Character.isWhitespace excludes.
        return Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint);
    }

    /** Returns whether a string consists only of whitespace. */
    static boolean isBlankText(final String source) {
        // An empty string counts as blank.
        return leadingWhitespaceEnd(source) == source.length();
    }

    /** Returns the string with leading and trailing whitespace removed. */
    static String trimTrailing(final String source) {
        // When the whole string is whitespace, this equals its length and the result is empty.
        final int firstContentCodePoint = leadingWhitespaceEnd(source);
        // Steps back by whole code points and never past the first content code point.
        int end = source.length();
        while (end > firstContentCodePoint) {
            final int codePoint = source.codePointBefore(end);
            if (!isWhitespace(codePoint)) {
                break;
            }
            // Steps back two chars for a supplementary code point, so surrogate pairs stay whole.
            end -= Character.charCount(codePoint);
        }
        return source.substring(firstContentCodePoint, end);
    }

    /** Finds where the leading whitespace run ends, using code-point boundaries. */
    private static int leadingWhitespaceEnd(final String source) {
        int codePointStart = 0;
        while (codePointStart < source.length()) {
            final int codePoint = source.codePointAt(codePointStart);
            if (!isWhitespace(codePoint)) {
                break;
            }
            codePointStart += Character.charCount(codePoint);
        }
        return codePointStart;
    }
}
