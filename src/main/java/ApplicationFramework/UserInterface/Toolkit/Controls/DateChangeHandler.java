package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * A receiver of {@link DateChange} notifications.
 */
public interface DateChangeHandler {

    void accept(DateChange change);

    /** Adapts a plain consumer to a sink. */
    static DateChangeHandler fromConsumer(
            Consumer<? super DateChange> consumer) {
        // Every call wraps the consumer in a new adapter.
        return new ConsumerAdapter(consumer);
    }
}
