/*
 * Callback that ignores every text edit event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

final class NoOpBinding implements Callback {
    @Override
    public void invoke(TextEditEvent event) {
    }
}
