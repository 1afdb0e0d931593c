package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one user change of a decimal stepper's value to its value handler.
 */
final class ValueChangeTask implements ValueSource, Runnable {
    private final ValueChangeHandler handler;
    private final ValueChangedEvent event;

    ValueChangeTask(ValueChangeHandler handler, ValueChangedEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the event to the handler. */
    @Override
    public void run() {
        handler.onValueChanged(event);
    }
}
