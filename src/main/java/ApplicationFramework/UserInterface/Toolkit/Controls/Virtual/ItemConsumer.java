package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives outbound row updates. */
public interface ItemConsumer {

    /** Applies an outbound update. */
    void accept(SelectionSnapshot update);

    /**
     * Wraps a lambda as the outbound consumer.
     *
     * @param consumer the lambda
     * @return the consumer
     */
    static ItemConsumer of(Consumer<? super SelectionSnapshot> consumer) {
        // The same adapter class also backs ItemSink.of.
        return new VirtualListConsumerAdapter(consumer);
    }
}
