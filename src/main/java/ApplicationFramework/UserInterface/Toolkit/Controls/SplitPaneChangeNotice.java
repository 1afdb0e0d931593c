package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ValueSource;

import java.util.Objects;

/**
 * Delivers one settled divider move of a horizontal split pane to its divider handler.
 */
final class SplitPaneChangeNotice implements ValueSource, Runnable {
    private final SplitPaneHandler handler;
    private final SplitPaneEvent event;

    SplitPaneChangeNotice(SplitPaneHandler handler, SplitPaneEvent event) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public Object resolve() {
        return handler;
    }

    /** Passes the event to the handler. */
    @Override
    public void run() {
        handler.handle(event);
    }
}
