/*
 * Control action that installs a TreeIntentHandler as the table's selectionHandler. It compares by
 * identity, assigns only when the instance differs and reports no invalidation either way.
 * isLocked stays true until an assignment has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Sets the table's selection handler. */
final class ListenerUpdateCommand extends ControlAction {
    private final TreeIntentHandler listener;
    private boolean applied;
    final VirtualTable model;

    ListenerUpdateCommand(VirtualTable modelRef, TreeIntentHandler newListener) {
        super();
        Objects.requireNonNull(modelRef);
        this.model = modelRef;
        this.listener = newListener;
    }

    @Override
    public Outcome computeResult() {
        // Identity comparison: a distinct but equal handler still replaces the current one.
        if (model.selectionHandler == listener) return Outcome.UNCHANGED;
        model.selectionHandler = listener;
        applied = true;
        // Changing the handler affects no layout, paint or semantics, so the result is UNCHANGED
        // even after the swap.
        return Outcome.UNCHANGED;
    }

    /**
     * Unlocks only once the handler has actually been replaced.
     */
    @Override
    public boolean isLocked() { return !applied; }
}
