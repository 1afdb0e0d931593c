package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The handler every selector applies until one is set: it ignores every change.
 */
final class NoOpTimeChangeHandler implements TimeChangeHandler
{
	/**
	 * Ignores the change.
	 */
	@Override
	public void handle(final TimeChange change)
	{
		/* The default handler. */
	}

}
