package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback receiving action events.
 */
public interface ActionHandler5 {
    void handle(TimeChange value);

    /**
     * Lets any consumer of TimeChange, such as a lambda, serve as a handler.
     */
    static ActionHandler5 fromConsumer(
        final Consumer<? super TimeChange> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
