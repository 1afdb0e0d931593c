package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Handler for value changes of a {@link DateTimeSelector}. */
public interface DateTimeChangeListener {
    void onValueChanged(DateTimeChangeEvent event);

    /** Wraps {@code action} as a handler. */
    static DateTimeChangeListener fromConsumer(Consumer<? super DateTimeChangeEvent> action) {
        // The same adapter class backs StepEventListener, so it implements both interfaces.
        return new ConsumerAdapter(action);
    }
}
