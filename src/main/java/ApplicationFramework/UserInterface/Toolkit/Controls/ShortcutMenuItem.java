package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to the control's onKeyDuplicate and returns that result.
 */
public class ShortcutMenuItem extends ControlKey {

	protected ShortcutMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyDuplicate(event);
	}
}
