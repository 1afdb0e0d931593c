package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/**
 * Wraps a plain Consumer, using the same adapter class as the other dispatchers.
 */
public interface EventDispatcher {

    void accept(RowEvent2 t);

    static EventDispatcher of(Consumer<? super RowEvent2> action) {
        return new VirtualListConsumerAdapter(action);
    }
}
