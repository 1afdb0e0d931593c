/*
 * Command event handler whose handle ignores every event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpCallback implements CommandEventHandler {
	@Override
	public void handle(CommandEvent event) {
	}
}
