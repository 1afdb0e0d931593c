/*
 * Pairs a non-null change handler with a non-null intent: resolve hands back the handler itself,
 * and run delivers the stored intent to that handler's onChange.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/// Binds an intent to the handler that receives it when run.
final class RowIntentBinding
        implements ValueSource, Runnable {
    private final CellChangeListener handler;
    private final Intent intent;

    /**
     * Both checks fail at construction, so resolve and run never see null.
     */
    RowIntentBinding(CellChangeListener handler, Intent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    @Override
    public void run() {
        handler.onChange(intent);
    }
}
