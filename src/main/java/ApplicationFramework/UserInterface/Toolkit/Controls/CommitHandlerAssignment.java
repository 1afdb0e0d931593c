package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred assignment of the field's commit handler; the handler is
 * compared by reference with the field's current one.
 */
final class CommitHandlerAssignment extends ControlAction {

    private final TextField owner;
    private final CommitHandler handler;
    private boolean applied;

    CommitHandlerAssignment(final TextField owner, final CommitHandler handler) {
        this.owner = Objects.requireNonNull(owner);
        // Not null-checked, so null is a possible handler to assign.
        this.handler = handler;
    }

    /**
     * Compares by reference, so a distinct but equivalent handler still replaces the current one.
     * The outcome is NONE in both cases.
     */
    @Override
    public Outcome computeResult() {
        if (owner.commitHandler == handler) {
            return Outcome.NONE;
        }
        owner.commitHandler = handler;
        applied = true;
        return Outcome.NONE;
    }

    /**
     * Stays locked unless a real change happened. When the handler was already current, it remains
     * locked.
     */
    @Override
    public boolean isLocked() {
        return !applied;
    }
}
