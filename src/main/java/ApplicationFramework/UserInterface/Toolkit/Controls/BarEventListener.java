package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives bar events.
 */
public interface BarEventListener {
    /**
     * Receives one event.
     *
     * @param event received event
     */
    void accept(BarEvent event);

    /**
     * Creates an adapter for an existing consumer.
     *
     * @param consumer receiver of events
     * @return listener forwarding to the consumer
     */
    static BarEventListener fromConsumer(
            Consumer<? super BarEvent> consumer
    ) {
        // Accepts a consumer typed for BarEvent or any supertype of it.
        return new ConsumerAdapter(consumer);
    }
}
