/*
 * Write that sets a slider's value. An equal value yields NO_CHANGE; otherwise it stores the
 * value, calls updateBounds and returns the slider's changed result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SliderValueMutation extends KeyMapperBase {
    final VerticalSlider slider;
    private final long value;

    SliderValueMutation(VerticalSlider slider, long value) {
        this.slider = Objects.requireNonNull(slider);
        this.value = value;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        if (slider.value == value) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NO_CHANGE;
        }
        slider.value = value;
        slider.updateBounds();
        return VerticalSlider.changedResult;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
