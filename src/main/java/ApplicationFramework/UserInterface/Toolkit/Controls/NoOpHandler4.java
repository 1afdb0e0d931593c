package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Handles every item event by doing nothing at all.
 */
final class NoOpHandler4 implements ActionHandler6 {
	@Override
	public void handle(ItemEvent2 event) {
	}
}
