package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A queued delivery of a caret move to a code editor's caret listener.
 */
final class CellVisitor implements Runnable {
    private final CallbackListener listener;
    private final ListenerEvent event;

    CellVisitor(CallbackListener listener, ListenerEvent event) {
        this.listener = Objects.requireNonNull(listener, "listener");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        listener.accept(event);
    }
}
