package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Delivers one item removal of a {@link RecentList} to its handler. The handler is the one captured when the task was posted.
 */
final class RecentRemovalCommand implements Runnable {
    private final RemovalCallback handler;
    private final RemovalEvent event;

    RecentRemovalCommand(RemovalCallback handler, RemovalEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.handle(event);
    }
}
