/*
 * A package-private, final ListMenuItem subclass that keeps the no-alt, no-shift matching from
 * SelectableMenuItemBase and changes only which control handler receives the event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class IconMenuItem extends ListMenuItem {

	IconMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Replaces ListMenuItem's dispatch: onKeyMoveBackward instead of onKeyPageUp.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyMoveBackward(event);
	}
}
