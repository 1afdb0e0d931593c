package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives inbound tree changes. */
public interface ItemSink {

    /** Receives an inbound tree change. */
    void accept(ColumnWidthEvent change);

    /**
     * Wraps a lambda as the inbound consumer.
     *
     * @param consumer the lambda
     * @return the consumer
     */
    static ItemSink of(Consumer<? super ColumnWidthEvent> consumer) {
        // The same adapter class also backs ItemConsumer.of.
        return new VirtualListConsumerAdapter(consumer);
    }
}
