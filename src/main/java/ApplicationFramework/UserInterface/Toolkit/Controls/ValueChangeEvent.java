package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;

/**
 * Delivers one user change of a vertical slider's value to its value handler.
 */
final class ValueChangeEvent implements ValueSource, Runnable {
    private final SliderEventHandler handler;
    private final SliderEvent event;

    ValueChangeEvent(SliderEventHandler handler, SliderEvent event) {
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
