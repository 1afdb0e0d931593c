/*
 * Callback for ChangeEvent values; of turns any Consumer into one by handing it to a new
 * VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ChangeDispatcher {

    void accept(ChangeEvent t);

    static ChangeDispatcher of(Consumer<? super ChangeEvent> action) {
        return new VirtualListConsumerAdapter(action);
    }
}
