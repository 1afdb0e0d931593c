package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred assignment of the field's edit factory state; nothing changes
 * when the new state is the same as the current one.
 */
final class StateAssignment extends ControlAction {

    private final TextField owner;
    private final ValueState state;
    private boolean applied;

    StateAssignment(final TextField owner, final ValueState state) {
        this.owner = Objects.requireNonNull(owner);
        this.state = state;
    }

    @Override
    public Outcome computeResult() {
        // Calls sameAs on the current factory, so both owner.editFactory and state must be
        // non-null.
        if (owner.editFactory.sameAs(state)) {
            return Outcome.NONE;
        }
        owner.editFactory = state;
        applied = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        // Unlocks only after a real change. A state that is the same as the current one keeps it
        // locked.
        return !applied;
    }
}
