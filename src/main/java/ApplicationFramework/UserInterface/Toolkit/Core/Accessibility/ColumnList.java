/*
 * List view of a table's columns, sized from its storage. Each get checks the index range and then
 * asks the table to materialize that column; only the table reference is held.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ColumnList extends AbstractList<TableColumn> implements RandomAccess {
    private final AccessibilityTable table;

    ColumnList(AccessibilityTable table) {
        this.table = table;
    }

    public TableColumn column(int index) {
        AccessibilityTable.checkIndex(index, size());
        return table.materializeColumn(index);
    }

    @Override
    public int size() {
        return table.storage.columnCount();
    }

    @Override
    public TableColumn get(int index) {
        return column(index);
    }
}
