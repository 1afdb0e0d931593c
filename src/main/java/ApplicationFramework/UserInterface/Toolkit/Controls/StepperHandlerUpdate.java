/*
 * Swaps an integer stepper's value handler. The outcome is NO_CHANGE whether or not the handler
 * was replaced.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the stepper's value handler. */
final class StepperHandlerUpdate extends KeyMapperBase {
    private final StepperHandler handler;
    private boolean changed;
    final IntegerStepper stepper;

    /** Creates a handler-update request. */
    StepperHandlerUpdate(IntegerStepper stepper, StepperHandler handler) {
        this.stepper = Objects.requireNonNull(stepper);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // Identity comparison: only the exact same handler instance is skipped.
        if (stepper.valueHandler == handler) {
            return Outcome.NO_CHANGE;
        }
        stepper.valueHandler =handler;
        changed =true;
        return Outcome.NO_CHANGE;
    }

    @Override
    public boolean isLocked() {
        // changed flips once, on a real swap, after which isLocked returns false.
        return !changed;
    }
}
