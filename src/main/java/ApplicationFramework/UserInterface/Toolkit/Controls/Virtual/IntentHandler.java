/*
 * Receives Intent values; of adapts any Consumer of Intent into a handler through
 * VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface IntentHandler {

    void handle(Intent intent);

    public static IntentHandler of(Consumer<? super Intent> consumer) {
        return new VirtualListConsumerAdapter(consumer);
    }
}
