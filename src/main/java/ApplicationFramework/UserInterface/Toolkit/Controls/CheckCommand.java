package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a check box's handler about one toggle. */
final class CheckCommand implements Runnable {
    private final CheckStateHandler handler;
    private final CheckState change;

    CheckCommand(CheckStateHandler handler, CheckState change) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.change = Objects.requireNonNull(change, "change");
    }

    @Override
    public void run() {
        handler.handle(change);
    }
}
