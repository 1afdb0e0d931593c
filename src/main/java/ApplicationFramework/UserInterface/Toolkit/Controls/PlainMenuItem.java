/*
 * A ControlKey that forwards its event to onKeyContextMenu and returns that result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class PlainMenuItem extends ControlKey {

	protected PlainMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyContextMenu(event);
	}

	/**
	 * Returns false for every event, whatever modifiers it carries.
	 */
	@Override
	boolean matchesInput(InputEvent event) {
		return false;
	}
}
