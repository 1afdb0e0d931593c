package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Application observer for slider value changes.
 */
public interface SliderEventHandler {
    /**
     * Observes a slider value transition.
     *
     * @param event transition
     */
    void handle(SliderEvent event);

    /**
     * Adapts a consumer to a slider-value observer.
     *
     * @param consumer application consumer
     * @return observer that delegates to the consumer
     */
    static SliderEventHandler fromConsumer(Consumer<? super SliderEvent> consumer) {
        // The same ConsumerAdapter type also backs DividerHandler.fromConsumer.
        return new ConsumerAdapter(consumer);
    }
}
