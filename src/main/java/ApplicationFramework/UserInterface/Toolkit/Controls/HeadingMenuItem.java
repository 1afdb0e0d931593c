package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to the control's onKeyLeft and returns that result.
 */
public class HeadingMenuItem extends SelectableMenuItemBase {

	protected HeadingMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyLeft(event);
	}
}
