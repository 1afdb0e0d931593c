package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a three-state check box's handler about one state change. */
final class CheckNotification implements Runnable {
    private final CheckHandler handler;
    private final CheckChange change;

    CheckNotification(CheckHandler handler, CheckChange change) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.change = Objects.requireNonNull(change, "change");
    }

    @Override
    public void run() {
        handler.handle(change);
    }
}
