package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one change of a partial-date selector's value to its partial selection handler.
 */
final class PartialSelectionAction implements ValueSource, Runnable {
    private final DateChangeHandler handler;
    private final DateChange change;

    PartialSelectionAction(DateChangeHandler handler, DateChange change) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.change = Objects.requireNonNull(change, "change");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the change to the handler. */
    @Override
    public void run() {
        handler.accept(change);
    }
}
