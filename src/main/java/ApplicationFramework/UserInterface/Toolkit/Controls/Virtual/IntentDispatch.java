/*
 * Pairs an activation handler with one activation event so the handle call can run later as a
 * Runnable. Both values are required non-null at construction, and resolve returns the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class IntentDispatch implements ValueSource, Runnable {
    private final ActivationEventHandler handler;
    private final ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent intent;

    IntentDispatch(ActivationEventHandler handler, ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    @Override
    public void run() {
        handler.handle(intent);
    }
}
