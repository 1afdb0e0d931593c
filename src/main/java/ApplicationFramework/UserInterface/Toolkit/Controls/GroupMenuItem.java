/*
 * Keeps the no-alt, no-shift matching and the child-result adjustment inherited from
 * SelectableMenuItemBase; only the dispatch target is chosen here.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Dispatches to onKeyHome. FinalGroupMenuItem replaces this with onKeyLineStart.
 */
public class GroupMenuItem extends SelectableMenuItemBase {

	protected GroupMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyHome(event);
	}
}
