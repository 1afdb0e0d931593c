package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Target that receives observation values.
 */
public interface ConsumerTarget {
    /**
     * Consumes an observation value.
     */
    void accept(EmptyRecord value);

    /**
     * Wraps a consumer as a target.
     */
    static ConsumerTarget fromConsumer(Consumer<? super EmptyRecord> consumer) {
        // Each call returns a new adapter around the given consumer.
        return new ConsumerAdapter(consumer);
    }
}
