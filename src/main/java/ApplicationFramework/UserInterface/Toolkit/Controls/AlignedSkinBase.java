package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one colour selection of a colour selector to its value handler.
 */
final class AlignedSkinBase implements ValueSource, Runnable {
    private final ValueHandler handler;
    private final ChangeEvent event;

    AlignedSkinBase(ValueHandler handler, ChangeEvent event) {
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
