package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Delivers one item activation of a {@link BreadcrumbBar} to its handler. The handler is the one captured when the task was posted.
 */
final class ActivationDispatch implements Runnable {
    private final BarEventListener handler;
    private final BarEvent event;

    ActivationDispatch(BarEventListener handler, BarEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.accept(event);
    }
}
