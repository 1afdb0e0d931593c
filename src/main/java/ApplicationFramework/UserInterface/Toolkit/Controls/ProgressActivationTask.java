package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Runs a progress button's action once the button is activated.
 */
final class ProgressActivationTask implements ValueSource, Runnable {
    private final ActionHandler handler;
    private final EmptyRecord event;

    ProgressActivationTask(ActionHandler handler, EmptyRecord event) {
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
        handler.accept(event);
    }
}
