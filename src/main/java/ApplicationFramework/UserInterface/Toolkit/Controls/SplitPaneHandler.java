package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback for split-pane divider events. */
public interface SplitPaneHandler {
    /** Handles a divider event. */
    void handle(SplitPaneEvent event);

    /** Adapts a simple consumer to a split-pane handler. */
    static SplitPaneHandler fromConsumer(Consumer<? super SplitPaneEvent> consumer) {
        // Each call wraps the consumer in a new adapter; a null consumer fails in its constructor.
        return new ConsumerAdapter(consumer);
    }
}
