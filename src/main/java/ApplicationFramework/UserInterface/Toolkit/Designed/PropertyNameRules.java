package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.List;

/** Character-level checks for names, and splitting text on whitespace. */
final class PropertyNameRules {

    // The exact length of a short id.
    private static final int ID_LENGTH = 12;

    // Every number of up to this many decimal digits fits a signed 64-bit integer.
    private static final int MAX_SAFE_DIGITS = 18;

    private PropertyNameRules() {
    }

    /** Whether a segment begins with a lower-case letter and continues with letters and digits. */
    static boolean isSegment(String text) {
        return isSegment(text, 0, text.length(), false);
    }

    /** Whether a name is one or more segments joined by dots. */
    static boolean isDotted(String text) {
        return isDotted(text, false);
    }

    /** Whether a name is one or more segments joined by dots, where segments may also carry hyphens after their first letter. */
    static boolean isHyphenatedDotted(String text) {
        return isDotted(text, true);
    }

    /** Whether a name is a kebab-case word: a lower-case letter followed by lower-case letters, digits and hyphens. */
    static boolean isKebab(String text) {
        if (text.isEmpty()) {
            return false;
        }
        if (!isLower(text.charAt(0))) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean allowed = isLower(c) || isDigit(c) || c == '-';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /** Whether a name is a short id: twelve digits or lower-case letters other than i, l, o and u. */
    static boolean isShortId(String text) {
        if (text.length() != ID_LENGTH) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean lower = isLower(c) && c != 'i' && c != 'l' && c != 'o' && c != 'u';
            if (!isDigit(c) && !lower) {
                return false;
            }
        }
        return true;
    }

    /** Whether a name is a positive decimal number without a leading zero. */
    static boolean isCanonicalNumber(String text) {
        if (text.isEmpty() || text.charAt(0) == '0') {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Whether a name is a canonical number short enough to fit a signed 64-bit integer. */
    static boolean isSafeInteger(String text) {
        return text.length() <= MAX_SAFE_DIGITS && isCanonicalNumber(text);
    }

    /** Whether a name is a code identifier. */
    static boolean isIdentifier(String text) {
        if (text.isEmpty()) {
            return false;
        }
        char first = text.charAt(0);
        if (!isLetter(first) && first != '_') {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isLetter(c) && !isDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits text into tokens at runs of whitespace. Text without whitespace, the empty string included, is its one token;
     * otherwise empty tokens at the end are dropped.
     */
    static List<String> splitWords(String text) {
        var tokens = new ArrayList<String>();
        int start = 0;
        int i = 0;
        int length = text.length();
        while (i < length) {
            if (isSpace(text.charAt(i))) {
                tokens.add(text.substring(start, i));
                i = skipSpaces(text, i);
                start = i;
                continue;
            }
            i++;
        }
        tokens.add(text.substring(start));
        if (tokens.size() == 1) {
            return tokens;
        }
        // Trailing whitespace leaves empty tokens at the end; drop them.
        while (!tokens.isEmpty() && tokens.getLast().isEmpty()) {
            tokens.removeLast();
        }
        return tokens;
    }

    // The names the callers use for the rules above, by what they check.

    /** A property name. */
    static boolean isValid(String text) {
        return isHyphenatedDotted(text);
    }

    /** A node key. */
    static boolean isValidKey(String text) {
        return isDotted(text);
    }

    /** A node's permanent identity. */
    static boolean isValidPermanent(String text) {
        return isShortId(text);
    }

    /** A command slot name. */
    static boolean isValidName(String text) {
        return isSegment(text);
    }

    /** A track length. */
    static boolean isPositiveLength(String text) {
        return isCanonicalNumber(text);
    }

    static List<String> split(String text) {
        return splitWords(text);
    }

    static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\u000B' || c == '\f' || c == '\r';
    }

    private static int skipSpaces(String text, int i) {
        int j = i;
        while (j < text.length() && isSpace(text.charAt(j))) {
            j++;
        }
        return j;
    }

    private static boolean isDotted(String text, boolean hyphens) {
        int start = 0;
        for (;;) {
            int dot = text.indexOf('.', start);
            int end = dot < 0 ? text.length() : dot;
            if (!isSegment(text, start, end, hyphens)) {
                return false;
            }
            if (dot < 0) {
                return true;
            }
            start = dot + 1;
        }
    }

    private static boolean isSegment(String text, int start, int end, boolean hyphens) {
        if (start >= end) {
            return false;
        }
        if (!isLower(text.charAt(start))) {
            return false;
        }
        for (int i = start + 1; i < end; i++) {
            char c = text.charAt(i);
            boolean allowed = isLetter(c) || isDigit(c) || (hyphens && c == '-');
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLower(char c) {
        return c >= 'a' && c <= 'z';
    }

    private static boolean isLetter(char c) {
        return isLower(c) || c >= 'A' && c <= 'Z';
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
