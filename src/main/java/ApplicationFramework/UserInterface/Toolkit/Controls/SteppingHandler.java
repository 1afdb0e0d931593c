package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Schedules one step of its stepper, forward or backward, for each action. */
final class SteppingHandler implements ActionHandler {
    private final boolean forward;
    /**
     * Must be set before the first action; accept fails otherwise.
     */
    FindBar stepper;

    SteppingHandler(boolean forward) {
        this.forward = forward;
    }

    @Override
    public void accept(EmptyRecord event) {
        // Throws NullPointerException on an action that arrives before a stepper is set.
        FindBar target = Objects.requireNonNull(this.stepper);
        StepperStepAction action = new StepperStepAction(target, forward);
        this.stepper.scheduleWrite(stepper.getSemanticId() + ".step", action);
    }
}
