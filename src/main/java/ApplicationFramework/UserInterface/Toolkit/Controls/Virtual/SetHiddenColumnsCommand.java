package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the hidden columns and keeps the column order.
 */
final class SetHiddenColumnsCommand extends ControlAction {
    final VirtualTable table;
    private final HiddenColumnSet hidden;

    SetHiddenColumnsCommand(VirtualTable table, HiddenColumnSet hidden) {
        super();
        this.table = Objects.requireNonNull(table);
        this.hidden = hidden;
    }

    @Override
    public Outcome computeResult() {
        return table.updateColumnModel(table.columnKeys, hidden);
    }

    @Override
    public boolean isLocked() { return true; }
}
