package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Hands a request to close one tab to the strip's close handler.
 */
final class CloseTabTask implements Runnable {
    private final PressListener handler;
    private final TabCloseEvent event;

    CloseTabTask(PressListener handler, TabCloseEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.onPress(event);
    }
}
