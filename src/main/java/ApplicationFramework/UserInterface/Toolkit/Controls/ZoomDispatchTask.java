package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one zoom change of a zoomable image view to its zoom handler.
 */
final class ZoomDispatchTask implements ValueSource, Runnable {
    private final InputHandler handler;
    private final ZoomChangeEvent event;

    ZoomDispatchTask(InputHandler handler, ZoomChangeEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the change to the handler. */
    @Override
    public void run() {
        handler.handle(event);
    }
}
