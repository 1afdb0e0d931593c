package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Scheduled task that runs a hyperlink's activation handler once. */
final class HandlerInvocation implements Runnable {
    private final IndexListener handler;
    private final HyperlinkActivationEvent message;

    HandlerInvocation(final IndexListener handler, final HyperlinkActivationEvent message) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.message = Objects.requireNonNull(message, "message");
    }

    @Override
    public void run() {
        handler.accept(message);
    }
}
