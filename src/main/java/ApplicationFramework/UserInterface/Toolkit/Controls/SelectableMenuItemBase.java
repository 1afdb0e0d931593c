package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Keys that match and adjust child results only while neither alt nor shift is held.
 */
public abstract class SelectableMenuItemBase extends ControlKey {

	protected SelectableMenuItemBase(String expectedBroker, int expectedHandler) {
		super(expectedBroker, expectedHandler);
	}

	@Override
	boolean matchesInputWithState(InputEvent event, KeyStroke state) {
		// Matches only when neither the event nor the stroke carries alt or shift.
		int modifiers = (event.hasAlt() || event.hasShift()) ? 1 : 0;
		int stateModifiers = (state.hasAlt() || state.hasShift()) ? 1 : 0;
		return modifiers == 0 && stateModifiers == 0;
	}

	@Override
	protected ActionResult adjustResult(BaseControl baseControl, BaseControl child, InputEvent event,
			ActionResult result) {
		// With alt or shift held, the child's result passes through untouched. Otherwise the
		// control may rework it in onKeyChildResult.
		if (event.hasAlt() || event.hasShift()) {
			return result;
		} else {
			return baseControl.onKeyChildResult(child, event, result);
		}
	}
}
