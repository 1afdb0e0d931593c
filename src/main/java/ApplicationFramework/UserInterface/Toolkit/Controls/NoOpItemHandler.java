package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Accepts every activation without an extra callback.
 */
final class NoOpItemHandler implements ItemHandler {
	/**
	 * Does nothing for any activation, null included.
	 */
	@Override
	public void handle(LinkInfo event) {
	}
}
