/*
 * Defers one item activation: run passes the stored intent to its handler. As a value source it
 * resolves to the handler, not the intent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

final class ChartIntentTask implements ValueSource, Runnable {

    private final ActivationHandler owner;
    private final ItemActivationEvent intent;

    @Override
    public Object resolve() {
        return owner;
    }

    ChartIntentTask(ActivationHandler owner, ItemActivationEvent intent) {
        // Checked here so that a null fails when the task is built, not later when it runs.
        this.owner = Objects.requireNonNull(owner, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        owner.accept(intent);
    }
}
