package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Sends its event to onKeyDelete. SubMenuToggleItem replaces this dispatch.
 */
public class ToggleMenuItem extends ControlKey {

	protected ToggleMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyDelete(event);
	}
}
