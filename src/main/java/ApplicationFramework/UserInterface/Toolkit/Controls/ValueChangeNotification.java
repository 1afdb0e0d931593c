package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one user change of a horizontal slider's value to its value handler.
 */
final class ValueChangeNotification implements ValueSource, Runnable {
    private final SliderValueHandler handler;
    private final SliderValueChange event;

    ValueChangeNotification(SliderValueHandler handler, SliderValueChange event) {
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
