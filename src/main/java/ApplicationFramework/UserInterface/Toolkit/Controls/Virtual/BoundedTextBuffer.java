/*
 * Collects text into one reusable char array so a caller can measure it, with length as its only
 * state. begin and clear reset that length to zero. Each ASCII byte goes through append, which
 * enforces the capacity. Encoded regions are handed to the text object, which decodes them back
 * into this same sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;

/// Reusable fixed-capacity text sink for width measurement. Running past its
/// 4096 characters, or being handed an encoded range over 16384 bytes, aborts
/// the measurement; non-ASCII bytes are rejected.
final class BoundedTextBuffer implements TextSink {
    /**
     * Package-visible so a caller can pass the array with 0 and length straight to a measurer;
     * entries at or past length are stale leftovers from earlier text.
     */
    final char[] chars = new char[4096];
    private int length;

    @Override
    public void begin() {
        // Every new text starts from an empty buffer.
        clear();
    }

    public void clear() {
        length = 0;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public void append(char c) {
        // The check runs before the write, so once the buffer is full the next character aborts
        // and the first 4096 characters stay in place.
        if (length == chars.length) {
            throw new MeasurementAbortException();
        }
        chars[length++] = c;
    }

    @Override
    public void appendRegion(Utf8Text text, int offset, int byteLength) {
        int textLength = text.encodedLength();
        // Comparing against textLength - byteLength avoids the overflow of offset + byteLength;
        // for example, textLength 10, offset 8 and byteLength 3 gives 8 > 7, which throws.
        if (offset < 0 || byteLength < 0 || offset > textLength - byteLength) {
            throw new IndexOutOfBoundsException("Invalid encoded range");
        }
        // Runs after the range check, so a malformed range is reported as
        // IndexOutOfBoundsException, not as an abort.
        if (byteLength > 16384) {
            throw new MeasurementAbortException();
        }
        text.decodeTo(offset, byteLength, this);
    }

    @Override
    public void appendAscii(byte[] bytes, int offset, int byteLength) {
        if (offset < 0 || byteLength < 0 || offset > bytes.length - byteLength) {
            throw new IndexOutOfBoundsException("Invalid ASCII range");
        }
        int limit = offset + byteLength;
        for (int index = offset; index < limit; index++) {
            // Masking maps the signed byte to 0..255, so byte -61 becomes 195 and is rejected.
            int unsigned = bytes[index] & 0xFF;
            if (unsigned > 0x7F) {
                throw new IllegalArgumentException("Non-ASCII byte at index " + index);
            }
            // If a later byte fails, characters from earlier in this run stay appended.
            append((char) unsigned);
        }
    }
}
