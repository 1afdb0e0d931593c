package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one change of a date-time selector's value to its value handler.
 */
final class ValueChangeNotice implements ValueSource, Runnable {
    private final DateTimeChangeListener handler;
    private final DateTimeChangeEvent event;

    ValueChangeNotice(DateTimeChangeListener handler, DateTimeChangeEvent event) {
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
