/*
 * A key under SelectableMenuItemBase's no-alt, no-shift matching rule that forwards its event to
 * onKeyEnd and returns that result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ExpandableMenuItem extends SelectableMenuItemBase {

	protected ExpandableMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyEnd(event);
	}
}
