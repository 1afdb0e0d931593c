package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one change of a stacked panel's share to the dock's share handler.
 */
final class ShareNotification implements ValueSource, Runnable {
    private final CommandEventHandler handler;
    private final CommandEvent event;

    ShareNotification(CommandEventHandler handler, CommandEvent event) {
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
