/*
 * Holds a handler, a two-argument call and an intent, each rejected with a named exception when
 * null, so that the call can be run later as a Runnable.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * A recorded call of a handler with an intent, run later.
 */
final class DeferredCall<Handler, Intent> implements ValueSource, Runnable {

    private final Handler handler;
    private final BiConsumer<Handler, Intent> call;
    private final Intent intent;

    DeferredCall(Handler handler, BiConsumer<Handler, Intent> call, Intent intent) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.call = Objects.requireNonNull(call, "call");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    @Override
    public void run() {
        // Each run invokes the call again with the same handler and intent, and nothing marks the
        // call as done.
        call.accept(handler, intent);
    }
}
