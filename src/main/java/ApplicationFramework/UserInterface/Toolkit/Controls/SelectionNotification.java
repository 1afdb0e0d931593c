package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one change of a dock edge's open panels to the dock's selection handler.
 */
final class SelectionNotification implements ValueSource, Runnable {
    private final ToolPanelSelectionHandler handler;
    private final ToolPanelSelectionEvent event;

    SelectionNotification(ToolPanelSelectionHandler handler, ToolPanelSelectionEvent event) {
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
