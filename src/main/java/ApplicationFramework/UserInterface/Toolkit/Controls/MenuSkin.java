/*
 * A ControlKey that hands its event to onKeyFindNext and returns that result, while its
 * matchesInput override turns down every event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class MenuSkin extends ControlKey {

	protected MenuSkin(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyFindNext(event);
	}

	/**
	 * Never matches any input event. Dispatch goes to onKeyFindNext.
	 */
	@Override
	boolean matchesInput(InputEvent event) {
		return false;
	}
}
