package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Hands a press of the strip's add button to its add handler.
 */
final class AddTabTask implements Runnable {
    private final TapListener handler;
    private final TapEvent event;

    AddTabTask(TapListener handler, TapEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.onTap(event);
    }
}
