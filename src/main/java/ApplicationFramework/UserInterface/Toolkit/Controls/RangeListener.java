/*
 * Callback that receives an ActivationEvent; fromConsumer wraps any Consumer of that event in a
 * ConsumerAdapter, the same adapter type PositionListener returns.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Callback for {@link ActivationEvent}.
 */
public interface RangeListener {

    void onActivation(ActivationEvent event);

    static RangeListener fromConsumer(Consumer<? super ActivationEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}
