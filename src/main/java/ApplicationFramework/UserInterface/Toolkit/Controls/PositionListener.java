/*
 * Callback that receives a PositionEvent; fromConsumer lets any Consumer of that event act as the
 * listener by wrapping it in a ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Callback for {@link PositionEvent}.
 */
public interface PositionListener {

    void onPosition(PositionEvent event);

    static PositionListener fromConsumer(Consumer<? super PositionEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
