/*
 * An UnmodifiedControlKey with two dispatch paths: a BaseControl gets onKeyEnter, called with this
 * key as well as the event, while a WindowContent answers through defaultKeyOutcome, giving an
 * Outcome rather than an ActionResult.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public class MenuLayoutInfo extends UnmodifiedControlKey {

	protected MenuLayoutInfo(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	/**
	 * Passes this key itself, with the event, to onKeyEnter.
	 */
	@Override
	protected ActionResult dispatchKey(BaseControl baseControl, InputEvent event) {
		return baseControl.onKeyEnter(this, event);
	}

	@Override
	protected Outcome dispatchContentKey(WindowContent content, InputEvent event) {
		return content.defaultKeyOutcome(event);
	}
}
