/*
 * A ControlAction base that fixes filter, as final, to the operation's nextOnBackward result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public abstract class KeyMapperBase extends ControlAction {

	protected KeyMapperBase() {
	}

	@Override
	final HistoryOperation filter(HistoryOperation operation) {
		return operation.nextOnBackward();
	}
}
