package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives the activations of a control.
 */
public interface ActionHandler {
    /** Handles one activation. */
    void accept(EmptyRecord activation);

    /**
     * Adapts a consumer.
     *
     * @param consumer callback receiving the record
     * @return handler
     */
    static ActionHandler fromConsumer(Consumer<? super EmptyRecord> consumer) {
        // The consumer is passed on without a null check here.
        return new ConsumerAdapter(consumer);
    }
}
