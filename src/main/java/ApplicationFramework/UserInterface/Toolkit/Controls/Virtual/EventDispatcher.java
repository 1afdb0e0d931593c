/*
 * Callback for RowMoveEvent values; of turns any Consumer into one by handing it to a new
 * VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface EventDispatcher {

    void accept(RowMoveEvent t);

    static EventDispatcher of(Consumer<? super RowMoveEvent> action) {
        return new VirtualListConsumerAdapter(action);
    }
}
