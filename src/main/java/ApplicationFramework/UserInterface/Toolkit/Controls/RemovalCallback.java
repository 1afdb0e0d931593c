/*
 * Receives RemovalEvent notifications; fromConsumer wraps a Consumer of those events into this
 * interface through ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface RemovalCallback {
    void handle(RemovalEvent event);

    public static RemovalCallback fromConsumer(Consumer<? super RemovalEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
