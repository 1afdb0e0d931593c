/*
 * A key with the no-alt, no-shift matching rule that forwards its event to onKeyPageUp;
 * IconMenuItem overrides that dispatch.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ListMenuItem extends SelectableMenuItemBase {

	protected ListMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyPageUp(event);
	}
}
