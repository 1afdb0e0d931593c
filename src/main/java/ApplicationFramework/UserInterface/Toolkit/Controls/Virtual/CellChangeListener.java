/*
 * Callback for cell change intents. The static of method builds a VirtualListConsumerAdapter from
 * a Consumer, so a lambda can serve as a listener.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives cell change intents. */
public interface CellChangeListener {

    void onChange(Intent intent);

    static CellChangeListener of(Consumer<? super Intent> listener) {
        return new VirtualListConsumerAdapter(listener);
    }

}
