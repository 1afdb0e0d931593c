/*
 * Volatile slots that hold a table's list views and its per-index caches, so a value set by one
 * thread becomes visible to other threads without locking.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class TableViewCache {
    volatile List<TableRow> rows;
    volatile List<TableColumn> columns;
    volatile List<TableCell> cells;
    volatile List<TableCell> exposedCells;
    volatile AtomicReferenceArray<Object> rowCache;
    volatile AtomicReferenceArray<Object> columnCache;
    volatile AtomicReferenceArray<Object> cellCache;
}
