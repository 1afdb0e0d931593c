package ApplicationFramework.UserInterface.Toolkit.Controls;

public class WindowMenuItem extends UnmodifiedControlKey {

	protected WindowMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Passes this key itself, with the event, to onKeySpace.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeySpace(this, event);
	}
}
