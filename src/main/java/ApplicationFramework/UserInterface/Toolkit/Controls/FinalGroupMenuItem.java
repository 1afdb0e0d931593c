package ApplicationFramework.UserInterface.Toolkit.Controls;

final class FinalGroupMenuItem extends GroupMenuItem {

	FinalGroupMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Replaces GroupMenuItem's dispatch, so onKeyHome is not called for this key.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyLineStart(event);
	}
}
