/*
 * Width listener whose accept ignores every width change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpWidthListener implements WidthListener {
	@Override
	public void accept(ToolPanelWidth event) {
	}
}
