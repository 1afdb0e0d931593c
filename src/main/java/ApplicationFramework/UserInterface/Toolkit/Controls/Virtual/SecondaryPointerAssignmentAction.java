/*
 * Stores a cell change listener in the table's column width handler field, skipping the write when
 * the same instance is already installed; the outcome is always empty.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Installs a cell change listener on the table.
 */
final class SecondaryPointerAssignmentAction extends ControlAction {

    final VirtualTable owner;
    private final CellChangeListener pointer;
    private boolean changed;

    SecondaryPointerAssignmentAction(VirtualTable owner, CellChangeListener pointer) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.pointer = pointer;
    }

    @Override
    public Outcome computeResult() {
        if (owner.columnWidthHandler == pointer) return Outcome.NONE;
        owner.columnWidthHandler = pointer;
        changed = true;
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        // Unlocked only after computeResult actually replaced the listener, and changed stays true
        // from then on.
        return !changed;
    }
}
