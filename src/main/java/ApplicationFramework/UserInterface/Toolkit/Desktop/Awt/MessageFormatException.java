package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;

/**
 * <p>
 * A message of the D-Bus wire protocol that is malformed.
 * </p>
 */
final class MessageFormatException extends IOException
{

	/**
	 * Creates the exception.
	 *
	 * @param message What is wrong with the message.
	 */
	MessageFormatException(final String message)
	{
		// An IOException, so malformed input travels through the same throws clauses as failed
		// reads.
		super(message);
	}


	/** For serialization. */
	private static final long serialVersionUID = 1L;

}
