package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback receiving action events.
 */
public interface ActionHandler5 {
    void handle(ActionEvent value);

    /**
     * Lets any consumer of ActionEvent, such as a lambda, serve as a handler.
     */
    static ActionHandler5 fromConsumer(
        final Consumer<? super ActionEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
