/*
 * Control action that installs a ListIntentHandler as the table's rowSelectionHandler. It compares
 * by identity, assigns only when the instance differs and always returns UNCHANGED. isLocked stays
 * true until an assignment has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Sets the table's row-selection handler. */
final class SelectionStateCommand extends ControlAction {
    private final ListIntentHandler state;
    private boolean applied;
    final VirtualTable model;

    SelectionStateCommand(VirtualTable modelRef, ListIntentHandler newSelectionState) {
        super();
        Objects.requireNonNull(modelRef);
        this.model = modelRef;
        this.state = newSelectionState;
    }

    @Override
    public Outcome computeResult() {
        // Identity comparison: an equal but distinct handler instance still replaces the current
        // one.
        if (model.rowSelectionHandler == state) return Outcome.UNCHANGED;
        model.rowSelectionHandler = state;
        applied = true;
        // The swap needs no invalidation, so UNCHANGED is returned even when the handler changed.
        return Outcome.UNCHANGED;
    }

    /**
     * Unlocks only once the handler has actually been replaced.
     */
    @Override
    public boolean isLocked() { return !applied; }
}
