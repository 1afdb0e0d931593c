package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the column order and keeps the hidden columns.
 */
final class SetColumnOrderCommand extends ControlAction {
    final VirtualTable table;
    private final VirtualColumnOrder order;

    SetColumnOrderCommand(VirtualTable table, VirtualColumnOrder order) {
        super();
        this.table = Objects.requireNonNull(table);
        this.order = order;
    }

    @Override
    public Outcome computeResult() {
        return table.updateColumnModel(order, table.columnOrder);
    }

    @Override
    public boolean isLocked() { return true; }
}
