/*
 * List view of a table's cells, sized from its storage. Each get checks the index range and then
 * asks the table to materialize the cell; the list holds only the table reference.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.AbstractList;
import java.util.RandomAccess;

final class CellList extends AbstractList<TableCell> implements RandomAccess {
    private final AccessibilityTable table;

    CellList(AccessibilityTable table) {
        this.table = table;
    }

    public TableCell cell(int index) {
        AccessibilityTable.checkIndex(index, size());
        return table.materializeCell(index);
    }

    @Override
    public int size() {
        return table.storage.cellCount();
    }

    @Override
    public TableCell get(int index) {
        return cell(index);
    }
}
