package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback receiving action events.
 */
public interface TimeChangeHandler {
    void handle(TimeChange value);

    /**
     * Lets any consumer of TimeChange, such as a lambda, serve as a handler.
     */
    static TimeChangeHandler fromConsumer(
        final Consumer<? super TimeChange> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
