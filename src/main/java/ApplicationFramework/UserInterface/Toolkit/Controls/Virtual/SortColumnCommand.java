package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sorts by one column, or clears the sort when {@code sorted} is false.
 */
final class SortColumnCommand extends ControlAction {
    final VirtualTable table;
    private final boolean sorted;
    private final long columnKey;
    private final SortDirection direction;

    SortColumnCommand(VirtualTable table, boolean sorted, long columnKey, SortDirection direction) {
        super();
        this.table = Objects.requireNonNull(table);
        this.sorted = sorted;
        this.columnKey = columnKey;
        this.direction = direction;
    }

    @Override
    public Outcome computeResult() {
        return table.setPendingAttach(sorted, columnKey, direction);
    }

    @Override
    public boolean isLocked() { return true; }
}
