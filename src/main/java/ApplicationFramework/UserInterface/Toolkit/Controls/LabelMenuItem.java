package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Inherits the no-alt, no-shift matching rule. Dispatches to onKeyRight.
 */
public class LabelMenuItem extends SelectableMenuItemBase {

	protected LabelMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyRight(event);
	}
}
