/*
 * Single-method callback for radio-group events, plus a factory that wraps any Consumer of those
 * events in a ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/// Receives radio-group selection events.
public interface RadioGroupListener
{
    void accept(RadioGroupEvent ev);

    static RadioGroupListener fromConsumer(Consumer<? super RadioGroupEvent> consumer)
    {
        return new ConsumerAdapter(consumer);
    }
}
