/*
 * List view of a table's rows, sized from its storage. Each get checks the index range and then
 * asks the table to materialize the row; only the table reference is kept.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.AbstractList;
import java.util.RandomAccess;

final class RowList extends AbstractList<TableRow> implements RandomAccess {
    private final AccessibilityTable table;

    RowList(AccessibilityTable table) {
        this.table = table;
    }

    public TableRow row(int index) {
        AccessibilityTable.checkIndex(index, size());
        return table.materializeRow(index);
    }

    @Override
    public int size() {
        return table.storage.rowCount();
    }

    @Override
    public TableRow get(int index) {
        return row(index);
    }
}
