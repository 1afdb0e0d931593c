/*
 * Lets the table's selection behavior update the table and returns whatever outcome it reports;
 * the action always reports itself locked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Lets the table's cell factory update the table.
 */
final class SelectionCommitAction extends ControlAction {

    final VirtualTable owner;

    SelectionCommitAction(VirtualTable owner) {
        super();
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public Outcome computeResult() {
        // The behavior is handed its own table as the argument.
        return owner.selectionBehavior.update(owner);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
