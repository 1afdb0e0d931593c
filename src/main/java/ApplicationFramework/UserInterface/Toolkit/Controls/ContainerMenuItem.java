/*
 * A key under SelectableMenuItemBase's no-alt, no-shift matching rule that dispatches to
 * onKeyPageDown; BadgeMenuItem extends it and replaces that dispatch.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ContainerMenuItem extends SelectableMenuItemBase {

	protected ContainerMenuItem(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyPageDown(event);
	}
}
