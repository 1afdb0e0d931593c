package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Posted task that hands one drop to a drop zone's handler. */
final class DeliverDropTask implements Runnable {
    private final ValueListener handler;
    private final DropEvent drop;

    DeliverDropTask(ValueListener handler, DropEvent drop) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.drop = Objects.requireNonNull(drop, "drop");
    }

    @Override
    public void run() {
        handler.onValue(drop);
    }
}
