package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Consumer of streamed text characters.<br>
 * Sources call {@link #begin()} and then append the characters of one value.
 */
public interface TextSink {

    /**
     * Starts receiving one value.
     */
    void begin();

    /**
     * Current sink length.
     *
     * @return length
     */
    int length();

    /**
     * Appends a single character.
     *
     * @param character character to append
     */
    void append(char character);

    /**
     * Appends a character sequence.
     *
     * @param sequence character sequence to append
     */
    default void appendSequence(CharSequence sequence) {
        // Length is re-read on every pass, so a sequence that changes while being appended is
        // followed as it changes.
        if (sequence == null) {
            throw new NullPointerException("value");
        }
        for (var index = 0; index < sequence.length(); index++) {
            this.append(sequence.charAt(index));
        }
    }

    /**
     * Appends a character range.
     *
     * @param characters character storage to read
     * @param start offset where the first character starts
     * @param count character count supplied from that offset
     * @exception NullPointerException when storage is null
     * @exception IndexOutOfBoundsException when offset or count is negative,
     *                                      or when the range exceeds storage length
     */
    default void appendChars(char[] characters, int start, int count) {
        if (characters == null) {
            throw new NullPointerException("characters");
        }
        // Written as start > length - count so start + count cannot overflow int. For example,
        // start 5 and count Integer.MAX_VALUE are rejected.
        if (start < 0 || count < 0 || start > characters.length - count) {
            throw new IndexOutOfBoundsException("Invalid character range");
        }
        var end = start + count;
        for (var index = start; index < end; index++) {
            this.append(characters[index]);
        }
    }

    /**
     * {@link #appendChars(char[], int, int)} under the names some writers use.
     */
    default void append(char[] characters, int start, int count) {
        appendChars(characters, start, count);
    }

    default void appendRegion(char[] characters, int start, int count) {
        appendChars(characters, start, count);
    }

    /**
     * Appends a range of a UTF-8 region.
     *
     * @param region UTF-8 region to read
     * @param start offset in the region
     * @param size byte count to append
     * @exception NullPointerException when region is null
     */
    default void appendRegion(Utf8Text region, int start, int size) {
        Objects.requireNonNull(region, "region").writeTo(start, size, this);
    }

    /**
     * Appends a seven-bit ASCII byte range; all bytes are checked before any is appended.
     *
     * @param input byte storage to read
     * @param start offset where source byte range starts
     * @param count byte count to read from the offset
     * @exception NullPointerException when input is null
     * @exception IllegalArgumentException when it finds a byte outside 0x00-0x7f
     * @exception IndexOutOfBoundsException when offset or count is negative, or
     *                                      when the range exceeds input length
     */
    default void appendAscii(byte[] input, int start, int count) {
        if (input == null) {
            throw new NullPointerException("bytes");
        }
        if (start < 0 || count < 0 || start > input.length - count) {
            throw new IndexOutOfBoundsException("Invalid ASCII range");
        }
        var end = start + count;
        // The check pass finishes before the append pass, so a bad byte leaves the sink untouched.
        for (var index = start; index < end; index++) {
            // The mask maps negative bytes to 128-255, which are the ones rejected.
            if ((input[index] & 0xff) > 0x7f) {
                throw new IllegalArgumentException("Non-ASCII byte at index " + index);
            }
        }
        for (var index = start; index < end; index++) {
            this.append((char) (input[index] & 0xff));
        }
    }

    /**
     * Appends signed decimal long ASCII characters.
     *
     * @param value signed long value
     */
    default void appendLong(long value) {
        if (value == 0L) {
            this.append('0');
            return;
        }
        // Negating Long.MIN_VALUE overflows back to itself, so its digits are written as a
        // literal.
        if (value == Long.MIN_VALUE) {
            this.appendSequence("-9223372036854775808");
            return;
        }
        var remaining = value;
        if (remaining < 0L) {
            this.append('-');
            remaining = -remaining;
        }
        var divisor = 1L;
        // Finds the highest power of ten not above the value. For 305 that is 100, and the digits
        // come out as 3, 0, 5. Inner zeros are kept because every power is visited.
        while (remaining / divisor >= 10L) {
            divisor *= 10L;
        }
        while (divisor != 0L) {
            this.append((char) ('0' + (remaining / divisor)));
            remaining %= divisor;
            divisor /= 10L;
        }
    }

}
