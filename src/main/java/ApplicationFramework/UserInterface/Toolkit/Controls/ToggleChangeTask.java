package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one change of a toggle button's checked state to its toggle handler.
 */
final class ToggleChangeTask implements ValueSource, Runnable {
    private final ContentUpdater handler;
    private final ToggleChange change;

    ToggleChangeTask(ContentUpdater handler, ToggleChange change) {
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
