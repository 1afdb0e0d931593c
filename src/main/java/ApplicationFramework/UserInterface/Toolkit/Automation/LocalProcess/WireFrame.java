package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Objects;

/**
 * Length framing over a reliable byte stream.
 */
final class WireFrame {
    /**
     * Static helpers only.
     */
    private WireFrame() {
    }

    /**
     * Reads one frame.
     *
     * @param input byte stream
     * @param maximumLength maximum accepted frame length
     * @return the frame, or {@code null} at a clean stream end
     */
    static byte[] readFrame(DataInputStream input, int maximumLength)
        throws IOException {
        DataInputStream checkedInput = Objects.requireNonNull(input, "input");
        // The first byte is read on its own, so end of stream before any header byte is a clean
        // close and returns null rather than an error.
        int firstByte = checkedInput.read();
        if (firstByte < 0) {
            return null;
        }
        // The header is a 4-byte big-endian length. For example, bytes 00 00 01 00 give 256.
        int length
            = firstByte << 24
            | readHeaderByte(checkedInput) << 16
            | readHeaderByte(checkedInput) << 8
            | readHeaderByte(checkedInput);
        // length <= 0 rejects a zero length, and also a first byte of 128 or more, which makes the
        // int negative. The upper limit is checked before allocation, so a corrupt header cannot
        // request a huge array.
        if (length <= 0 || length > maximumLength) {
            throw new WireFrameException("wire frame length is outside its limit");
        }
        byte[] frame = new byte[length];
        // A body shorter than the header claims fails here with an EOFException.
        checkedInput.readFully(frame);
        return frame;
    }

    /**
     * Writes one frame.
     *
     * @param output byte stream
     * @param payload frame bytes
     */
    static void writeFrame(DataOutputStream output, byte[] payload)
        throws IOException {
        DataOutputStream checkedOutput = Objects.requireNonNull(output, "output");
        byte[] checkedPayload = Objects.requireNonNull(payload, "payload");
        // Empty frames are refused because readFrame rejects length 0.
        if (checkedPayload.length == 0) {
            throw new IllegalArgumentException("wire frame must not be empty");
        }
        checkedOutput.writeInt(checkedPayload.length);
        checkedOutput.write(checkedPayload);
        // The streams are buffered, so without the flush the peer would never see the request.
        checkedOutput.flush();
    }

    /**
     * Converts a strictly positive duration to a socket wait.
     *
     * @param timeout user-supplied wait budget
     * @return millisecond socket timeout, clamped at {@link Integer#MAX_VALUE}
     */
    static int toTimeoutMillis(Duration timeout) {
        Duration checkedTimeout = Objects.requireNonNull(timeout, "timeout");
        // Zero is rejected because a socket timeout of 0 means wait forever.
        if (checkedTimeout.isNegative() || checkedTimeout.isZero()) {
            throw new IllegalArgumentException("timeout must be positive");
        }
        long millis;
        try {
            millis = checkedTimeout.toMillis();
        } catch (ArithmeticException overflow) {
            millis = Integer.MAX_VALUE;
        }
        // A sub-millisecond timeout, such as 500 µs, becomes 1 ms rather than 0.
        return Math.toIntExact(Math.min(Integer.MAX_VALUE, Math.max(1L, millis)));
    }

    private static int readHeaderByte(DataInputStream input)
        throws IOException {
        int value = input.read();
        if (value < 0) {
            throw new WireFrameException("wire frame header is truncated");
        }
        return value;
    }
}
