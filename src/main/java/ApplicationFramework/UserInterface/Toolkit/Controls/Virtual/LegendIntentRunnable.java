/*
 * Pairs a RowVisitor with one RowEvent so the visit can be deferred: run delivers the event to the
 * visitor, and resolve exposes the visitor, not the event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * An immutable binding from a {@link RowVisitor} to its event.
 */
final class LegendIntentRunnable implements ValueSource, Runnable {
    @Override
    public Object resolve() {
        return this.visitor;
    }

    private final RowEvent event;
    private final RowVisitor visitor;

    LegendIntentRunnable(final RowVisitor visitor, final RowEvent event) {
        // Both parts are required; a null throws NullPointerException at construction rather than
        // later at run.
        this.visitor = Objects.requireNonNull(visitor, "handler");
        this.event = Objects.requireNonNull(event, "intent");
    }

    @Override
    public void run() {
        this.visitor.visit(this.event);
    }
} // class LegendIntentRunnable
