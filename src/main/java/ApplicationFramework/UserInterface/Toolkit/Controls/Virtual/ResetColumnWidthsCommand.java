package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Drops every width set on a column, so all columns return to their authored widths.
 */
final class ResetColumnWidthsCommand extends ControlAction {
    final VirtualTable table;

    ResetColumnWidthsCommand(VirtualTable table) {
        super();
        this.table = Objects.requireNonNull(table);
    }

    @Override
    public Outcome computeResult() {
        if (table.columnWidths.isEmpty()) return Outcome.NONE;
        table.columnWidths.clear();
        return Outcome.LAYOUT;
    }

    @Override
    public boolean isLocked() { return true; }
}
