package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Delivers one selection change of a {@link MenuRadioGroup} to its handler. The handler is the one captured when the task was posted.
 */
final class SelectionRunnable implements Runnable {
    private final MenuItemHandler handler;
    private final MenuItemEvent event;

    SelectionRunnable(MenuItemHandler handler, MenuItemEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.handle(event);
    }
}
