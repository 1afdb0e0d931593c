package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.math.BigDecimal;
import java.util.Objects;

/// Host-side non-UI exact value update task.
final class SetValueTask extends KeyMapperBase {
    /// Normalized value published when the task is processed.
    private final BigDecimal newValue;
    final DecimalStepper stepper;

    /// Creates a non-UI value update task.
    SetValueTask(final DecimalStepper stepper, final BigDecimal newValue) {
        super();
        Objects.requireNonNull(stepper);
        this.stepper = stepper;
        // newValue arrives validated and normalized by setValue or setValueInBatch.
        this.newValue = newValue;
    }

    /// Publishes the scheduled value and refreshes the display when it changes.
    @Override
    public Outcome computeResult() {
        // No ValueChangeTask is posted, so the value handler never sees programmatic updates.
        if (stepper.value.compareTo(newValue) == 0) {
            return Outcome.NONE;
        }
        stepper.value = newValue;
        stepper.refreshDisplay();
        return DecimalStepper.VALUE_CHANGED;
    }

    /// Always reports true.
    @Override
    public boolean isLocked() {
        return true;
    }
}
