/*
 * A ControlAction base that fixes filter, as final, to nextOnForward, where KeyMapperBase uses
 * nextOnBackward.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public abstract class ValueMapperBase extends ControlAction {

	protected ValueMapperBase() {
	}

	@Override
	final HistoryOperation filter(HistoryOperation operation) {
		return operation.nextOnForward();
	}
}
