package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Replaces the source with one sorted by the given column and records that sort. The sort
 * column is checked against the new source, so the source is replaced first.
 */
final class ReplaceSortedSourceCommand extends ControlAction {
    final VirtualTable table;
    private final OffsetMapper replacement;
    private final boolean sorted;
    private final long columnKey;
    private final SortDirection direction;

    ReplaceSortedSourceCommand(VirtualTable table, OffsetMapper replacement, boolean sorted, long columnKey,
            SortDirection direction) {
        super();
        this.table = Objects.requireNonNull(table);
        this.replacement = replacement;
        this.sorted = sorted;
        this.columnKey = columnKey;
        this.direction = direction;
    }

    @Override
    public Outcome computeResult() {
        return table.replaceSource(replacement).and(table.setPendingAttach(sorted, columnKey, direction));
    }

    @Override
    public boolean isLocked() { return true; }
}
