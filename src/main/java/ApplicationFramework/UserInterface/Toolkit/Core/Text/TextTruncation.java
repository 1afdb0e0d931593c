package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Calculates the longest surrogate-safe prefix within a caller-supplied width function.<br>
 * The search assumes width is monotonic on successive code-unit prefixes.<br>
 */
public final class TextTruncation {

    /**
     * 省略記号。<br>
     * Ellipsis character.
     */
    public static final char ELLIPSIS = '…';

    private TextTruncation() {
    }

    /**
     * Finds the longest prefix whose measured width fits.<br>
     *
     * @param widths       prefix widths<br>
     *                     prefix widths
     * @param characters   text<br>
     *                     text
     * @param textLength   leading length to consider<br>
     *                     leading length to consider
     * @param maximumWidth width available for the prefix<br>
     *                     width available for the prefix
     * @return best character length<br>
     * best character length
     */
    public static int fitPrefixLength(WidthFunction widths, char[] characters, int textLength, int maximumWidth) {
        // Binary search over requested lengths 1 to textLength. Each length is snapped down to a
        // boundary before it is measured. Correct only if widths never shrink as the prefix grows.
        final var checkedWidths = Objects.requireNonNull(widths, "widths");
        final var checkedCharacters = Objects.requireNonNull(characters, "characters");
        checkTextLength(checkedCharacters, textLength);
        if (maximumWidth < 0) {
            throw new IllegalArgumentException("budget must be non-negative");
        }
        // 0 means nothing fits or the text is empty; widthAt is never called with 0.
        var longestFittingLength = 0;
        var lower = 1;
        var upper = textLength;
        while (lower <= upper) {
            final var middleLength = (lower + upper) / 2;
            final var candidateLength = prefixLength(checkedCharacters, textLength, middleLength);
            // Several requests can snap to the same boundary. One already accepted needs no new
            // measurement, so the search moves right.
            if (candidateLength <= longestFittingLength) {
                lower = middleLength + 1;
            } else if (checkedWidths.widthAt(candidateLength) <= maximumWidth) {
                longestFittingLength = candidateLength;
                lower = middleLength + 1;
            } else {
                // The snapped candidate is at most middle, so cutting below it also drops every
                // request that would snap back to it.
                upper = candidateLength - 1;
            }
        }
        return longestFittingLength;
    }

    /**
     * Returns the prefix length, at most the request, that splits no surrogate pair or mark sequence.<br>
     *
     * @param characters        text<br>
     *                          text
     * @param textLength        leading length to consider<br>
     *                          leading length to consider
     * @param requestedLength   requested length<br>
     *                          requested length
     * @return accepted character length<br>
     * accepted character length
     */
    public static int prefixLength(char[] characters, int textLength, int requestedLength) {
        return prefixLength(characters, 0, textLength, requestedLength);
    }

    /**
     * Selects a prefix of characters[start, start + textLength), in UTF-16 code units.<br>
     *
     * @param characters        backing code unit storage<br>
     *                          backing code unit storage
     * @param start             first character to examine<br>
     *                          first character to examine
     * @param textLength        number of code units to consider<br>
     *                          number of code units to consider
     * @param requestedLength   requested length relative to start<br>
     *                          requested length relative to start
     * @return accepted character length<br>
     * accepted character length
     */
    public static int prefixLength(char[] characters, int start, int textLength, int requestedLength) {
        final var checkedCharacters = Objects.requireNonNull(characters, "characters");
        // Written as start > length - textLength so start + textLength cannot overflow int.
        if (start < 0 || textLength < 0 || start > checkedCharacters.length - textLength) {
            throw new IndexOutOfBoundsException("Invalid text range: " + start + ", " + textLength);
        }
        if (requestedLength < 0) {
            throw new IllegalArgumentException("candidateLength must be non-negative");
        }
        var length = Math.min(requestedLength, textLength);
        if (length <= 0) {
            return 0;
        }
        final var candidateEnd = start + length;
        // An end just after a high surrogate would split a pair, so that unit is dropped.
        if (Character.isHighSurrogate(checkedCharacters[candidateEnd - 1])) {
            --length;
        }
        while (length > 0 && length < textLength
                && continuesCluster(checkedCharacters, start, textLength, length)) {
            length = previousBoundary(checkedCharacters, start, length);
        }
        return length;
    }

    /**
     * Returns whether the code point at index is a combining mark.<br>
     *
     * @param characters  source text to inspect<br>
     *                    source text to inspect
     * @param textLength  number of code units to consider<br>
     *                    number of code units to consider
     * @param index       index to examine<br>
     *                    index to examine
     * @return whether the index lies inside a mark sequence<br>
     * whether the index lies inside a mark sequence
     */
    /**
     * {@link #prefixLength(char[], int, int, int)} under another name.
     */
    public static int safePrefixLength(char[] characters, int start, int textLength, int requestedLength) {
        return prefixLength(characters, start, textLength, requestedLength);
    }

    private static boolean continuesCluster(char[] characters, int start, int textLength, int index) {
        // The limit keeps codePointAt from pairing a high surrogate with a unit beyond the window.
        // Mn, Me and Mc all count as marks.
        final var type = Character.getType(Character.codePointAt(characters, start + index, start + textLength));
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    /**
     * Returns the previous boundary while moving a surrogate pair as one unit.<br>
     */
    private static int previousBoundary(char[] characters, int start, int end) {
        // Steps back one unit, or two when that would land between a high and a low surrogate.
        var index = end - 1;
        if (index <= 0) {
            return 0;
        }
        final var trailing = characters[start + index];
        final var leading = characters[start + index - 1];
        return Character.isLowSurrogate(trailing) && Character.isHighSurrogate(leading) ? index - 1 : index;
    }

    /**
     * Checks that the text length lies within the array.<br>
     */
    private static void checkTextLength(char[] characters, int textLength) {
        if (textLength < 0 || textLength > characters.length) {
            throw new IndexOutOfBoundsException("Invalid text length: " + textLength);
        }
    }

}
