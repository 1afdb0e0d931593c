/*
 * Reads one frame from a byte array in the layout RequestWriter writes: big-endian primitives,
 * count-prefixed arrays and length-prefixed UTF-8 strings. Every read first checks that enough
 * bytes remain, so a short frame fails with WireFrameException. Counts are checked against limits
 * the caller passes before any array is allocated. All methods share one buffer position, so they
 * must be called in the frame's field order. After the last field, requireEnd or close rejects
 * trailing bytes.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

final class ResponseReader {
	private final ByteBuffer buffer;

	ResponseReader(byte[] bytes) {
		// ByteBuffer.wrap does not copy, so the reader sees any later change the caller makes to
		// the array.
		buffer = ByteBuffer.wrap(Objects.requireNonNull(bytes, "bytes"));
		// Big-endian, to match what DataOutputStream writes.
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	int readUnsignedByte() {
		require(1);
		// Read unsigned, so byte 0xFF gives 255 rather than -1.
		return Byte.toUnsignedInt(buffer.get());
	}

	/** Same as {@link #readUnsignedByte()}. */
	int readByte() {
		return readUnsignedByte();
	}

	/** The kind byte that leads every frame. */
	int readKind() {
		return readUnsignedByte();
	}

	/** Same as {@link #requireEnd()}: the frame must be fully read. */
	void close() {
		requireEnd();
	}

	boolean readBoolean() {
		int value = readUnsignedByte();
		// Only 0 and 1 are valid; any other byte, such as 2, is a framing error rather than true.
		if (value == 0) {
			return false;
		}
		if (value == 1) {
			return true;
		}
		throw new WireFrameException("wire boolean is not zero or one");
	}

	int readInt() {
		require(Integer.BYTES);
		return buffer.getInt();
	}

	long readLong() {
		require(Long.BYTES);
		return buffer.getLong();
	}

	byte[] readBytes(int byteCount) {
		// With Integer.MAX_VALUE as the limit, this only rejects negative counts, and it gives
		// them the limit message.
		checkLimit(byteCount, Integer.MAX_VALUE, "byte count");
		require(byteCount);
		byte[] bytes = new byte[byteCount];
		buffer.get(bytes);
		return bytes;
	}

	String readString() {
		int byteCount = readInt();
		// The length is checked before any bytes are read, so a claimed length above 262144 fails
		// without allocating.
		checkLimit(byteCount, 262144, "wire string byte count");
		byte[] bytes = readBytes(byteCount);
		// A fresh decoder for each call; REPORT makes malformed input throw instead of being
		// replaced.
		CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
		decoder.onMalformedInput(CodingErrorAction.REPORT);
		decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		try {
			CharBuffer characters = decoder.decode(ByteBuffer.wrap(bytes));
			// This length counts UTF-16 units after decoding, not bytes.
			if (characters.length() > 65536) {
				throw new WireFrameException("wire string exceeds the character limit");
			}
			return characters.toString();
		} catch (CharacterCodingException invalid) {
			throw new WireFrameException("wire string is not valid UTF-8", invalid);
		}
	}

	long[] readLongArray(int maxEntries, String name) {
		int count = readInt();
		// The limit is checked before allocating: a count of 1,000,000 with a limit of 100 fails
		// at once, instead of allocating the array and then failing on truncation.
		checkLimit(count, maxEntries, name);
		long[] values = new long[count];
		for (int i = 0; i < count; i++) {
			values[i] = readLong();
		}
		return values;
	}

	int[] readIntArray(int maxEntries, String name) {
		int count = readInt();
		checkLimit(count, maxEntries, name);
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = readInt();
		}
		return values;
	}

	char[] readCharArray(int maxEntries, String name) {
		int count = readInt();
		checkLimit(count, maxEntries, name);
		// Computed in long, because a count near Integer.MAX_VALUE times 2 bytes would overflow an
		// int.
		long bytes = (long) count * Character.BYTES;
		if (bytes > Integer.MAX_VALUE) {
			throw new WireFrameException(name + " byte count overflows int");
		}
		// All bytes are required up front, so a truncated array fails before the char array is
		// allocated.
		require(Math.toIntExact(bytes));
		char[] values = new char[count];
		for (int i = 0; i < count; i++) {
			// Each char is two big-endian bytes, matching RequestWriter.writeChars.
			values[i] = buffer.getChar();
		}
		return values;
	}

	void requireEnd() {
		if (buffer.hasRemaining()) {
			throw new WireFrameException("wire frame contains trailing bytes");
		}
	}

	private void require(int byteCount) {
		// A negative count is also reported as truncation.
		if (byteCount < 0 || byteCount > buffer.remaining()) {
			throw new WireFrameException("wire frame is truncated");
		}
	}

	/**
	 * The valid range is 0 through maxEntries, both ends included.
	 */
	private static void checkLimit(int count, int maxEntries, String name) {
		if (count < 0 || count > maxEntries) {
			throw new WireFrameException(name + " is outside its limit");
		}
	}
}
