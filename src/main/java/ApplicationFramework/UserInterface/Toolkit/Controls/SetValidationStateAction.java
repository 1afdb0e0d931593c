package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces a form field's validation state. */
final class SetValidationStateAction extends ControlAction {
    final FormField owner;
    private final ValidationResult state;

    SetValidationStateAction(FormField owner, ValidationResult state) {
        this.owner = Objects.requireNonNull(owner);
        this.state = Objects.requireNonNull(state, "state");
    }

    @Override
    public Outcome computeResult() {
        return owner.applyState(state);
    }
}
