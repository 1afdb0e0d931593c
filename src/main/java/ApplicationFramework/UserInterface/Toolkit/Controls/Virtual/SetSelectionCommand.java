package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Selects a cell through the table's selection behavior.
 */
final class SetSelectionCommand extends ControlAction {
    final VirtualTable table;
    private final long row;
    private final long column;

    SetSelectionCommand(VirtualTable table, long row, long column) {
        super();
        this.table = Objects.requireNonNull(table);
        this.row = row;
        this.column = column;
    }

    @Override
    public Outcome computeResult() {
        return table.selectionBehavior.setSelection(table, row, column);
    }

    @Override
    public boolean isLocked() { return true; }
}
