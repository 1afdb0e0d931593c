package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Accepts every hover without an extra callback.
 */
final class NoOpCellHandler implements CellHandler {
	/**
	 * Does nothing for any hover, null included.
	 */
	@Override
	public void handle(HoverInfo event) {
	}
}
