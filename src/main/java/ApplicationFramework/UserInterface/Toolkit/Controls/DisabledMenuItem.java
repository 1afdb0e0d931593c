/*
 * A ControlKey that forwards its event to the control's onKeyFind and returns that result, while
 * its matchesInput override replaces whatever ControlKey's own matching would decide.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class DisabledMenuItem extends ControlKey {

	protected DisabledMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyFind(event);
	}

	/**
	 * Never matches any input event. Dispatch goes to onKeyFind.
	 */
	@Override
	boolean matchesInput(InputEvent event) {
		return false;
	}
}
