package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to the control's onKeyCut and returns that result.
 */
public class RadioMenuItem extends ControlKey {

	protected RadioMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyCut(event);
	}
}
