/*
 * A package-private, final key that keeps the no-alt, no-shift matching ContainerMenuItem inherits
 * from SelectableMenuItemBase, changing only the handler that receives the event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeMenuItem extends ContainerMenuItem {

	BadgeMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Replaces ContainerMenuItem's dispatch: onKeyMoveForward instead of onKeyPageDown.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyMoveForward(event);
	}
}
