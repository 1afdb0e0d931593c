package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Moves a find bar to its next or previous match.
 */
final class StepperStepAction extends KeyMapperBase {
    final FindBar bar;
    private final boolean forward;

    StepperStepAction(FindBar bar, boolean forward) {
        this.bar = Objects.requireNonNull(bar);
        this.forward = forward;
    }

    @Override
    protected Outcome computeResult() {
        return bar.moveMatch(forward);
    }

    @Override
    BaseControl getTarget() {
        return bar;
    }
}
