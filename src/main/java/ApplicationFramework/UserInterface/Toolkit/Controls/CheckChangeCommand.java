package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Delivers one check-state change of a menu check entry to its handler. The handler is the one captured when the task was posted.
 */
final class CheckChangeCommand implements Runnable {
    private final MenuActionListener handler;
    private final CheckStateChangeEvent event;

    CheckChangeCommand(MenuActionListener handler, CheckStateChangeEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.onEvent(event);
    }
}
