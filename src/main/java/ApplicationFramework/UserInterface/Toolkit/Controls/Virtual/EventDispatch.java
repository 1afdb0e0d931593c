/*
 * Pairs a selection handler with one change detail so delivery can be queued as a Runnable. Both
 * values must be non-null, and resolve returns the handler rather than the detail.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class EventDispatch implements ValueSource, Runnable {
    private final SelectionHandler handler;
    private final SelectionChangeDetail intent;

    EventDispatch(SelectionHandler handler, SelectionChangeDetail intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    @Override
    public void run() {
        handler.accept(intent);
    }
}
