package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Restores the natural column order with no hidden columns.
 */
final class ResetColumnLayoutCommand extends ControlAction {
    final VirtualTable table;

    ResetColumnLayoutCommand(VirtualTable table) {
        super();
        this.table = Objects.requireNonNull(table);
    }

    @Override
    public Outcome computeResult() {
        return table.updateColumnModel(VirtualColumnOrder.empty(), HiddenColumnSet.empty());
    }

    @Override
    public boolean isLocked() { return true; }
}
