/*
 * Pairs one bar-chart handler with one event so the call can be queued as a Runnable and run
 * later. Both values are required non-null, and resolve returns the handler, not the event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class ActionDispatch implements ValueSource, Runnable {
    private final BarConsumer handler;
    private final RangeEvent intent;

    ActionDispatch(BarConsumer handler, RangeEvent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    @Override
    public void run() {
        handler.accept(intent);
    }
}
