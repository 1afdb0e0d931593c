/*
 * Stores a grid intent handler in the table's column order handler field and skips the write when
 * the same instance is already there. The outcome is always empty, so the only visible result is
 * the lock state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Installs a grid intent handler on the table.
 */
final class PointerAssignmentAction extends ControlAction {

    final VirtualTable owner;
    private final GridIntentHandler pointer;
    private boolean changed;

    PointerAssignmentAction(VirtualTable owner, GridIntentHandler pointer) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.pointer = pointer;
    }

    @Override
    public Outcome computeResult() {
        // Compares by identity, and a null handler is accepted and installed.
        if (owner.columnOrderHandler == pointer) return Outcome.NONE;
        owner.columnOrderHandler = pointer;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
