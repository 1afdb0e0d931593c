package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Delivers one item activation of a {@link RecentList} to its handler. The handler is the one captured when the task was posted.
 */
final class RecentActivationCommand implements Runnable {
    private final RangeListener handler;
    private final ActivationEvent event;

    RecentActivationCommand(RangeListener handler, ActivationEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.onActivation(event);
    }
}
