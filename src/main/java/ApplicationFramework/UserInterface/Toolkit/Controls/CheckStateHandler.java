/*
 * Defines the callback that receives CheckState changes, and wraps a plain Consumer as one through
 * ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives {@link CheckState} changes. */
public interface CheckStateHandler {

    void handle(CheckState event);

    static CheckStateHandler fromConsumer(final Consumer<? super CheckState> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
