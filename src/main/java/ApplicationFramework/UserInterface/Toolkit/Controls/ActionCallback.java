package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Posted task that runs an action handler once with its activation record. */
final class ActionCallback implements Runnable {
    private final ActionHandler handler;
    private final EmptyRecord activation;

    ActionCallback(ActionHandler handler, EmptyRecord activation) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.activation = Objects.requireNonNull(activation, "activation");
    }

    @Override
    public void run() {
        handler.accept(activation);
    }
}
