package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives outbound row updates. */
public interface ItemConsumer {

    /** Applies an outbound update. */
    void accept(ItemUpdate update);

    /**
     * Wraps a lambda as the outbound consumer.
     *
     * @param consumer the lambda
     * @return the consumer
     */
    static ItemConsumer of(Consumer<? super ItemUpdate> consumer) {
        // The same adapter class also backs ItemSink.of.
        return new VirtualListConsumerAdapter(consumer);
    }
}
