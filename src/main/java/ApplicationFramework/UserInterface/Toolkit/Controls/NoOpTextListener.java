/*
 * Edit callback whose invoke ignores every TextEditEvent, so installing it gives edits no listener
 * reaction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

final class NoOpTextListener implements Callback {

        @Override
        public final void invoke(TextEditEvent event) {
        }
    }
