/*
 * Pairs a divider handler with one intent as a task; the split pane queues it after each divider
 * move, running it passes the intent to the handler, and resolve returns the handler, not the
 * intent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class DividerIntentTask implements ApplicationFramework.UserInterface.Toolkit.Core.ValueSource, Runnable {
    private final DividerHandler paradigm;
    private final DividerIntent descriptor;

    @Override
    public Object resolve() {
        return paradigm;
    }

    DividerIntentTask(DividerHandler paradigm, DividerIntent descriptor) {
        this.paradigm = Objects.requireNonNull(paradigm, "handler");
        this.descriptor = Objects.requireNonNull(descriptor, "intent");
    }

    /**
     * Passes the intent to the divider handler.
     */
    @Override
    public void run() {
        paradigm.handle(descriptor);
    }
}
