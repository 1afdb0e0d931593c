package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Receives a result value. */
public interface ResultHandler
{
	/**
	 * Handles a result.
	 *
	 * @param result result value.
	 */
	void handle(ResultValue result);
}
