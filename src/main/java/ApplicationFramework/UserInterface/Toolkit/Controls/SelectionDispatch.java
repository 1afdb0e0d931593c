package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one date selection of a month calendar to its selection handler.
 */
final class SelectionDispatch implements ValueSource, Runnable {
    private final SelectionListener handler;
    private final DateSelectionIntent intent;

    SelectionDispatch(SelectionListener handler, DateSelectionIntent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the selection to the handler. */
    @Override
    public void run() {
        handler.accept(intent);
    }
}
