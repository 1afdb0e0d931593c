package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * <p>
 * A single parsed message of the D-Bus wire protocol: the type, flags and serial of its fixed
 * header, the header fields it carries, the leading string argument of its body if the body
 * begins with one, and the bytes from which a reader of the body can be made.
 * </p>
 */
final class DBusMessage
{

	/**
	 * The codes by which D-Bus distinguishes the kinds of its messages.
	 */
	static final int METHOD_CALL = 1, METHOD_RETURN = 2, ERROR = 3, SIGNAL = 4;

	/**
	 * The version of the wire protocol that this reader speaks.
	 */
	static final int PROTOCOL_VERSION = 1;

	/**
	 * The codes with which D-Bus names the fields of its message header.
	 */
	static final int FIELD_PATH = 1, FIELD_INTERFACE = 2, FIELD_MEMBER = 3, FIELD_ERROR_NAME = 4, FIELD_REPLY_SERIAL = 5, FIELD_DESTINATION = 6, FIELD_SENDER = 7, FIELD_SIGNATURE = 8, FIELD_UNIX_FDS = 9;

	/** All the bytes of the message as read. */
	private final byte[] bytes;

	/** Whether the message is in big-endian byte order. */
	private final boolean bigEndian;

	/** The kind of the message. */
	private final int type;

	/** The flag bits of the header. */
	private final int flags;

	/** The serial of the message. */
	private final long serial;

	/** The header fields of the message. */
	private final MessageHeader headerFields;

	/**
	 * The string with which the body begins, or {@code null}.
	 */
	private final String firstArgument;

	/** The offset in {@link #bytes} at which the body of the message begins. */
	private final int bodyOffset;


	/**
	 * Creates the message that results from parsing its bytes.
	 *
	 * @param bytes The message as read.
	 * @param bigEndian Whether the message is in big-endian byte order.
	 * @param type The kind of the message.
	 * @param flags Its flag bits.
	 * @param serial Its serial.
	 * @param fields Its header fields.
	 * @param firstArgument The string with which the body begins, or {@code null}.
	 * @param bodyOffset The offset at which the body of the message begins in {@code bytes}.
	 */
	DBusMessage(final byte[] bytes, final boolean bigEndian, final int type, final int flags, final long serial, final ApplicationFramework.UserInterface.Toolkit.Desktop.Awt.MessageHeader fields, final String firstArgument, final int bodyOffset)
	{
		super();
		// The array is kept as given, not copied, so later changes by the caller show through
		// bodyReader.
		this.bytes = Objects.requireNonNull(bytes, "bytes");
		this.bigEndian = bigEndian;
		this.type = type;
		this.flags = flags;
		this.serial = serial;
		this.headerFields = Objects.requireNonNull(fields, "fields");
		this.firstArgument = firstArgument;
		this.bodyOffset = bodyOffset;
	}


	int getType()
	{
		return this.type;
	}


	int getFlags()
	{
		return this.flags;
	}


	long getSerial()
	{
		return this.serial;
	}


	String getPath()
	{
		return this.headerFields.path();
	}


	String getInterface()
	{
		return this.headerFields.interfaceName();
	}


	String getMember()
	{
		return this.headerFields.member();
	}


	String getErrorName()
	{
		return this.headerFields.errorName();
	}


	/**
	 * A parsed message without a reply-serial field reports 0, the value HeaderFields starts with.
	 */
	long getReplySerial()
	{
		return this.headerFields.replySerial();
	}


	String getDestination()
	{
		return this.headerFields.destination();
	}


	String getSender()
	{
		return this.headerFields.sender();
	}


	String getSignature()
	{
		// Never null for a parsed message: the parser stores an empty string when the signature
		// field is absent.
		return this.headerFields.signature();
	}


	/**
	 * Returns the string with which the body begins, when its signature begins with {@code s}.
	 *
	 * @return The string, or {@code null}.
	 */
	String getFirstArgument()
	{
		return this.firstArgument;
	}


	/**
	 * Tells whether this message is the return or the error of the call whose serial is given.
	 *
	 * @param wanted The serial of the call in question.
	 * @return Whether this message is the return or the error of that call.
	 */
	boolean isReplyTo(final long wanted)
	{
		// The parser refuses returns and errors whose reply serial is 0, so a parsed message never
		// answers serial 0. Calls and signals never match, whatever their fields.
		return (this.type == METHOD_RETURN || this.type == ERROR) && this.headerFields.replySerial() == wanted;
	}


	/**
	 * Tells whether this message is the given signal of the given interface.
	 *
	 * @param signalInterface The interface of the signal.
	 * @param member The signal.
	 * @return Whether the message is that signal.
	 */
	boolean matchesSignal(final String signalInterface, final String member)
	{
		final boolean signal = this.type == SIGNAL;
		final String interfaceName = this.headerFields.interfaceName();
		final String actualMember = this.headerFields.member();
		// A null signalInterface or member throws NullPointerException. A signal missing either
		// header field compares unequal rather than throwing.
		return signal && signalInterface.equals(interfaceName) && member.equals(actualMember);
	}


	/**
	 * Returns a description of the error from its error name and, if present and not empty, the
	 * string with which the body begins.
	 *
	 * @return The description of the error.
	 */
	String describe()
	{
		final String name = (this.headerFields.errorName() == null) ? "an error without a name" : this.headerFields.errorName();
		// For example, error name "X" with first argument "no such file" gives "X (no such file)".
		// An empty or absent argument leaves just the name.
		return (this.firstArgument == null || this.firstArgument.isEmpty()) ? name : name + " (" + this.firstArgument + ")";
	}


	/**
	 * Returns a reader of the body of the message, placed at the beginning of the body.
	 *
	 * @return The reader.
	 */
	MessageReader bodyReader()
	{
		// Positions stay relative to the start of the message, so alignment inside the body is
		// counted as D-Bus counts it. The reader runs to the end of the array, which parseMessage
		// requires to be the end of the message. The leading string argument is not skipped.
		return new MessageReader(this.bytes, this.bodyOffset, this.bytes.length, this.bigEndian);
	}

}
