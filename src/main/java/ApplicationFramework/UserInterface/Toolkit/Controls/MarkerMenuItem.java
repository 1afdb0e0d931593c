package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to the control's onKeySelectAll and returns that result.
 */
public class MarkerMenuItem extends ControlKey {

	protected MarkerMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeySelectAll(event);
	}
}
