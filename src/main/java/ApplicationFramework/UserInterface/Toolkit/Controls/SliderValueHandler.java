package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/// Callback notified when a slider value changes.
///
/// @see HorizontalSliderBuilder
public interface SliderValueHandler {
    ///
    /// @param event describes one slider change
    void handle(SliderValueChange event);

    /// Adapts a side-effect consumer to the slider change callback.
    ///
    /// @param listener side-effect consumer
    /// @return slider change callback that invokes `listener`
    static SliderValueHandler fromConsumer(
            final Consumer<? super SliderValueChange> listener) {
        // The slider calls handlers only for pointer, keyboard and semantic changes; values
        // written with `setValue` never reach `listener`.
        return new ConsumerAdapter(listener);
    }
}
