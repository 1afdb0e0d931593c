package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;

/// Sink implementation that materializes UTF-16 text into a compact character array.
///
/// The buffer grows geometrically up to a configured maximum capacity.
public final class TextBuilder implements TextSink {

    /**
     * Used as the no-argument initial capacity and as the floor for every growth step.
     */
    private static final int DEFAULT_CAPACITY = 64;

    private char[] buffer;
    private final int maxCapacity;
    private int length;

    /// Creates a builder with the default initial capacity and no explicit maximum.
    public TextBuilder() {
        this(DEFAULT_CAPACITY, Integer.MAX_VALUE);
    }

    /// Creates a builder with an initial capacity and no explicit maximum.
    ///
    /// @param initialCapacity initial character capacity.
    public TextBuilder(int initialCapacity) {
        this(initialCapacity, Integer.MAX_VALUE);
    }

    /// Creates a builder with an initial capacity and maximum capacity.
    ///
    ///
    /// @param initialCapacity initial UTF-16 character capacity.
    /// @param maximumCapacity largest allowed length. Exceeding it fails before allocation.
    public TextBuilder(int initialCapacity, int maximumCapacity) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("initialCapacity must be non-negative");
        if (maximumCapacity < 0)
            throw new IllegalArgumentException("maximumCapacity must be non-negative");
        if (initialCapacity > maximumCapacity)
            throw new IllegalArgumentException("initialCapacity must not exceed maximumCapacity");
        this.buffer = new char[initialCapacity];
        this.maxCapacity = maximumCapacity;
    }

    /// Resets the builder to empty text. Previously written slots are zeroed here, so
    /// [getBuffer](#getBuffer) never yields stale characters.
    @Override
    public void begin() {
        clearRange(0, length);
        length = 0;
    }

    /// Truncates the text to a new length, zeroing the slots it vacates so previously written
    /// characters cannot resurface through [getBuffer](#getBuffer).
    ///
    /// @param newLength the resulting length. Must lie within `[0, length]`.
    ///
    /// @throws IndexOutOfBoundsException If `newLength` lies outside `[0, length]`.
    public void setLength(int newLength) {
        if (newLength < 0 || newLength > length)
            throw new IndexOutOfBoundsException("newLength: " + newLength);
        clearRange(newLength, length);
        length = newLength;
    }

    /// Zeroes the buffer slots between `start` (inclusive) and `end` (exclusive). A no-op when `start`
    /// is not below `end`.
    ///
    /// @param start inclusive index of the first slot to zero.
    /// @param end exclusive index bounding the range to zero.
    private void clearRange(int start, int end) {
        if (start >= end) return;
        java.util.Arrays.fill(buffer, start, end, '\0');
    }

    /// Returns the number of characters currently appended.
    @Override
    public int length() {
        return length;
    }

    /// Appends a single UTF-16 character.
    @Override
    public void append(char character) {
        // The limit is checked before any allocation, and both checks run before the store, so a
        // failure leaves the text unchanged.
        ensureCapacity(reserve(1));
        buffer[length++] = character;
    }

    @Override
    public void appendSequence(CharSequence sequence) {
        if (sequence == null) throw new NullPointerException("value");
        appendSequence(sequence, sequence.length());
    }

    /// Appends the first `valueLength` characters of a caller-bound sequence.
    public void appendSequence(CharSequence sequence, int valueLength) {
        if (sequence == null) throw new NullPointerException("value");
        if (valueLength < 0) throw new IllegalArgumentException("valueLength must not be negative");
        // Example: length 10 plus valueLength 5 reserves 15. The length is set only after every
        // charAt succeeds, so a short sequence that throws leaves the visible text unchanged.
        int newLength = reserve(valueLength);
        ensureCapacity(newLength);
        int destinationOffset = length;
        for (int i = 0; i < valueLength; i++)
            buffer[destinationOffset + i] = sequence.charAt(i);
        length = newLength;
    }

    /// Appends a caller-bound character slice.
    ///
    /// @param source characters to append.
    /// @param offset inclusive source offset.
    /// @param count number of characters to append.
    ///
    /// @throws NullPointerException If `source` is null.
    /// @throws IndexOutOfBoundsException If the requested source range is out of bounds.
    @Override
    public void appendChars(char[] source, int offset, int count) {
        if (source == null) throw new NullPointerException("source");
        if (offset < 0 || count < 0 || offset > source.length - count)
            throw new IndexOutOfBoundsException("Invalid character range");
        int newLength = reserve(count);
        ensureCapacity(newLength);
        System.arraycopy(source, offset, buffer, length, count);
        length = newLength;
    }

    /// Appends a UTF-8 source range directly from storage into this builder's buffer.
    @Override
    public void appendRegion(Utf8Text region, int start, int end) {
        if (region == null) throw new NullPointerException("region");
        // The decoded length is measured first so capacity can be reserved once. copyChars must
        // then write exactly that many characters.
        int decodedLength = region.lengthWithReplacement(start, end);
        int newLength = reserve(decodedLength);
        ensureCapacity(newLength);
        if (region.copyChars(start, end, buffer, length) != decodedLength)
            throw new IllegalStateException("UTF-8 decoded length changed during append");
        // The length advances only after the count check, so a mismatch leaves it as it was.
        length = newLength;
    }

    /// Widens a caller-bound ASCII byte slice into the builder's UTF-16 buffer.
    ///
    /// @param bytes ASCII bytes to append.
    /// @param offset inclusive source offset.
    /// @param count number of bytes to append.
    ///
    /// @throws NullPointerException If `bytes` is null.
    /// @throws IndexOutOfBoundsException If the requested byte range is out of bounds.
    /// @throws IllegalArgumentException If any selected byte has its high bit set.
    @Override
    public void appendAscii(byte[] bytes, int offset, int count) {
        if (bytes == null) throw new NullPointerException("bytes");
        if (offset < 0 || count < 0 || offset > bytes.length - count)
            throw new IndexOutOfBoundsException("Invalid ASCII range");
        int end = offset + count;
        // Every byte is checked before anything is written, so one bad byte leaves the builder
        // unchanged.
        for (int i = offset; i < end; i++) {
            if ((bytes[i] & 0xFF) > 0x7F)
                throw new IllegalArgumentException("Non-ASCII byte at index " + i);
        }
        ensureCapacity(reserve(count));
        for (int i = offset; i < end; i++) {
            int unsigned = bytes[i] & 0xFF;
            buffer[length++] = (char) unsigned;
        }
    }

    /// Appends a signed decimal rendering of a long value.
    @Override
    public void appendLong(long value) {
        // Negating MIN_VALUE overflows back to itself, so its digits are appended as literal text.
        if (value == Long.MIN_VALUE) {
            appendSequence("-9223372036854775808");
            return;
        }
        if (value == 0) {
            append('0');
            return;
        }
        int start = length;
        long current = value;
        // start moves past the sign so the digit loop stops before overwriting it.
        if (current < 0) {
            append('-');
            start++;
            current = -current;
        }
        int digits = 1;
        // Digits are counted first so all space is reserved in one step. Example: 1234 gives 4.
        for (long value0 = current; value0 >= 10L; value0 /= 10L) digits++;
        ensureCapacity(reserve(digits));
        length += digits;
        int index = length - 1;
        // Digits are written from the last slot backwards. Example: -42 writes '-' at 0, then '2'
        // at 2 and '4' at 1.
        do {
            buffer[index--] = (char) ('0' + current % 10L);
            current /= 10L;
        } while (index >= start);
    }

    /// Returns the internal backing array.
    ///
    /// The first [length](#length) elements contain the appended text.
    public char[] getBuffer() {
        // This is the live array. A later growth zero-fills and abandons it, and begin or
        // setLength zero its tail.
        return buffer;
    }

    /// Returns the base offset within the backing array. Always zero for builders.
    public int offset() {
        return 0;
    }

    /// Returns a correctly sized copy of the appended characters.
    // The accessors below under the names the controls and the recorder use.

    public void clear() {
        begin();
    }

    public char[] buffer() {
        return getBuffer();
    }

    public char[] array() {
        return getBuffer();
    }

    public char[] chars() {
        return getBuffer();
    }

    public char[] getArray() {
        return getBuffer();
    }

    public char[] getChars() {
        return getBuffer();
    }

    public int getOffset() {
        return offset();
    }

    public int getStart() {
        return offset();
    }

    public int getLength() {
        return length();
    }

    public char[] toCharArray() {
        return copyChars();
    }

    public char[] copyChars() {
        return Arrays.copyOf(buffer, length);
    }

    /// Returns a new `String` containing the appended characters.
    public String asString() {
        return new String(buffer, 0, length);
    }

    private int reserve(int count) {
        // The check runs before adding so that length + count cannot wrap past Integer.MAX_VALUE.
        if (count > Integer.MAX_VALUE - length)
            throw new OutOfMemoryError("Text destination is too large");
        int newLength = length + count;
        if (newLength > maxCapacity)
            throw new IllegalStateException("Text destination exceeds configured limit of " + maxCapacity);
        return newLength;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= buffer.length) return;
        // The buffer grows by half plus one and never below 64: 64 becomes 97, and 97 becomes 146.
        // The result is then capped at maxCapacity and raised to minCapacity.
        long grown = Math.max(
                DEFAULT_CAPACITY,
                (long) buffer.length + (buffer.length >> 1) + 1);
        int newCapacity = Math.toIntExact(Math.min(maxCapacity, grown));
        if (newCapacity < minCapacity) {
            newCapacity = minCapacity;
        }
        char[] replacement = new char[newCapacity];
        System.arraycopy(buffer, 0, replacement, 0, length);
        char[] old = buffer;
        buffer = replacement;
        // The abandoned array is zero-filled so copies of the text do not linger in it.
        Arrays.fill(old, '\0');
    }

}
