package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * The header fields of a received D-Bus message. A field the message does not carry is
 * {@code null}, and a missing reply serial is 0.
 */
record MessageHeader(String path, String interfaceName, String member, String errorName,
		long replySerial, String destination, String sender, String signature)
{
}
