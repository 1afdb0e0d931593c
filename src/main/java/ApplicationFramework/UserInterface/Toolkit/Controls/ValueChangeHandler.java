package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/// Listener invoked when a decimal-stepper value changes.
public interface ValueChangeHandler {
    /// Handles one value-change event.
    void onValueChanged(ValueChangedEvent event);
    /// Adapts a consumer to a value-change handler.
    static ValueChangeHandler fromConsumer(final Consumer<? super ValueChangedEvent> consumer) {
        // The wildcard bound accepts consumers of ValueChangedEvent or any of its supertypes.
        return new ConsumerAdapter(consumer);
    }
}
