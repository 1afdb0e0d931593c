/*
 * Receives TreeStep values; of adapts any Consumer of TreeStep through VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface RowCheckListener
{
    void accept(TreeStep step);

    static RowCheckListener of(Consumer<? super TreeStep> consumer)
    {
        return new VirtualListConsumerAdapter(consumer);
    }
}
