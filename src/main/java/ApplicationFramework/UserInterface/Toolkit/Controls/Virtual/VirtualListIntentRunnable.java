/*
 * Pairs a selection handler with one selection-change detail so delivery can run later as a
 * Runnable. Both values must be non-null, and resolve exposes the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class VirtualListIntentRunnable
        implements ValueSource, Runnable {
    private final SelectionHandler handler;

    private final SelectionChangeDetail intent;

    @Override
    public Object resolve() {
        return handler;
    }

    VirtualListIntentRunnable(SelectionHandler handler, SelectionChangeDetail intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        handler.accept(intent);
    }
}
