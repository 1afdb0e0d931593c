package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Application observer for split-pane divider changes.
 */
public interface DividerHandler {
    /**
     * Observes a committed divider transition.
     *
     * @param intent transition
     */
    void handle(DividerIntent intent);

    /**
     * Adapts a consumer to a divider observer.
     *
     * @param consumer application consumer
     * @return observer that delegates to the consumer
     */
    static DividerHandler fromConsumer(Consumer<? super DividerIntent> consumer) {
        // Shares the ConsumerAdapter type with SliderEventHandler.fromConsumer.
        return new ConsumerAdapter(consumer);
    }
}
