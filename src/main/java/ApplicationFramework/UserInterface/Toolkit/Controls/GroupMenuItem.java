package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Dispatches to onKeyActivate. FinalGroupMenuItem replaces this with onKeyNextItem.
 */
public class GroupMenuItem extends SelectableMenuItemBase {

	protected GroupMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyActivate(event);
	}
}
