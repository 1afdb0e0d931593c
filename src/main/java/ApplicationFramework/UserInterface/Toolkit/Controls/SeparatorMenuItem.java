package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Inherits the no-alt, no-shift matching rule. Dispatches to onKeyDown.
 */
public class SeparatorMenuItem extends SelectableMenuItemBase {

	protected SeparatorMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyDown(event);
	}
}
