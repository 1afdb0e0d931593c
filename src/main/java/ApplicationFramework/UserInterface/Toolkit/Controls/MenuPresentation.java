/*
 * A ControlKey that dispatches to onKeyEscape for a control and to accessKeyOutcome for window
 * content.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public class MenuPresentation extends ControlKey {

	protected MenuPresentation(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyEscape(event);
	}

	@Override
	protected Outcome dispatchContentKey(WindowContent content, InputEvent event) {
		return content.accessKeyOutcome(event);
	}

	/**
	 * Accepts an event only when none of control, alt or shift is held, so any single modifier
	 * makes the match fail.
	 */
	@Override
	boolean matchesInput(InputEvent event) {
		return !event.hasControl() && !event.hasAlt() && !event.hasShift();
	}
}
