/*
 * A ValueState wrapping a plain Callback: its runnable invokes the listener with the edit event
 * alone and ignores the snapshot, getValue returns the callback, and isEnabled always reports
 * false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

final class ListenerBinding extends ValueState {

    private final Callback listener;

    ListenerBinding(Callback listener) {
        this.listener = listener;
    }

    @Override
    Runnable createRunnable(
        TextEditEvent change, TextFieldValue snapshot) {
        return new ListenerInvocation(listener, change);
    }

    @Override
    Object getValue() { return listener; }

    @Override
    boolean isEnabled() { return false; }
}
