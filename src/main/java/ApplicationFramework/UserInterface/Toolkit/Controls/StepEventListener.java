package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Handler for step events. */
public interface StepEventListener {
    void onEvent(StepEvent event);

    /** Wraps {@code action} as a handler. */
    static StepEventListener fromConsumer(Consumer<? super StepEvent> action) {
        // The same adapter class backs DateTimeChangeListener.
        return new ConsumerAdapter(action);
    }
}
