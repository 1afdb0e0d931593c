/*
 * Callback for NodeEvent values; of turns any Consumer into one by handing it to a new
 * VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ItemDispatcher {

    void accept(NodeEvent t);

    static ItemDispatcher of(Consumer<? super NodeEvent> action) {
        return new VirtualListConsumerAdapter(action);
    }
}
