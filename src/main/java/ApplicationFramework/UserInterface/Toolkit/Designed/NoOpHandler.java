/*
 * An action handler whose accept ignores every EmptyRecord event, so firing the action does
 * nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.EmptyRecord;

final class NoOpHandler
    implements ActionHandler {

    @Override
    public void accept(EmptyRecord event) {
    }
}
