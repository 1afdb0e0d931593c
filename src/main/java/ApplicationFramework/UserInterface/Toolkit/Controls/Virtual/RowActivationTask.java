/*
 * Binds a RowActivationHandler to one RowActivation so the handling can run later as a Runnable;
 * resolve returns the handler, and each run passes the same intent to it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * An immutable binding from a handler to its intent.
 */
final class RowActivationTask implements ValueSource, Runnable {
    @Override
    public Object resolve() {
        return this.handler;
    }

    private final RowActivationHandler handler;
    private final RowActivation intent;

    RowActivationTask(final RowActivationHandler handler, final RowActivation intent) {

        // Nulls are rejected here with a NullPointerException naming the missing part.
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        this.handler.handle(this.intent);
    }
} // class RowActivationTask
