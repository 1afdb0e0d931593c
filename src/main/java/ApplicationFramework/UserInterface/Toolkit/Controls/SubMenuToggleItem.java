package ApplicationFramework.UserInterface.Toolkit.Controls;

final class SubMenuToggleItem extends ToggleMenuItem {

	SubMenuToggleItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Replaces ToggleMenuItem's dispatch, so onKeyDelete is never called for this key.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		var result = baseControl.onKeyDeleteWordEnd(event);
		return result;
	}
}
