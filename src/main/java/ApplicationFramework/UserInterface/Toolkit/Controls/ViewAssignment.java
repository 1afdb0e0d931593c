package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred assignment of the field's completion source; the source is
 * compared by reference with the current one, and an actual change
 * dismisses the completions.
 */
final class ViewAssignment extends ControlAction {

    private final TextField owner;
    private final CompletionSource handler;
    private boolean applied;

    ViewAssignment(final TextField owner, final CompletionSource handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // A reference-equal source returns NONE without dismissing the open completions.
        if (owner.completionSource == handler) {
            return Outcome.NONE;
        }
        owner.completionSource = handler;
        applied = true;
        // Only an actual change dismisses the completions, and their outcome becomes this action's
        // result.
        return owner.dismissCompletions();
    }

    @Override
    public boolean isLocked() {
        return !applied;
    }
}
