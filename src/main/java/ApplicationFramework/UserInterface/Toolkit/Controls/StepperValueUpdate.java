/*
 * Writes a new value into an integer stepper, refreshes its display text and returns STEP_RESULT.
 * An equal value returns NO_CHANGE and leaves the stepper untouched.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the integer stepper value. */
final class StepperValueUpdate extends KeyMapperBase {
    private final long value;
    final IntegerStepper stepper;

    /** Creates a value-update request. */
    StepperValueUpdate(IntegerStepper stepper, long value) {
        this.stepper = Objects.requireNonNull(stepper);
        this.value = value;
    }

    @Override
    public Outcome computeResult() {
        if (stepper.value == value) {
            return Outcome.NO_CHANGE;
        }
        stepper.value = value;
        // Runs after the assignment so that the refresh sees the new value.
        stepper.refreshDisplayText();
        return IntegerStepper.STEP_RESULT;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
