package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to the control's onKeyCopy and returns that result.
 */
public class CheckedMenuItem extends ControlKey {

	protected CheckedMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyCopy(event);
	}

}
