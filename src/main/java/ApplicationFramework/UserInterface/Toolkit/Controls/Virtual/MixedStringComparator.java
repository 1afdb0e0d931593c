/*
 * Orders cell texts so that anything parsing as a plain decimal number sorts numerically and
 * before all other text. Other text sorts by lower-cased code point, and exact comparison breaks
 * ties. compareMixed parses both texts and passes the results to compareParsed, which also accepts
 * values that were parsed earlier.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class MixedStringComparator {
    private MixedStringComparator() {
    }

    static int compareMixed(CharSequence first, CharSequence second) {
        return MixedStringComparator.compareParsed(MixedStringComparator.parseNumber(first), first, MixedStringComparator.parseNumber(second), second);
    }

    /**
     * NaN marks text that is not a number. If both are numbers, Double.compare decides; if only
     * one is, it sorts first. Otherwise the case-insensitive order applies, and
     * CharSequence.compare keeps texts that differ only in case in a fixed order, for example "A"
     * before "a".
     */
    static int compareParsed(double firstValue, CharSequence firstText, double secondValue, CharSequence secondText) {
        int firstNumber = !Double.isNaN(firstValue) ? 1 : 0;
        int secondNumber = !Double.isNaN(secondValue) ? 1 : 0;
        if (firstNumber != 0 && secondNumber != 0) {
            return Double.compare(firstValue, secondValue);
        }
        if (firstNumber != 0) {
            return -1;
        }
        if (secondNumber != 0) {
            return 1;
        }
        int ignoreCase = MixedStringComparator.compareIgnoreCase(firstText, secondText);
        if (ignoreCase != 0) {
            return ignoreCase;
        }
        return CharSequence.compare(firstText, secondText);
    }

    /**
     * Trims characters at or below space from both ends, drops one trailing '%' and allows one
     * leading sign. It then requires only digits plus at most one dot, with at least one digit.
     * For example, " -12.5% " parses to -12.5 and "50%" to 50, not 0.5, while "1e3", "." and
     * "1.2.3" give NaN.
     */
    static double parseNumber(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) <= ' ') {
            ++start;
        }
        while (end > start && text.charAt(end - 1) <= ' ') {
            --end;
        }
        if (end > start && text.charAt(end - 1) == '%') {
            --end;
        }
        int pos = start;
        if (pos < end) {
            char sign;
            sign = text.charAt(pos);
            if (sign == '+' || sign == '-') {
                ++pos;
            }
        }
        int digits = 0;
        int dots = 0;
        for (int k = pos; k < end; ++k) {
            char ch = text.charAt(k);
            if (ch >= '0' && ch <= '9') {
                ++digits;
                continue;
            }
            if (ch != '.') {
                return Double.NaN;
            }
            ++dots;
        }
        if (digits == 0 || dots > 1) {
            return Double.NaN;
        }
        // The scan above leaves parseDouble only a sign, digits and a single dot, so forms such as
        // ".5" and "5." are accepted.
        return Double.parseDouble(text.subSequence(start, end).toString());
    }

    /**
     * Compares lower-cased code points one at a time. When one text runs out, the text with fewer
     * characters left sorts first; for example, "abc" against "ABCd" leaves 0 against 1, so the
     * result is negative.
     */
    private static int compareIgnoreCase(CharSequence first, CharSequence second) {
        int length1 = first.length();
        int length2 = second.length();
        int index1 = 0;
        int index2 = 0;
        while (index1 < length1 && index2 < length2) {
            int cp1 = Character.codePointAt(first, index1);
            int cp2 = Character.codePointAt(second, index2);
            int lower1 = Character.toLowerCase(cp1);
            int lower2 = Character.toLowerCase(cp2);
            if (lower1 != lower2) {
                return Integer.compare(lower1, lower2);
            }
            index1 += Character.charCount(cp1);
            index2 += Character.charCount(cp2);
        }
        return Integer.compare(length1 - index1, length2 - index2);
    }
}
