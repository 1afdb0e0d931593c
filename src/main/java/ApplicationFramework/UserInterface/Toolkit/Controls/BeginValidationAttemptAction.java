package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Starts a validation attempt: the field records the attempt as its latest and shows VALIDATING.
 * An attempt older than the latest one already begun changes nothing.
 */
final class BeginValidationAttemptAction extends ControlAction {
    final FormField owner;
    private final long attemptId;

    BeginValidationAttemptAction(FormField owner, long attemptId) {
        this.owner = Objects.requireNonNull(owner);
        this.attemptId = attemptId;
    }

    @Override
    public Outcome computeResult() {
        if (attemptId <= owner.attemptSeq) {
            return Outcome.NONE;
        }
        owner.attemptSeq = attemptId;
        return owner.applyState(ValidationResult.validating());
    }
}
