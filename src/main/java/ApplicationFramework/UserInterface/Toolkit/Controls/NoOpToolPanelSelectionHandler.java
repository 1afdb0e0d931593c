/*
 * Selection handler whose handle ignores every selection event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpToolPanelSelectionHandler implements ToolPanelSelectionHandler {
	@Override
	public void handle(ToolPanelSelectionEvent event) {
	}
}
