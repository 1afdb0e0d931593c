package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a foldable section's handler about one expand or collapse. */
final class FoldNotifier implements Runnable {
    private final ExpansionHandler handler;
    private final ExpansionEvent event;

    FoldNotifier(ExpansionHandler handler, ExpansionEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        handler.handle(event);
    }
}
