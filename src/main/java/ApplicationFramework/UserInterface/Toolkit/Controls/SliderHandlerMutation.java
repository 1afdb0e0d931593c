/*
 * Write that swaps a slider's value handler. If the new handler is the same object as the current
 * one, nothing is stored and the mutation stays locked; a different one is stored and marks it
 * changed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SliderHandlerMutation extends KeyMapperBase {
    final VerticalSlider slider;
    private final SliderEventHandler handler;
    private boolean changed;

    SliderHandlerMutation(
            VerticalSlider slider,
            SliderEventHandler handler) {
        this.slider = Objects.requireNonNull(slider);
        this.handler = handler;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (slider.valueHandler == handler) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        slider.valueHandler = handler;
        changed = true;
        // Both branches return NO_CHANGE, so only the changed flag read through isLocked tells a
        // swap from a repeat.
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
