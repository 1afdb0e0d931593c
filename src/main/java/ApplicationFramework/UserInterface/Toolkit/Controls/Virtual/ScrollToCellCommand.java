package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Scrolls the table so that a cell becomes the first visible row and column.
 */
final class ScrollToCellCommand extends ControlAction {
    final VirtualTable table;
    private final long rowKey;
    private final long columnKey;

    ScrollToCellCommand(VirtualTable table, long rowKey, long columnKey) {
        super();
        this.table = Objects.requireNonNull(table);
        this.rowKey = rowKey;
        this.columnKey = columnKey;
    }

    @Override
    public Outcome computeResult() {
        return table.scrollToCell(rowKey, columnKey);
    }

    @Override
    public boolean isLocked() { return true; }
}
