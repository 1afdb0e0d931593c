package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * <p>
 * Writes values of the D-Bus wire format, in little-endian byte order and with their alignment,
 * into a growing buffer.
 * </p>
 */
final class MessageWriter
{

	/**
	 * The initial size of the buffer.
	 */
	private static final int INITIAL_CAPACITY = 256;

	/** The buffer holding the bytes written so far. */
	byte[] buffer = new byte[INITIAL_CAPACITY];

	/** The number of bytes written so far. */
	int length;


	/**
	 * Writes one byte, doubling the buffer when it is full.
	 *
	 * @param value The byte, in its lowest eight bits.
	 */
	void writeByte(final int value)
	{
		// The buffer starts at 256 bytes and is never empty, so doubling always grows it: 256,
		// 512, 1024.
		if (this.length == this.buffer.length)
			this.buffer = Arrays.copyOf(this.buffer, this.length * 2);
		this.buffer[this.length] = (byte) value;
		this.length++;
	}


	/**
	 * Writes zero bytes until the length is a multiple of the alignment.
	 *
	 * @param alignment The alignment in bytes.
	 */
	void alignTo(final int alignment)
	{
		// Alignment counts from the buffer start, so the buffer must begin where the message
		// begins.
		while (this.length % alignment != 0)
			writeByte(0);
	}


	/**
	 * Writes an unsigned 32-bit integer, aligned to four bytes.
	 *
	 * @param value The integer.
	 */
	void writeUint32(final long value)
	{
		alignTo(4);
		// Lowest byte first. Bits above 32 of the value are dropped.
		for (int i = 0; i < 4; i++)
			writeByte((int) (value >>> i * 8));
	}


	/**
	 * Writes a double, aligned to eight bytes.
	 *
	 * @param value The double.
	 */
	void writeDouble(final double value)
	{
		alignTo(8);
		// Raw bits keep NaN payloads unchanged.
		final long bits = Double.doubleToRawLongBits(value);
		for (int i = 0; i < 8; i++)
			writeByte((int) (bits >>> i * 8));
	}


	/**
	 * Writes a string: its 32-bit length, its UTF-8 bytes and a terminating nul byte.
	 *
	 * @param value The string.
	 */
	void writeString(final String value)
	{
		final byte[] encoded = encodeUtf8(value);
		// The length counts UTF-8 bytes without the nul: "é" writes a length of 2, then 2 bytes,
		// then the nul.
		writeUint32(encoded.length);
		writeBytes(encoded, encoded.length);
		writeByte(0);
	}


	/**
	 * Writes a signature: its one-byte length, its bytes and a terminating nul byte.
	 *
	 * @param value The signature.
	 */
	void writeSignature(final String value)
	{
		final byte[] encoded = encodeUtf8(value);
		// Only the low eight bits of the length are written, so a signature must be at most 255
		// bytes.
		writeByte(encoded.length);
		writeBytes(encoded, encoded.length);
		writeByte(0);
	}


	/**
	 * Writes the first bytes of an array, without alignment.
	 *
	 * @param bytes The bytes.
	 * @param count The number of bytes to write.
	 */
	void writeBytes(final byte[] bytes, final int count)
	{
		for (int i = 0; i < count; i++)
			writeByte(bytes[i]);
	}


	/**
	 * Overwrites four already written bytes with a little-endian 32-bit integer.
	 *
	 * @param offset The offset of the first byte to overwrite.
	 * @param value The integer.
	 */
	void patchUint32(final int offset, final long value)
	{
		// Writes into bytes already counted by length and leaves length unchanged. No alignment is
		// applied.
		for (int i = 0; i < 4; i++)
			this.buffer[offset + i] = (byte) (value >>> i * 8);
	}


	/**
	 * Returns a copy of the bytes written so far.
	 *
	 * @return The bytes.
	 */
	final byte[] toByteArray()
	{
		// Trimmed to length, so spare capacity is never returned.
		return Arrays.copyOf(this.buffer, this.length);
	}


	/**
	 * Encodes a string in UTF-8, refusing nul characters, which D-Bus strings cannot hold.
	 *
	 * @param value The string.
	 * @return Its UTF-8 bytes.
	 */
	private static byte[] encodeUtf8(final String value)
	{
		Objects.requireNonNull(value, "value");
		// String.indexOf(0) finds the character U+0000.
		if (value.indexOf(0) >= 0)
			throw new IllegalArgumentException("a string of D-Bus holds no nul character");
		return value.getBytes(StandardCharsets.UTF_8);
	}

}
