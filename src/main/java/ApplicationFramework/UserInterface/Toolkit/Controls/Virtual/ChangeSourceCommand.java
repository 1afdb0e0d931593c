/*
 * Control action that installs a RowActivationHandler as the table's activeMode. computeResult
 * does nothing when the same instance is already set. Otherwise it swaps the handler and reports a
 * semantics invalidation only if hasActiveCellEditor changed. isLocked stays true until a swap has
 * happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Sets the table's active mode handler. */
final class ChangeSourceCommand extends ControlAction {
    private final RowActivationHandler action;
    private boolean applied;
    final VirtualTable model;

    ChangeSourceCommand(VirtualTable modelRef, RowActivationHandler newAction) {
        super();
        Objects.requireNonNull(modelRef);
        this.model = modelRef;
        action = newAction;
    }

    @Override
    public Outcome computeResult() {
        // This is an identity comparison, so an equal but distinct handler instance still replaces
        // the current one.
        if (model.activeMode == action) return Outcome.UNCHANGED;
        // a change in whether a cell editor is active needs a semantics update
        boolean hadEditor = model.hasActiveCellEditor();
        model.activeMode = action;
        applied = true;
        // Example: if hasActiveCellEditor was false before the swap and true after, the result is
        // SEMANTICS; if both calls agree, it is UNCHANGED.
        return (hadEditor == model.hasActiveCellEditor())
                ? Outcome.UNCHANGED
                : Outcome.of(InvalidationKind.SEMANTICS);
    }

    /**
     * Unlocks only after computeResult has actually changed the handler; a no-op run leaves it
     * locked.
     */
    @Override
    public boolean isLocked() { return !applied; }
}
