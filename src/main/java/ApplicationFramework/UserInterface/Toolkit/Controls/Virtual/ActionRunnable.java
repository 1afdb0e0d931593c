/*
 * Binds one CellEventHandler to one HeaderPressEvent, both required non-null, so the call can be
 * queued as a Runnable. Each run hands the same event to the handler, and resolve returns the
 * handler, not the event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

final class ActionRunnable implements ApplicationFramework.UserInterface.Toolkit.Core.ValueSource, Runnable {

    private final CellEventHandler handler;
    private final HeaderPressEvent intent;

    @Override
    public Object resolve() {
        return handler;
    }

    ActionRunnable(CellEventHandler handler, HeaderPressEvent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        handler.handle(intent);
    }
}
