package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Completes a validation attempt. Only the latest attempt begun may set the field's state; an
 * older one is reported as superseded and changes nothing.
 */
final class CompleteValidationAttemptAction extends ControlAction {
    final FormField owner;
    private final long attemptId;
    private final ValidationResult state;
    /** Null until the action has run. */
    private volatile ValidationAttemptOutcome outcome;

    CompleteValidationAttemptAction(FormField owner, long attemptId, ValidationResult state) {
        this.owner = Objects.requireNonNull(owner);
        this.attemptId = attemptId;
        this.state = Objects.requireNonNull(state, "state");
    }

    @Override
    public Outcome computeResult() {
        if (attemptId != owner.attemptSeq) {
            outcome = ValidationAttemptOutcome.SUPERSEDED;
            return Outcome.NONE;
        }
        outcome = ValidationAttemptOutcome.APPLIED;
        return owner.applyState(state);
    }

    /** The outcome, once the action has run. */
    ValidationAttemptOutcome outcome() {
        ValidationAttemptOutcome result = outcome;
        if (result == null) {
            throw new IllegalStateException("validation attempt has not completed");
        }
        return result;
    }
}
