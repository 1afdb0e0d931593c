/*
 * Receives SelectionChange events, and of turns a Consumer of SelectionChange into a listener
 * through VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface SelectionListener
{
    void accept(SelectionChange event);

    static SelectionListener of(Consumer<? super SelectionChange> consumer)
    {
        return new VirtualListConsumerAdapter(consumer);
    }
}
