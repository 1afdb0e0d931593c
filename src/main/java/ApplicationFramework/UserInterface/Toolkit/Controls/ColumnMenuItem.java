/*
 * A ControlKey that sends its event to the control's onKeyPaste and returns that result, leaving
 * matching to ControlKey.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ColumnMenuItem extends ControlKey {

	protected ColumnMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyPaste(event);
	}
}
