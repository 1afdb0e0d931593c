/*
 * Defers delivery of one RowChange to a RowListener: run calls accept with the stored change each
 * time it runs, and resolve returns the listener rather than the change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * An immutable binding from a {@link RowListener} to its change.
 */
final class ThemeIntentRunnable implements ValueSource, Runnable {
    @Override
    public Object resolve() {
        return this.handler;
    }

    private final RowChange intent;
    private final RowListener handler;

    ThemeIntentRunnable(final RowListener handler, final RowChange intent) {
        // A null listener or change fails at construction, naming "handler" or "intent".
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        this.handler.accept(this.intent);
    }
} // class ThemeIntentRunnable
