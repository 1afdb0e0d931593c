package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/// Host-side value-handler update task.
final class SetValueHandlerTask extends KeyMapperBase {
    /// Handler installed when the task is processed.
    private final ValueChangeHandler handler;
    /// Whether the task changed the host handler.
    private boolean changed;
    final DecimalStepper stepper;

    /// Creates a value-handler update task.
    SetValueHandlerTask(final DecimalStepper stepper, final ValueChangeHandler handler) {
        super();
        Objects.requireNonNull(stepper);
        this.stepper = stepper;
        this.handler = handler;
    }

    /// Installs the new value handler if it differs from the current one.
    @Override
    public Outcome computeResult() {
        // Compared by identity, so installing the same instance again changes nothing.
        if (stepper.valueHandler == handler) {
            return Outcome.NONE;
        }
        stepper.valueHandler = handler;
        changed = true;
        // A handler swap needs neither repaint nor semantics refresh.
        return Outcome.NONE;
    }

    /// Reports true until the task has changed the handler.
    @Override
    public boolean isLocked() {
        // Also stays true when the handler was already installed.
        return !changed;
    }
}
