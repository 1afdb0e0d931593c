package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Reads the bits of the JPEG entropy-coded segment. Codes are emitted most-significant bit first,
 * bytes are consumed in order, and a {@code 0xFF 0x00} pair encodes a literal data {@code 0xFF}
 * byte. The entropy-coded segment ends at a marker (any {@code 0xFF} not followed by {@code 0x00}),
 * such as the {@code RST} markers between independently-coded intervals.
 */
final class EntropyBitReader
    {
    private static final int BYTE_MASK                      = 0xFF;
    private static final int ZERO_VALUE                     = 0x00;
    private static final int RESTART_MARKER_BASE            = 0xD0;
    private static final int BITS_PER_BYTE                  = 8;

    private final byte[] data;
    private final int    end;

    private int position;
    private int bitBuffer;
    private int bitsLeft;

    /**
     * @param data byte array holding the entropy-coded segment
     * @param position index of the first entropy-coded byte
     * @param end index one past the last byte of the segment
     */
    EntropyBitReader(final byte[] data, final int position, final int end)
        {
        this.data     = data;
        this.end      = end;
        this.position = position;
        }

    /**
     * @return the index of the next byte to be consumed
     */
    int getPosition()
        {
        return position;
        }

    int position()
        {
        return getPosition();
        }

    /**
     * @return {@code 0} or {@code 1}, the next bit of the entropy-coded segment
     */
    int readBit()
        {
        if (bitsLeft == 0)
            fillBuffer();
        bitsLeft--;
        // The buffer holds one byte, and bits are taken from the top down. With bitBuffer
        // 0b10110000, successive calls return 1, 0, 1, 1, 0, 0, 0, 0.
        return (bitBuffer >>> bitsLeft) & 1;
        }

    /**
     * Reads a fixed-length unsigned value most-significant bit first.
     *
     * @param count number of bits to read
     * @return the unsigned value, in the range {@code [0, 2^count - 1]}
     */
    int readBits(final int count)
        {
        int value = 0;
        for (int i = 0; i < count; i++)
            {
            // A count of 0 reads nothing and returns 0.
            value = (value << 1) | readBit();
            }
        return value;
        }

    /**
     * Verifies the restart marker between two independently-coded intervals and skips past it.
     * Any unread buffered bits are dropped, and {@code 0xFF 0xFF} fill pairs before the marker
     * are skipped. The marker must be {@code 0xFF 0xD0+restartNumber}.
     *
     * @param expectedRestartNumber required marker number
     */
    void expectRestart(final int expectedRestartNumber)
        {
        // Unread bits of the last byte are padding before the marker. Each restart interval starts
        // on a byte boundary, so without this the next readBit would return stale bits from the
        // previous interval.
        bitsLeft = 0;
        while (isFillPair())
            position++;

        // No wrap is applied here, so the caller keeps the number within 0..7 (RST0..RST7). For
        // example, restart number 3 expects 0xFF 0xD3.
        final int marker = RESTART_MARKER_BASE + expectedRestartNumber;
        if (!isRestartMarker(marker))
            {
            final String expectedName = describeMarker(marker);
            final String found        = describeUpcoming();
            final String detail       = "the JPEG scan expected restart marker " + expectedName
                    + " at byte " + position + " but found " + found
                    + ": the entropy-coded data does not match the declared restart interval";
            throw new RasterDecodingException(detail);
            }
        // Skips both the 0xFF and the marker byte. The next fillBuffer then starts on the first
        // byte of the new interval.
        position += 2;
        }

    // Whether the next two bytes are both 0xFF.
    private boolean isFillPair()
        {
        // Both checks need two bytes. A single 0xFF left at the end is neither fill nor marker, so
        // the marker check fails and an exception is thrown.
        if (position + 1 >= end)
            return false;
        final int first  = data[position] & BYTE_MASK;
        final int second = data[position + 1] & BYTE_MASK;
        return first == BYTE_MASK && second == BYTE_MASK;
        }

    // Whether the next two bytes are exactly the given marker.
    private boolean isRestartMarker(final int marker)
        {
        if (position + 1 >= end)
            return false;
        final int first  = data[position] & BYTE_MASK;
        final int second = data[position + 1] & BYTE_MASK;
        return first == BYTE_MASK && second == marker;
        }

    private void fillBuffer()
        {
        if (position >= end)
            {
            final String detail = "the JPEG entropy-coded data ended at byte " + end
                    + " before every block was decoded: the stream is truncated";
            throw new RasterDecodingException(detail);
            }

        // The position moves past this byte before the stuffing check. An error report therefore
        // uses position - 1 to name the 0xFF itself.
        final int current = data[position++] & BYTE_MASK;
        if (current == BYTE_MASK)
            {
            // 0xFF is data only when stuffed (0x00); any other next byte means a marker.
            final int next = peekByte();
            // At the end of the segment peekByte gives -1, which also fails this test. A trailing
            // lone 0xFF is reported as reaching "the end of the stream".
            if (next != ZERO_VALUE)
                {
                final String marker = describeMarker(next);
                final String detail = "the JPEG entropy-coded data reached marker " + marker
                        + " at byte " + (position - 1)
                        + " before every block was decoded: the stream is truncated or corrupt";
                throw new RasterDecodingException(detail);
                }
            // Consumes the stuffed 0x00 so it never reaches the bit buffer. Only the 0xFF is
            // delivered as 8 data bits.
            position++;
            }

        bitBuffer = current;
        bitsLeft  = BITS_PER_BYTE;
        }

    // Unsigned byte at position, or -1 at the end of the segment.
    private int peekByte()
        {
        if (position >= end)
            return -1;
        return data[position] & BYTE_MASK;
        }

    private String describeUpcoming()
        {
        if (position >= end)
            return "the end of the stream";
        final int current = data[position] & BYTE_MASK;
        if (current != BYTE_MASK)
            return "the data byte 0x" + Integer.toHexString(current);
        return describeMarker(position + 1 < end ? data[position + 1] & BYTE_MASK : -1);
        }

    private static String describeMarker(final int marker)
        {
        if (marker < 0)
            return "the end of the stream";
        final String hex = Integer.toHexString(marker);
        // Integer.toHexString gives lowercase digits with no padding, so this pads to two digits.
        // Marker 0x5 becomes "0xFF05" and 0xD3 becomes "0xFFd3".
        return "0xFF" + (marker < 0x10 ? "0" + hex : hex);
        }
    }
