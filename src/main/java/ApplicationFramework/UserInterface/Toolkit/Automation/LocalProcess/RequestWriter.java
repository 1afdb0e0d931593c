/*
 * Builds one frame in memory. Each write method appends big-endian values through a
 * DataOutputStream into a BoundedByteStream, and toByteArray returns the bytes written so far.
 * Arrays are written as an int count followed by their elements, and strings as an int UTF-8 byte
 * length followed by those bytes. The byte cap given to the constructor is checked as bytes
 * arrive, so an oversized frame fails partway through with WireFrameException. IOExceptions are
 * turned into AssertionError. The write overloads, writeKind and writeTimeoutNanos only forward to
 * the typed methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

// Writes one bounded wire frame in the big-endian DataOutputStream encoding.
final class RequestWriter {
	private final BoundedByteStream sink;
	private final DataOutputStream out;

	RequestWriter(int maximumBytes) {
		// A zero or negative cap could not hold even the leading kind byte.
		if (maximumBytes <= 0) {
			throw new IllegalArgumentException("maximumBytes must be positive");
		}
		sink = new BoundedByteStream(maximumBytes);
		out = new DataOutputStream(sink);
	}

	void writeByte(int value) {
		try {
			out.writeByte(value);
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	void writeBoolean(boolean value) {
		try {
			out.writeBoolean(value);
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	void writeInt(int value) {
		try {
			out.writeInt(value);
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	void writeLong(long value) {
		try {
			out.writeLong(value);
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	void writeBytes(byte[] bytes) {
		byte[] checked = Objects.requireNonNull(bytes, "value");
		try {
			out.write(checked);
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	void writeString(String value) {
		String checked = Objects.requireNonNull(value, "value");
		// The character cap is checked before encoding, so an overlong string is rejected before
		// its UTF-8 bytes are built.
		if (checked.length() > 65536) {
			throw new WireFrameException("wire string exceeds the character limit");
		}
		byte[] utf8 = checked.getBytes(StandardCharsets.UTF_8);
		if (utf8.length > 262144) {
			throw new WireFrameException("wire string exceeds the byte limit");
		}
		// The prefix is the UTF-8 byte count, not the character count: "é" is written as 00 00 00
		// 02 followed by its two bytes.
		writeInt(utf8.length);
		writeBytes(utf8);
	}

	void writeLongs(long[] values) {
		long[] checked = Objects.requireNonNull(values, "values");
		// Count first, then the elements: {5L} becomes 4 count bytes plus 8 value bytes, 12 bytes
		// in all.
		writeInt(checked.length);
		for (long value : checked) {
			writeLong(value);
		}
	}

	void writeInts(int[] values) {
		int[] checked = Objects.requireNonNull(values, "values");
		writeInt(checked.length);
		for (int value : checked) {
			writeInt(value);
		}
	}

	void writeChars(char[] values) {
		char[] checked = Objects.requireNonNull(values, "values");
		writeInt(checked.length);
		try {
			for (char value : checked) {
				// Each char is written as two big-endian bytes, and the count written before them
				// is in chars, not bytes.
				out.writeChar(value);
			}
		} catch (IOException failure) {
			throw failure(failure);
		}
	}

	byte[] toByteArray() {
		try {
			// Flushes first, so every value written has reached the sink before it is copied.
			out.flush();
		} catch (IOException failure) {
			throw failure(failure);
		}
		// Returns a copy of the bytes so far; the writer stays usable, and later writes extend the
		// same frame.
		return sink.toByteArray();
	}

	/** Same as {@link #writeByte(int)}: the request or response kind leads the frame. */
	void writeKind(int kind) {
		writeByte(kind);
	}

	/** Same as {@link #writeLong(long)}. */
	void writeTimeoutNanos(long nanoseconds) {
		writeLong(nanoseconds);
	}

	/**
	 * The overload is chosen by argument type; there is no int overload, so an int or char
	 * argument widens to write(long) and takes 8 bytes.
	 */
	void write(String value) {
		writeString(value);
	}

	void write(boolean value) {
		writeBoolean(value);
	}

	void write(long value) {
		writeLong(value);
	}

	void write(long[] values) {
		writeLongs(values);
	}

	void write(int[] values) {
		writeInts(values);
	}

	void write(char[] values) {
		writeChars(values);
	}

	/** Same as {@link #toByteArray()}. */
	byte[] toBytes() {
		return toByteArray();
	}

	/**
	 * WireFrameException passes through unchanged because the overridden sink methods declare no
	 * IOException, so it must be unchecked; only a real IOException ends up here.
	 */
	private static AssertionError failure(IOException failure) {
		return new AssertionError("in-memory wire output failed", failure);
	}
}
