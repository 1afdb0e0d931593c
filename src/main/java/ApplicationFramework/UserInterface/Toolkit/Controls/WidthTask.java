package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one dragged change of a dock edge's width to the dock's width handler.
 */
final class WidthTask implements ValueSource, Runnable {
    private final WidthListener handler;
    private final ToolPanelWidth event;

    WidthTask(WidthListener handler, ToolPanelWidth event) {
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
