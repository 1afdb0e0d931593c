/*
 * Action handler that ignores its value; SplitButton's validation treats its shared instance as
 * meaning no callback was supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

/**
 * Default handler for {@link SplitButton}.
 */
final class NoOpSplitButtonCallback implements ActionHandler {

	@Override
	public void accept(EmptyRecord value) {
	}
}
