/*
 * A ValueState wrapping an EventHandler: its runnable receives both the edit event and the value
 * snapshot, getValue returns the handler, and isEnabled always reports true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

final class ResolvedListenerBinding extends ValueState {

    private final EventHandler resolver;

    ResolvedListenerBinding(EventHandler resolver) {
        this.resolver = resolver;
    }

    @Override
    Runnable createRunnable(
        TextEditEvent change, TextFieldValue snapshot) {
        return new ResolvedListenerInvocation(resolver, change, snapshot);
    }

    @Override
    Object getValue() { return resolver; }

    @Override
    boolean isEnabled() { return true; }
}
