package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Package-private and final. Sends its event to onKeyExpandAll.
 */
final class ArrowMenuItem extends ControlKey {

	ArrowMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyExpandAll(event);
	}
}
