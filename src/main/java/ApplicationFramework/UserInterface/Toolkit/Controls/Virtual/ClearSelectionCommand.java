package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Clears the selection through the table's selection behavior.
 */
final class ClearSelectionCommand extends ControlAction {
    final VirtualTable table;

    ClearSelectionCommand(VirtualTable table) {
        super();
        this.table = Objects.requireNonNull(table);
    }

    @Override
    public Outcome computeResult() {
        return table.selectionBehavior.clearSelection(table);
    }

    @Override
    public boolean isLocked() { return true; }
}
