package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Tells the strip's selection handler that the selected tab changed.
 */
final class SelectionNotificationTask implements Runnable {
    private final ChangeListener handler;
    private final TabSelectionEvent event;

    SelectionNotificationTask(ChangeListener handler, TabSelectionEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.accept(event);
    }
}
