package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Handler for an action.
 */
public interface MoveRequestHandler {
    /**
     * Handles the action.
     *
     * @param click The action event.
     */
    void handle(MoveRequest click);

    /**
     * Creates a handler that forwards to the consumer.
     *
     * @param consumer The consumer to forward to.
     * @return The handler.
     */
    static MoveRequestHandler fromConsumer(Consumer<? super MoveRequest> consumer) {
        // Each call wraps the consumer in a new adapter; the ? super bound lets a consumer of any
        // MoveRequest supertype be used.
        return new ConsumerAdapter(consumer);
    }
}
