package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.List;
import java.util.Objects;

/**
 * A D-Bus method call whose arguments are strings, or one array of strings, encoded
 * little-endian.
 */
final class MethodCall
{
	private static final int METHOD_CALL = 1;
	private static final int PROTOCOL_VERSION = 1;
	private static final int FIELD_PATH = 1;
	private static final int FIELD_INTERFACE = 2;
	private static final int FIELD_MEMBER = 3;
	private static final int FIELD_DESTINATION = 6;
	private static final int FIELD_SIGNATURE = 8;

	private final String destination;
	private final String path;
	private final String interfaceName;
	private final String member;
	private final List<String> arguments;
	/** Whether the arguments go as one array of strings rather than one string each. */
	private final boolean array;

	private MethodCall(final String destination, final String path, final String interfaceName,
			final String member, final List<String> arguments, final boolean array)
	{
		this.destination = destination;
		this.path = path;
		this.interfaceName = interfaceName;
		this.member = member;
		this.arguments = arguments;
		this.array = array;
	}

	static MethodCall create(final String destination, final String path, final String interfaceName,
			final String member, final String... arguments)
	{
		return new MethodCall(Objects.requireNonNull(destination, "destination"),
				Objects.requireNonNull(path, "path"), Objects.requireNonNull(interfaceName, "interfaceName"),
				Objects.requireNonNull(member, "member"), List.of(arguments), false);
	}

	/** A call whose one argument is the array of the given strings. */
	static MethodCall createWithArray(final String destination, final String path, final String interfaceName,
			final String member, final List<String> elements)
	{
		return new MethodCall(Objects.requireNonNull(destination, "destination"),
				Objects.requireNonNull(path, "path"), Objects.requireNonNull(interfaceName, "interfaceName"),
				Objects.requireNonNull(member, "member"), List.copyOf(elements), true);
	}

	/**
	 * Encodes the call with the given serial: the fixed header, the header fields and the body of
	 * string arguments.
	 */
	byte[] encode(final long serial)
	{
		final MessageWriter body = new MessageWriter();
		// An array is its byte length, then its elements; the length is patched once they are
		// written.
		if (this.array)
			body.writeUint32(0);
		for (final String argument : this.arguments)
			body.writeString(argument);
		if (this.array)
			body.patchUint32(0, body.length - 4);
		final byte[] bodyBytes = body.toByteArray();

		final MessageWriter message = new MessageWriter();
		message.writeByte('l');
		message.writeByte(METHOD_CALL);
		message.writeByte(0);
		message.writeByte(PROTOCOL_VERSION);
		message.writeUint32(bodyBytes.length);
		message.writeUint32(serial);
		// The array length is patched once the fields are written; it excludes the padding
		// before the first field, and the fields begin at offset 16, already aligned to 8.
		message.writeUint32(0);
		final int fieldsStart = message.length;
		writeField(message, FIELD_PATH, "o", this.path);
		writeField(message, FIELD_INTERFACE, "s", this.interfaceName);
		writeField(message, FIELD_MEMBER, "s", this.member);
		writeField(message, FIELD_DESTINATION, "s", this.destination);
		if (this.array || !this.arguments.isEmpty())
		{
			message.alignTo(8);
			message.writeByte(FIELD_SIGNATURE);
			message.writeSignature("g");
			message.writeSignature(this.array ? "as" : "s".repeat(this.arguments.size()));
		}
		message.patchUint32(12, message.length - fieldsStart);
		// The body starts on an eight-byte boundary.
		message.alignTo(8);
		message.writeBytes(bodyBytes, bodyBytes.length);
		return message.toByteArray();
	}

	private static void writeField(final MessageWriter message, final int code, final String signature,
			final String value)
	{
		message.alignTo(8);
		message.writeByte(code);
		message.writeSignature(signature);
		message.writeString(value);
	}
}
