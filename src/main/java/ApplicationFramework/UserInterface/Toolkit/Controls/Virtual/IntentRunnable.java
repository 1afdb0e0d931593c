/*
 * Binds one Intent to an IntentHandler, both required non-null, so delivery can be queued as a
 * Runnable. Each run re-sends the same intent, and resolve returns the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

final class IntentRunnable implements ApplicationFramework.UserInterface.Toolkit.Core.ValueSource, Runnable {

    private final IntentHandler handler;
    private final Intent intent;

    @Override
    public Object resolve() {
        return handler;
    }

    IntentRunnable(IntentHandler handler, Intent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run() {
        handler.handle(intent);
    }
}
