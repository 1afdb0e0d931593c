package ApplicationFramework.UserInterface.Toolkit.Controls;

public class MenuSkin extends ControlKey {

	protected MenuSkin(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyCopy(event);
	}

	/**
	 * Never matches any input event. Dispatch goes to onKeyCopy.
	 */
	@Override
	boolean matchesInput(InputEvent event) {
		return false;
	}
}
