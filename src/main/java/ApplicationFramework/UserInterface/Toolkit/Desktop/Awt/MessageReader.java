package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * <p>
 * Reads values of the D-Bus wire format from a range of a byte array, in the byte order of the
 * message, checking alignment, bounds and signatures.
 * </p>
 */
final class MessageReader
{

	/**
	 * The deepest nesting of types that this reader accepts.
	 */
	static final int MAX_NESTING_DEPTH = 64;

	/**
	 * The longest array, in bytes, that this reader accepts.
	 */
	static final long MAX_ARRAY_LENGTH = 1L << 26;

	/** The codes of the basic types. */
	private static final String BASIC_TYPE_CODES = "ybnqiuxtdsogh";

	/** The codes of the fixed-size types. */
	private static final String FIXED_TYPE_CODES = "ybnqiuxtdh";

	/** The sizes of the fixed-size types, in the order of {@link #FIXED_TYPE_CODES}. */
	private static final int[] FIXED_SIZES = { 1, 4, 2, 2, 4, 4, 8, 8, 8, 4 };

	/**
	 * The size of a double.
	 */
	private static final int DOUBLE_SIZE = FIXED_SIZES[8];

	/** The size of a 32-bit integer. */
	private static final int INT_SIZE = FIXED_SIZES[4];

	/** The size of the length of a string or an array. */
	private static final int LENGTH_SIZE = INT_SIZE;

	/** The alignment of a structure or a dictionary entry. */
	private static final int STRUCT_ALIGNMENT = 8;

	/** The mask of a byte's unsigned value. */
	private static final int BYTE_MASK = 0xFF;

	/** An alignment of eight bytes. */
	private static final int ARRAY_ALIGNMENT = 8;

	/** The bytes being read. */
	private final byte[] buffer;

	/** Whether the values are in big-endian byte order. */
	private final boolean bigEndian;

	/** The offset at which the range to read ends. */
	private final int limit;

	/** The offset of the next byte to read. */
	private int position;


	/**
	 * Creates a reader of a range of bytes.
	 *
	 * @param bytes The bytes.
	 * @param position The offset at which reading begins.
	 * @param limit The offset at which the range ends.
	 * @param bigEndian Whether the values are in big-endian byte order.
	 */
	MessageReader(final byte[] bytes, final int position, final int limit, final boolean bigEndian)
	{
		super();
		this.buffer = Objects.requireNonNull(bytes, "bytes");
		// Throws IndexOutOfBoundsException unless 0 <= position <= limit <= length. After this,
		// checks against limit keep every read inside the array.
		Objects.checkFromToIndex(position, limit, bytes.length);
		this.position = position;
		this.limit = limit;
		this.bigEndian = bigEndian;
	}


	/**
	 * Reads an unsigned integer of the given number of bytes.
	 *
	 * @param bytes The bytes.
	 * @param offset The offset of the integer.
	 * @param length Its number of bytes.
	 * @param bigEndian Whether it is in big-endian byte order.
	 * @return The integer.
	 */
	static long readUnsigned(final byte[] bytes, final int offset, final int length, final boolean bigEndian)
	{
		long value = 0;
		for (int index = 0; index < length; index++)
			value = value << 8 | bytes[bigEndian ? offset + index : offset + length - 1 - index] & BYTE_MASK;
		return value;
	}


	/**
	 * Returns the alignment of the given type.
	 *
	 * @param type The code of the type.
	 * @return Its alignment in bytes.
	 */
	static int fixedSize(final char type)
	{
		// For fixed-size types the size is also the alignment. Strings, object paths and arrays
		// align on their 4-byte length. Structures and dictionary entries align on 8. Signatures,
		// variants and anything else align on 1.
		final int basic = FIXED_TYPE_CODES.indexOf(type);
		if (basic >= 0)
			return FIXED_SIZES[basic];
		if (type == 's' || type == 'o' || type == 'a')
			return LENGTH_SIZE;
		if (type == '(' || type == '{')
			return STRUCT_ALIGNMENT;
		return 1;
	}


	/**
	 * Checks the single complete type at the given index of a signature and skips it.
	 *
	 * @param signature The signature.
	 * @param index The index at which the type begins.
	 * @param depth The nesting depth of the type.
	 * @param dictEntryAllowed Whether a dictionary entry may stand here, as the element of an array.
	 * @return The index after the type.
	 * @throws MessageFormatException If the type is malformed or nested too deeply.
	 */
	static int skipType(final String signature, final int index, final int depth, final boolean dictEntryAllowed) throws MessageFormatException
	{
		// The depth is checked before recursing, so a signature of many 'a' codes is refused after
		// 64 levels.
		if (depth > MAX_NESTING_DEPTH)
			throw new MessageFormatException("the signature \"" + signature + "\" nests deeper than D-Bus allows");
		if (index >= signature.length())
			throw new MessageFormatException("the signature \"" + signature + "\" ends inside a type");
		final char code = signature.charAt(index);
		// A variant counts as one complete type. Its inner signature is checked only when its
		// value is read.
		if (code == 'v' || BASIC_TYPE_CODES.indexOf(code) >= 0)
			return index + 1;
		else if (code == 'a')
			return skipType(signature, index + 1, depth + 1, true);
		else if (code == '(')
			return skipStructType(signature, index, depth);
		else if (code == '{' && dictEntryAllowed)
			return skipDictEntryType(signature, index, depth);
		else
			throw new MessageFormatException("the signature \"" + signature + "\" holds '" + code + "' where a type belongs");
	}


	/**
	 * Tells whether the whole range has been read.
	 *
	 * @return Whether nothing is left to read.
	 */
	boolean isAtEnd()
	{
		// Exact equality: the reading methods never move position past limit.
		return this.position == this.limit;
	}


	/**
	 * Skips the padding up to the next multiple of the alignment.
	 *
	 * @param alignment The alignment in bytes.
	 * @throws MessageFormatException If the padding runs past the end.
	 */
	void align(final int alignment) throws MessageFormatException
	{
		// Alignment counts from the array start, not from the range start. Every reader of one
		// message therefore needs the message at index 0.
		final int remainder = this.position % alignment;
		if (remainder == 0)
			return;
		final int padding = alignment - remainder;
		checkAvailable(padding, "padding");
		this.position += padding;
	}


	/**
	 * Reads one byte.
	 *
	 * @return Its unsigned value.
	 * @throws MessageFormatException If no byte is left.
	 */
	int readByte() throws MessageFormatException
	{
		checkAvailable(1, "a byte");
		final int value = this.buffer[this.position] & BYTE_MASK;
		this.position++;
		return value;
	}


	/**
	 * Reads an unsigned 32-bit integer.
	 *
	 * @return The integer.
	 * @throws MessageFormatException If it runs past the end.
	 */
	long readUint32() throws MessageFormatException
	{
		align(INT_SIZE);
		checkAvailable(INT_SIZE, "an unsigned integer");
		final long value = readUnsigned(this.buffer, this.position, INT_SIZE, this.bigEndian);
		this.position += INT_SIZE;
		return value;
	}


	/**
	 * Reads a signed 32-bit integer.
	 *
	 * @return The integer.
	 * @throws MessageFormatException If it runs past the end.
	 */
	int readInt32() throws MessageFormatException
	{
		// Keeps the low 32 bits, so 0xFFFFFFFF reads as -1.
		return (int) readUint32();
	}


	/**
	 * Reads a boolean, which D-Bus encodes as 0 or 1 in 32 bits.
	 *
	 * @return The boolean.
	 * @throws MessageFormatException If it runs past the end or is neither 0 nor 1.
	 */
	boolean readBoolean() throws MessageFormatException
	{
		final long value = readUint32();
		if (value > 1)
			throw new MessageFormatException("a boolean of " + value + ", where D-Bus allows 0 and 1");
		return value == 1;
	}


	/**
	 * Reads a double.
	 *
	 * @return The double.
	 * @throws MessageFormatException If it runs past the end.
	 */
	double readDouble() throws MessageFormatException
	{
		// A double aligns on eight bytes, the same as a structure.
		align(STRUCT_ALIGNMENT);
		checkAvailable(DOUBLE_SIZE, "a double");
		final long bits = readUnsigned(this.buffer, this.position, DOUBLE_SIZE, this.bigEndian);
		this.position += DOUBLE_SIZE;
		return Double.longBitsToDouble(bits);
	}


	/**
	 * Reads a string or an object path: a 32-bit length, UTF-8 bytes and a terminating nul byte.
	 *
	 * @return The string.
	 * @throws MessageFormatException If the string is malformed.
	 */
	String readString() throws MessageFormatException
	{
		// The length is compared as a long before any int cast, so lengths up to 2^32 - 1 are
		// refused rather than wrapped.
		return readStringOfLength(readUint32());
	}


	/**
	 * Reads a signature: a one-byte length, its bytes and a terminating nul byte.
	 *
	 * @return The signature.
	 * @throws MessageFormatException If the signature is malformed.
	 */
	String readSignature() throws MessageFormatException
	{
		// A one-byte length limits a signature to 255 bytes.
		return readStringOfLength(readByte());
	}


	/**
	 * Begins reading an array: reads its length and aligns to its first element.
	 *
	 * @param elementType The code of the type of its elements.
	 * @return The offset at which the elements end.
	 * @throws MessageFormatException If the array is too long or runs past the end.
	 */
	int beginArray(final char elementType) throws MessageFormatException
	{
		final long length = readUint32();
		// The limit is 1 << 26 = 67108864 bytes. It is checked before the int cast below.
		if (length > MAX_ARRAY_LENGTH)
			throw new MessageFormatException("an array of " + length + " bytes, longer than D-Bus allows");
		// The padding before the first element is skipped even for an empty array, and it is not
		// counted in the length.
		align(fixedSize(elementType));
		checkAvailable(length, "an array's elements");
		// The end offset to pass to hasRemaining and endArray.
		return this.position + (int) length;
	}


	/**
	 * Tells whether elements remain before the given end.
	 *
	 * @param end The offset at which the elements end.
	 * @return Whether the end has not been reached.
	 */
	boolean hasRemaining(final int end)
	{
		return this.position < end;
	}


	/**
	 * Ends reading an array, checking that its elements ended exactly at its end.
	 *
	 * @param end The offset at which the elements end.
	 * @throws MessageFormatException If the elements ended elsewhere.
	 */
	void endArray(final int end) throws MessageFormatException
	{
		// Elements ending short of the array's length are refused as well as those ending past it.
		if (this.position != end)
			throw new MessageFormatException("an array's elements end " + (this.position - end) + " bytes past the array's length");
	}


	/**
	 * Aligns to the beginning of a structure.
	 *
	 * @throws MessageFormatException If the padding runs past the end.
	 */
	void alignToStruct() throws MessageFormatException
	{
		align(STRUCT_ALIGNMENT);
	}


	/**
	 * Skips the values of all the complete types of a signature.
	 *
	 * @param signature The signature.
	 * @throws MessageFormatException If the signature or a value is malformed.
	 */
	void skipValues(final String signature) throws MessageFormatException
	{
		// An empty signature skips nothing. Each pass consumes exactly one complete type.
		for (int index = 0; index < signature.length();)
			index = readValueAt(signature, index, 0);
	}


	/**
	 * Skips the value of a signature that must hold exactly one complete type.
	 *
	 * @param signature The signature.
	 * @param depth The nesting depth of the value.
	 * @throws MessageFormatException If the signature holds more than one complete type, or the signature or the value is malformed.
	 */
	void readValue(final String signature, final int depth) throws MessageFormatException
	{
		// Accepts exactly one complete type: "a{sv}" passes, "ss" and a bare dictionary entry are
		// refused.
		if (skipType(signature, 0, depth, false) != signature.length())
			throw new MessageFormatException("the signature \"" + signature + "\" holds more than one complete type");
		readValueAt(signature, 0, depth);
	}


	/**
	 * Skips the value of the complete type at the given index of a signature.
	 *
	 * @param signature The signature.
	 * @param index The index at which the type begins.
	 * @param depth The nesting depth of the value.
	 * @return The index after the type.
	 * @throws MessageFormatException If the type or the value is malformed.
	 */
	private int readValueAt(final String signature, final int index, final int depth) throws MessageFormatException
	{
		// The type's syntax is checked before any of its bytes are consumed. The checks below rely
		// on it being well formed.
		final int next = skipType(signature, index, depth, false);
		final char code = signature.charAt(index);
		final int basic = FIXED_TYPE_CODES.indexOf(code);
		// For fixed-size values only alignment and room are checked, not content.
		if (basic >= 0)
		{
			final int size = FIXED_SIZES[basic];
			align(size);
			checkAvailable(size, "a fixed-size value");
			this.position += size;
		}
		else if (code == 's' || code == 'o')
			readString();
		else if (code == 'g')
			validateSignature(readSignature());
		else if (code == 'v')
			readValue(readSignature(), depth + 1);
		else if (code == 'a')
			readArrayValue(signature, index);
		else
			readStructValue(signature, index, depth);
		return next;
	}


	/**
	 * Skips an array as a whole by its length.
	 *
	 * @param signature The signature.
	 * @param index The index of the array's {@code a}.
	 * @throws MessageFormatException If the array is too long or runs past the end.
	 */
	private void readArrayValue(final String signature, final int index) throws MessageFormatException
	{
		// The array is skipped by its length. Its elements are not read or checked.
		final long length = readUint32();
		if (length > MAX_ARRAY_LENGTH)
			throw new MessageFormatException("an array of " + length + " bytes, longer than D-Bus allows");
		// index + 1 is the element type, which skipType has already confirmed exists.
		align(fixedSize(signature.charAt(index + 1)));
		checkAvailable(length, "an array's elements");
		this.position += (int) length;
	}


	/**
	 * Skips a structure member by member.
	 *
	 * @param signature The signature.
	 * @param index The index of the structure's opening parenthesis.
	 * @param depth The nesting depth of the structure.
	 * @throws MessageFormatException If a member is malformed.
	 */
	private void readStructValue(final String signature, final int index, final int depth) throws MessageFormatException
	{
		// The loop relies on skipType having confirmed the closing parenthesis.
		align(STRUCT_ALIGNMENT);
		int memberIndex = index + 1;
		while (signature.charAt(memberIndex) != ')')
			memberIndex = readValueAt(signature, memberIndex, depth + 1);
	}


	/**
	 * Checks that a signature consists of complete types.
	 *
	 * @param signature The signature.
	 * @throws MessageFormatException If the signature is malformed.
	 */
	private static void validateSignature(final String signature) throws MessageFormatException
	{
		// Starting at depth 0 means a signature inside a variant gets the full nesting allowance
		// again.
		for (int index = 0; index < signature.length();)
			index = skipType(signature, index, 0, false);
	}


	/**
	 * Checks a structure type and skips it.
	 *
	 * @param signature The signature.
	 * @param index The index of the structure's opening parenthesis.
	 * @param depth The nesting depth of the structure.
	 * @return The index after the structure.
	 * @throws MessageFormatException If the structure is left open, empty or holds a malformed type.
	 */
	private static int skipStructType(final String signature, final int index, final int depth) throws MessageFormatException
	{
		int end = index + 1;
		int count = 0;
		while (end < signature.length() && signature.charAt(end) != ')')
		{
			end = skipType(signature, end, depth + 1, false);
			count++;
		}
		if (end >= signature.length())
			throw new MessageFormatException("the signature \"" + signature + "\" leaves a structure open");
		// "()" is refused: a structure needs at least one member.
		if (count == 0)
			throw new MessageFormatException("the signature \"" + signature + "\" holds an empty structure");
		return end + 1;
	}


	/**
	 * Checks a dictionary entry type, a basic key and one value, and skips it.
	 *
	 * @param signature The signature.
	 * @param index The index of the entry's opening brace.
	 * @param depth The nesting depth of the entry.
	 * @return The index after the entry.
	 * @throws MessageFormatException If the key is no basic type or the entry holds more than a key and a value.
	 */
	private static int skipDictEntryType(final String signature, final int index, final int depth) throws MessageFormatException
	{
		final int keyIndex = index + 1;
		// When the signature ends right after '{', '}' stands in as the key so the basic-type
		// check below refuses it.
		final char key = keyIndex < signature.length() ? signature.charAt(keyIndex) : '}';
		if (BASIC_TYPE_CODES.indexOf(key) < 0)
			throw new MessageFormatException("the signature \"" + signature + "\" holds a dictionary entry whose key is no basic type");
		// The key is one character, since every basic type is one code.
		final int valueEnd = skipType(signature, keyIndex + 1, depth + 1, false);
		if (valueEnd >= signature.length() || signature.charAt(valueEnd) != '}')
			throw new MessageFormatException("the signature \"" + signature + "\" holds a dictionary entry of more than a key and a value");
		return valueEnd + 1;
	}


	/**
	 * Reads the UTF-8 bytes of a string of the given length and its terminating nul byte.
	 *
	 * @param length The number of bytes of the string.
	 * @return The string.
	 * @throws MessageFormatException If the string runs past the end, lacks its terminating nul byte or holds a nul byte.
	 */
	private String readStringOfLength(final long length) throws MessageFormatException
	{
		// >= leaves room for the terminating nul. With 3 bytes left, a length of 2 fits and 3 is
		// refused.
		if (length >= this.limit - this.position)
			throw new MessageFormatException("a string of " + length + " bytes runs past the end of its message");
		final int byteCount = (int) length;
		final int end = this.position + byteCount;
		if (this.buffer[end] != 0)
			throw new MessageFormatException("a string of " + byteCount + " bytes lacks its terminating nul byte");
		// An embedded nul is refused as well as a missing terminator.
		for (int index = this.position; index < end; index++)
			if (this.buffer[index] == 0)
				throw new MessageFormatException("a string of " + byteCount + " bytes holds a nul byte, which D-Bus does not allow");
		// The String constructor replaces malformed UTF-8 with the replacement character rather
		// than failing.
		final String value = new String(this.buffer, this.position, byteCount, StandardCharsets.UTF_8);
		this.position = end + 1;
		return value;
	}


	/**
	 * Checks that the given number of bytes remains before the end.
	 *
	 * @param size The number of bytes needed.
	 * @param description What is being read, for the message of the exception.
	 * @throws MessageFormatException If fewer bytes remain.
	 */
	private void checkAvailable(final long size, final String description) throws MessageFormatException
	{
		// Taking size as a long lets unsigned 32-bit lengths compare without overflow. limit -
		// position is never negative.
		if (size > this.limit - this.position)
			throw new MessageFormatException(description + " runs past the end of its message");
	}

}
