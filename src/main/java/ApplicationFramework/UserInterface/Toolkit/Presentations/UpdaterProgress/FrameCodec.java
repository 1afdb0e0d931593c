/*
 * Validates controller frames, decodes them into progress requests, and builds the two-byte
 * acknowledgement frames sent back. decode checks size, version, tag and exact length before
 * reading any field, so an accepted frame has no trailing bytes. Every rejection is an
 * IllegalArgumentException whose message starts with "Malformed UPP1 frame". isAck compares a
 * reply with an expected acknowledgement without throwing.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Codec of {@code UPP1} controller frames: a version byte and a tag byte;
 * an UPDATE frame adds a percent byte, a phase byte, a two-byte big-endian
 * status length, and the strict UTF-8 status.
 */
final class FrameCodec {

    static final int VERSION = 0x01;
    static final int MAX_STATUS_BYTES = 4 * 1024;

    static final int TAG_NONE = 0;
    static final int TAG_UPDATE = 1;
    static final int TAG_CLOSE = 2;
    static final int TAG_ACK = 3;

    static final int PHASE_INDETERMINATE = 1;
    static final int PHASE_FINISHED = 2;

    static final int UPDATE_HEADER_LENGTH = 6;
    /**
     * 4102 bytes: the largest legal UPDATE, six header bytes plus a 4096-byte status.
     */
    static final int MAX_FRAME_BYTES = UPDATE_HEADER_LENGTH + MAX_STATUS_BYTES;

    private FrameCodec() {
    }

    static ProgressRequest decode(byte[] rawPayload) {
        if (rawPayload == null) {
            throw malformed("controller payload is null");
        }
        // The size bound is checked before the copy, so an oversized payload is never cloned.
        if (rawPayload.length > MAX_FRAME_BYTES) {
            throw malformed("controller payload exceeds its byte bound");
        }
        // Works on a copy so a caller changing its array afterwards cannot alter the bytes between
        // the checks and the decoding.
        byte[] payload = rawPayload.clone();
        if (payload.length < 2) {
            throw malformed("controller header is truncated");
        }
        if (Byte.toUnsignedInt(payload[0]) != VERSION) {
            throw malformed("controller version is invalid");
        }
        int tag = Byte.toUnsignedInt(payload[1]);
        // CLOSE is exactly the version and tag bytes, nothing more.
        if (tag == TAG_CLOSE) {
            if (payload.length != 2) {
                throw malformed("CLOSE carries trailing bytes");
            }
            return ProgressRequest.close();
        }
        if (tag != TAG_UPDATE) {
            throw malformed("controller tag is invalid");
        }
        if (payload.length < UPDATE_HEADER_LENGTH) {
            throw malformed("UPDATE header is truncated");
        }

        int percent = Byte.toUnsignedInt(payload[2]);
        int phase = Byte.toUnsignedInt(payload[3]);
        // Big-endian: bytes 0x01 and 0x2C give 256 + 44 = 300; the 16-bit field can say up to
        // 65535, hence the separate 4096 cap.
        int statusLength = (Byte.toUnsignedInt(payload[4]) << 8)
                | Byte.toUnsignedInt(payload[5]);
        if (statusLength > MAX_STATUS_BYTES) {
            throw malformed("UPDATE status exceeds its byte bound");
        }
        // The length must match exactly: a frame with percent 50, phase 2 and a two-byte status is
        // 6 + 2 = 8 bytes, and a 7- or 9-byte frame is rejected.
        if (payload.length != UPDATE_HEADER_LENGTH + statusLength) {
            throw malformed("UPDATE status length or trailing bytes are invalid");
        }
        String status = decodeStatus(payload, statusLength);
        // An IllegalArgumentException from building the snapshot or request is rewrapped, so
        // callers see one malformed-frame form.
        try {
            return ProgressRequest.update(new ProgressSnapshot(status, percent, phase));
        } catch (IllegalArgumentException invalid) {
            throw malformed(invalid.getMessage());
        }
    }

    static byte[] encodeAck(int frameTag) {
        // Only UPDATE, CLOSE and ACK can be acknowledged; TAG_NONE and unknown tags throw.
        if (frameTag != TAG_UPDATE && frameTag != TAG_CLOSE && frameTag != TAG_ACK) {
            throw new IllegalArgumentException("UPP1 acknowledgement tag is invalid");
        }
        return new byte[] { (byte) VERSION, (byte) frameTag };
    }

    static boolean isAck(byte[] rawPayload, int expectedTag) {
        // Null or any length other than two is simply not an acknowledgement; this method never
        // throws.
        if (rawPayload == null || rawPayload.length != 2) {
            return false;
        }
        byte[] payload = rawPayload.clone();
        return Byte.toUnsignedInt(payload[0]) == VERSION
                && Byte.toUnsignedInt(payload[1]) == expectedTag;
    }

    static byte[] encodeDoneAck() {
        return encodeAck(TAG_ACK);
    }

    private static String decodeStatus(byte[] payload, int byteCount) {
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        // REPORT makes invalid or unmappable sequences throw instead of being replaced, so a bad
        // status rejects the whole frame.
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        ByteBuffer status = ByteBuffer.wrap(payload, UPDATE_HEADER_LENGTH, byteCount);
        try {
            return decoder.decode(status).toString();
        } catch (CharacterCodingException invalid) {
            throw malformed("UPDATE status is not strict UTF-8");
        }
    }

    private static IllegalArgumentException malformed(String reason) {
        return new IllegalArgumentException("Malformed UPP1 frame: " + reason);
    }
}
