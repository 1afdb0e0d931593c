package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback notified when a three-state check box changes state. */
public interface CheckHandler {
    void handle(CheckChange change);

    /**
     * Lets any consumer of CheckChange, such as a lambda, serve as a handler.
     */
    static CheckHandler fromConsumer(
        final Consumer<? super CheckChange> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
