/*
 * A Callback whose invoke does nothing with each TextEditEvent it receives, so it can stand
 * wherever a Callback is required.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

final class NoOpTextFieldEditCallback implements Callback {

    @Override
    public void invoke(TextEditEvent event) {
        // Edit events are intentionally ignored.
    }
}
