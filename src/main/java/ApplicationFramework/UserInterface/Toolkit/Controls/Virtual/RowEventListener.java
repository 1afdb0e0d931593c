package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/**
 * Receives row events.
 */
public interface RowEventListener {

    /**
     * Handles a row event.
     *
     * @param event the event
     */
    void handle(RowMoveEvent event);

    /**
     * Creates a listener that passes events to a consumer.
     *
     * @param consumer the consumer which handles the events
     * @return the listener
     */
    static RowEventListener of(Consumer<? super RowMoveEvent> consumer) {
        // Each call creates a new adapter, so two listeners built from the same consumer are
        // distinct objects.
        return new VirtualListConsumerAdapter(consumer);
    }
}
