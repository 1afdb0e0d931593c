/*
 * Receives FocusState values; of wraps a plain Consumer of FocusState in
 * VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ScrollListener
{
    void accept(FocusState event);

    static ScrollListener of(Consumer<? super FocusState> consumer)
    {
        return new VirtualListConsumerAdapter(consumer);
    }
}
