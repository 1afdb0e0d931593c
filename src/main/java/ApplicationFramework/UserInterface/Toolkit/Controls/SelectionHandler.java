/*
 * Receives selection events, and fromConsumer turns any Consumer of SelectionEvent into a handler
 * by wrapping it in a ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface SelectionHandler {
    void accept(SelectionEvent event);

    static SelectionHandler fromConsumer(Consumer<? super SelectionEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
