package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Scheduled task that tells a radio group's handler about one selection. */
final class SelectionChangeCommand implements Runnable {
    private final RadioGroupListener handler;
    private final RadioGroupEvent event;

    SelectionChangeCommand(RadioGroupListener handler, RadioGroupEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.accept(event);
    }
}
