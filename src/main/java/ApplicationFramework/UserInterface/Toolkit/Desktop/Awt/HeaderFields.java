package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * <p>
 * The header fields gathered while a message is parsed.
 * </p>
 */
final class HeaderFields
{

	/**
	 * Each stays null until its header field is read.
	 */
	String path, interfaceName, member, errorName, destination, sender;

	String signature;

	/**
	 * Stays 0 until a reply-serial field is read. The parser treats 0 as absent.
	 */
	long replySerial;

}
