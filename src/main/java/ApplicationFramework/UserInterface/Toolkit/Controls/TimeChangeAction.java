package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one user change of a time selector's value to its handler.
 */
final class TimeChangeAction implements ValueSource, Runnable {
    private final TimeChangeHandler handler;
    private final TimeChange event;

    TimeChangeAction(TimeChangeHandler handler, TimeChange event) {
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
        handler.handle(event);
    }
}
