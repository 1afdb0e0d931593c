package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * <p>
 * The parsing of a message of the D-Bus wire protocol: its fixed header, its header fields and
 * the check of its body against its signature.
 * </p>
 */
final class MessageParser
{

	/** The size of the fixed header before the header fields. */
	static final int HEADER_SIZE = 16;

	/**
	 * The largest message that this reader accepts.
	 */
	static final int MAX_MESSAGE_SIZE = 1048576;

	/** The byte that marks a little-endian message. */
	static final byte LITTLE_ENDIAN_MARK = 'l';

	/** The byte that marks a big-endian message. */
	static final byte BIG_ENDIAN_MARK = 'B';

	/** The version of the wire protocol that this reader speaks. */
	static final int PROTOCOL_VERSION = 1;

	/** The offset of the byte order, the alignment of the header fields and the offset of the flags. */
	private static final int BYTE_ORDER_OFFSET = 0, ALIGNMENT = 8, FLAGS_OFFSET = 2;

	/** The codes of the kinds of message. */
	private static final int METHOD_CALL = 1, METHOD_RETURN = 2, ERROR = 3, SIGNAL = 4;

	/** The offsets of the serial, the length of the header fields and the length of the body. */
	private static final int SERIAL_OFFSET = 8, HEADER_FIELDS_LENGTH_OFFSET = 12, BODY_LENGTH_OFFSET = 4;

	/** The mask of a byte's unsigned value. */
	private static final int BYTE_MASK = 0xFF;


	/**
	 * No instances.
	 */
	private MessageParser()
	{
		super();
	}


	/**
	 * Reads the total length of the message whose fixed header begins at the given offset: the
	 * fixed header and the header fields, padded to eight bytes, plus the body.
	 *
	 * @param bytes The bytes holding the message.
	 * @param offset The offset at which the message begins.
	 * @return The length of the message.
	 * @throws MessageFormatException If the byte order or the protocol version is unknown, or the message is too long.
	 */
	static int readMessageLength(final byte[] bytes, final int offset) throws MessageFormatException
	{
		// No bounds are checked here. The caller must supply the 16 fixed-header bytes from
		// offset, or an ArrayIndexOutOfBoundsException follows.
		final byte byteOrder = bytes[offset + BYTE_ORDER_OFFSET];
		if (byteOrder != LITTLE_ENDIAN_MARK && byteOrder != BIG_ENDIAN_MARK)
			throw new MessageFormatException("a message begins with the byte " + (byteOrder & BYTE_MASK) + " where its byte order belongs");
		// The version is the fourth fixed-header byte, after the byte order, the type and the
		// flags.
		final int protocolVersion = bytes[offset + FLAGS_OFFSET + 1] & BYTE_MASK;
		if (protocolVersion != PROTOCOL_VERSION)
			throw new MessageFormatException("a message of D-Bus's protocol version " + protocolVersion + ", where this reader speaks version " + PROTOCOL_VERSION);
		final boolean bigEndian = (byteOrder == BIG_ENDIAN_MARK);
		final long bodyLength = MessageReader.readUnsigned(bytes, offset + BODY_LENGTH_OFFSET, 4, bigEndian);
		final long headerFieldsLength = MessageReader.readUnsigned(bytes, offset + HEADER_FIELDS_LENGTH_OFFSET, 4, bigEndian);
		// Computed in long so two 32-bit lengths near their maximum cannot overflow before the
		// size check. Example: 53 bytes of fields give 16 + 53 = 69, padded to 72; a 20-byte body
		// makes 92.
		final long messageLength = (HEADER_SIZE + headerFieldsLength + ALIGNMENT - 1) / ALIGNMENT * ALIGNMENT + bodyLength;
		// This limit makes the int cast on return exact.
		if (messageLength > MAX_MESSAGE_SIZE)
			throw new MessageFormatException("a message of " + messageLength + " bytes, more than the " + MAX_MESSAGE_SIZE + " this reader takes");
		return (int) messageLength;
	}


	/**
	 * <p>
	 * Parses a complete message. The header fields are checked against the types that D-Bus
	 * defines for them, the fields that the kind of message requires must be present, and the body
	 * must hold exactly the values that its signature names.
	 * </p>
	 *
	 * @param bytes The bytes of exactly one message.
	 * @return The message.
	 * @throws MessageFormatException If the message is malformed.
	 */
	static DBusMessage parseMessage(final byte[] bytes) throws MessageFormatException
	{
		// readMessageLength indexes into the fixed header without bounds checks, so its 16 bytes
		// must exist first.
		if (bytes.length < HEADER_SIZE)
			throw new MessageFormatException("a message of " + bytes.length + " bytes, shorter than D-Bus's fixed header");
		final int messageLength = readMessageLength(bytes, 0);
		// Both trailing bytes and a short array are refused. The body offset computed below relies
		// on the lengths agreeing exactly.
		if (messageLength != bytes.length)
			throw new MessageFormatException("a message of " + bytes.length + " bytes, where its header counts " + messageLength);
		final boolean bigEndian = (bytes[BYTE_ORDER_OFFSET] == BIG_ENDIAN_MARK);
		final int type = bytes[BYTE_ORDER_OFFSET + 1] & BYTE_MASK;
		// Types above 4 are accepted. checkRequiredFields demands no fields of such kinds.
		if (type == 0)
			throw new MessageFormatException("a message of type 0, which D-Bus reserves as invalid");
		final int flags = bytes[FLAGS_OFFSET] & BYTE_MASK;
		final long serial = MessageReader.readUnsigned(bytes, SERIAL_OFFSET, 4, bigEndian);
		if (serial == 0)
			throw new MessageFormatException("a message of serial 0, which D-Bus does not allow");

		/*
		 * The header fields.
		 */
		final int headerFieldsEnd = HEADER_SIZE + (int) MessageReader.readUnsigned(bytes, HEADER_FIELDS_LENGTH_OFFSET, 4, bigEndian);
		// The range ends at 16 plus the declared field length, before the padding that precedes
		// the body. The int cast is exact because the total was bounded to 1048576 above.
		final MessageReader reader = new MessageReader(bytes, HEADER_SIZE, headerFieldsEnd, bigEndian);
		final HeaderFields fields = new HeaderFields();
		// A field repeated in the header keeps the value of its last occurrence.
		while (!reader.isAtEnd())
			parseHeaderField(reader, fields);
		// Checked only after every field is read, because fields may come in any order.
		checkRequiredFields(type, fields);

		/*
		 * The body begins its own length before the end of the message.
		 */
		final long bodyLength = MessageReader.readUnsigned(bytes, BODY_LENGTH_OFFSET, 4, bigEndian);
		// Because the total length is the padded header plus the body, this is the end of the
		// padded header: 92 - 20 = 72 in the example above.
		final int bodyOffset = messageLength - (int) bodyLength;

		/*
		 * The body, checked against the signature; a leading string is kept.
		 */
		final String signature = (fields.signature == null) ? "" : fields.signature;
		// An absent signature counts as empty, and an empty signature allows only an empty body.
		if (signature.isEmpty() && bodyLength > 0)
			throw new MessageFormatException("a message with a body of " + bodyLength + " bytes and no signature");
		final MessageReader bodyReader = new MessageReader(bytes, bodyOffset, messageLength, bigEndian);
		String firstArgument = null;
		String bodySignature = signature;
		// For a signature such as "sa{sv}", the string is read and kept, and only "a{sv}" remains
		// to be checked below.
		if (signature.startsWith("s"))
		{
			firstArgument = bodyReader.readString();
			bodySignature = signature.substring(1);
		}
		// This also checks the syntax of the remaining signature, type by type, as it skips.
		bodyReader.skipValues(bodySignature);
		// Values that end before the body ends are refused, so the signature must account for
		// every body byte.
		if (!bodyReader.isAtEnd())
			throw new MessageFormatException("a message whose body is longer than the values its signature \"" + signature + "\" names");
		final MessageHeader headerFields = new MessageHeader(fields.path, fields.interfaceName, fields.member, fields.errorName, fields.replySerial, fields.destination, fields.sender, signature);
		return new DBusMessage(bytes, bigEndian, type, flags, serial, headerFields, firstArgument, bodyOffset);
	}


	/**
	 * Parses one header field. A field of an unknown code is read and discarded.
	 *
	 * @param reader The reader, placed before the field.
	 * @param fields Where the fields are kept.
	 * @throws MessageFormatException If the field is malformed or of code 0.
	 */
	private static void parseHeaderField(final MessageReader reader, final HeaderFields fields) throws MessageFormatException
	{
		// Every header field is a structure of a code byte and a variant, so each begins at a
		// multiple of eight from the message start.
		reader.align(ALIGNMENT);
		final int code = reader.readByte();
		final String signature = reader.readSignature();
		// A field of an unknown code is skipped by its own signature, starting at nesting depth 2.
		if (code == DBusMessage.FIELD_PATH)
			fields.path = readStringField(reader, code, signature, "o");
		else if (code == DBusMessage.FIELD_INTERFACE)
			fields.interfaceName = readStringField(reader, code, signature, "s");
		else if (code == DBusMessage.FIELD_MEMBER)
			fields.member = readStringField(reader, code, signature, "s");
		else if (code == DBusMessage.FIELD_ERROR_NAME)
			fields.errorName = readStringField(reader, code, signature, "s");
		else if (code == DBusMessage.FIELD_REPLY_SERIAL)
			fields.replySerial = readUintField(reader, code, signature);
		else if (code == DBusMessage.FIELD_DESTINATION)
			fields.destination = readStringField(reader, code, signature, "s");
		else if (code == DBusMessage.FIELD_SENDER)
			fields.sender = readStringField(reader, code, signature, "s");
		else if (code == DBusMessage.FIELD_SIGNATURE)
		{
			checkFieldType(code, signature, "g");
			// Syntax is checked only when the body is skipped against this signature, not here.
			fields.signature = reader.readSignature();
		}
		else if (code == DBusMessage.FIELD_UNIX_FDS)
			/*
			 * The number of file descriptors is checked and discarded.
			 */
			readUintField(reader, code, signature);
		else if (code == 0)
			throw new MessageFormatException("a message holds a header field of code 0, which D-Bus reserves as invalid");
		else
			reader.readValue(signature, 2);
	}


	/**
	 * Reads the string of a header field, after checking its type.
	 *
	 * @param reader The reader, placed at the value of the field.
	 * @param code The code of the field.
	 * @param actual Its type in the message.
	 * @param expected Its type as D-Bus defines it.
	 * @return The string.
	 * @throws MessageFormatException If the type differs or the string is malformed.
	 */
	private static String readStringField(final MessageReader reader, final int code, final String actual, final String expected) throws MessageFormatException
	{
		// The type is checked before reading, so a value of another type is never read as a
		// string.
		checkFieldType(code, actual, expected);
		return reader.readString();
	}


	/**
	 * Reads the unsigned integer of a header field, after checking its type.
	 *
	 * @param reader The reader, placed at the value of the field.
	 * @param code The code of the field.
	 * @param actual Its type in the message.
	 * @return The unsigned integer.
	 * @throws MessageFormatException If the type differs or the integer is missing.
	 */
	private static long readUintField(final MessageReader reader, final int code, final String actual) throws MessageFormatException
	{
		checkFieldType(code, actual, "u");
		return reader.readUint32();
	}


	/**
	 * Checks that a header field has the type that D-Bus defines for it.
	 *
	 * @param code The code of the field.
	 * @param actual Its type in the message.
	 * @param expected Its type as D-Bus defines it.
	 * @throws MessageFormatException If the types differ.
	 */
	private static void checkFieldType(final int code, final String actual, final String expected) throws MessageFormatException
	{
		// Exact string comparison: "i" where "u" is defined is refused just like any other
		// mismatch.
		if (!actual.equals(expected))
			throw new MessageFormatException("a message's header field " + code + " is of type \"" + actual + "\" where D-Bus defines \"" + expected + "\"");
	}


	/**
	 * Checks that a message holds the header fields that its kind requires.
	 *
	 * @param type The kind of the message.
	 * @param fields Its header fields.
	 * @throws MessageFormatException If a required field is missing.
	 */
	private static void checkRequiredFields(final int type, final HeaderFields fields) throws MessageFormatException
	{
		// Each kind has its own requirements. Kinds above 4 have none.
		if (type == METHOD_CALL && (fields.path == null || fields.member == null))
			throw new MessageFormatException("a method call without its path or its member");
		// A reply serial of 0 counts as absent, whether the field was missing or present with 0.
		if (type == METHOD_RETURN && fields.replySerial == 0)
			throw new MessageFormatException("a method's reply without the serial of the call it answers");
		if (type == ERROR && (fields.errorName == null || fields.replySerial == 0))
			throw new MessageFormatException("an error without its name or the serial of the call it answers");
		if (type == SIGNAL && (fields.path == null || fields.interfaceName == null || fields.member == null))
			throw new MessageFormatException("a signal without its path, its interface or its member");
	}

}
