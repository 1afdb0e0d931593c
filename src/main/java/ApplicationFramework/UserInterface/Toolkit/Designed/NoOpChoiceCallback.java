/*
 * A selection handler whose accept ignores every event, so a choice with no callback still has one
 * to call.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.SelectionEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.SelectionHandler;

final class NoOpChoiceCallback
    implements SelectionHandler {

    @Override
    public void accept(SelectionEvent event) {

    }
}
