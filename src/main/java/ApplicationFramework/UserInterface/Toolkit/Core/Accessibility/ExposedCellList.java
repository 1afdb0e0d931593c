/*
 * List view of only the exposed cells. Each get checks the exposed position against the exposed
 * count, maps it to the dense cell index through the table storage, and materializes the cell at
 * that dense index.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ExposedCellList extends AbstractList<TableCell> implements RandomAccess {
    private final AccessibilityTable table;

    ExposedCellList(AccessibilityTable table) {
        this.table = table;
    }

    public TableCell exposedCell(int exposedIdx) {
        AccessibilityTable.checkIndex(exposedIdx, size());
        int dense = table.storage.cellIndexOfExposed(exposedIdx);
        return table.materializeCell(dense);
    }

    @Override
    public int size() {
        return table.storage.exposedCellCount();
    }

    @Override
    public TableCell get(int exposedIdx) {
        return exposedCell(exposedIdx);
    }
}
