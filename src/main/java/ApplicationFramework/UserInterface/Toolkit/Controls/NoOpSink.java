/*
 * Property handler whose handle ignores every entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpSink implements PropertyHandler {
	@Override
	public void handle(PropertyEntry entry) {
	}
}
