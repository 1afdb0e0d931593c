package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets one column's width by its key.
 */
final class SetColumnWidthCommand extends ControlAction {
    final VirtualTable table;
    private final long columnKey;
    private final int width;

    SetColumnWidthCommand(VirtualTable table, long columnKey, int width) {
        super();
        this.table = Objects.requireNonNull(table);
        this.columnKey = columnKey;
        this.width = width;
    }

    @Override
    public Outcome computeResult() {
        return table.setColumnWidth2(columnKey, width);
    }

    @Override
    public boolean isLocked() { return true; }
}
