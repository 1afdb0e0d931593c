package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/**
 * The table's viewport as the navigation keys see it: the selected row, the first visible row and
 * the number of fully visible rows.
 */
final class CellEventRouter implements ViewportBounds {

    final VirtualTable table;

    CellEventRouter(VirtualTable table) {
        this.table = Objects.requireNonNull(table);
    }

    /** The selected row's index, or -1 without a selection or when the source lost its key. */
    @Override
    public long firstRow() {
        if (!table.selection.isPresent()) {
            return -1L;
        }
        return VirtualTable.findRowIndex(table.source, table.selection.getValue(), table.liveRowCount());
    }

    @Override
    public long lastRow() {
        return table.firstRow;
    }

    @Override
    public int visibleRows() {
        return table.visibleRowCount();
    }
}
