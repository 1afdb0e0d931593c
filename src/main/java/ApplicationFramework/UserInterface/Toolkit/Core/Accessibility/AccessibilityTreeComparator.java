/*
 * Describes in one line the first difference found between two accessibility tree snapshots, or
 * returns null when none is found. diff calls the helpers in turn and stops at the first non-null
 * message, so any later differences go unreported. Each helper compares counts before contents,
 * then pairs items by list position. The same content in a different order therefore counts as a
 * change at the first slot that moved. The methods are static and keep no state between calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticComparator;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Strict diff comparator for {@link AccessibilityTree} snapshots.
 *
 * <p>Compares elements (semantic node + hierarchy + bounds/visibility/focusability),
 * virtual windows, table windows, and views. Returns a human-readable
 * description of the first difference found, or {@code null} when the
 * trees are equivalent.</p>
 */
public final class AccessibilityTreeComparator {
    /**
     * Static helpers only; no instances are made.
     */
    private AccessibilityTreeComparator() {}

    /**
     * Checks run in a fixed order and stop at the first difference: root, elements, virtual
     * windows, table windows, then relationships. A null result means no difference was found.
     * Null arguments throw NullPointerException naming the argument. The relationships result from
     * SemanticComparator is returned as is.
     */
    public static String diff(AccessibilityTree expected, AccessibilityTree actual) {
        AccessibilityTree expectedTree = Objects.requireNonNull(expected, "expected");
        AccessibilityTree actualTree = Objects.requireNonNull(actual, "actual");
        SemanticId expectedRoot = expectedTree.rootId();
        SemanticId actualRoot = actualTree.rootId();
        if (!expectedRoot.equals(actualRoot)) {
            return "accessibility root changed from " + expectedRoot + " to " + actualRoot;
        }
        String elementsDiff = compareElements(expectedTree, actualTree);
        if (elementsDiff != null) {
            return elementsDiff;
        }
        String virtualDiff = compareVirtualWindows(expectedTree, actualTree);
        if (virtualDiff != null) {
            return virtualDiff;
        }
        String tableDiff = compareTableWindows(expectedTree, actualTree);
        if (tableDiff != null) {
            return tableDiff;
        }
        return SemanticComparator.compareRelationships(expectedTree.relations(), actualTree.relations());
    }

    /**
     * Counts come first, so the paired loop below never reads past the end of the actual list.
     */
    private static String compareElements(AccessibilityTree expectedTree, AccessibilityTree actualTree) {
        List<AccessibilityContext> expectedElements = expectedTree.elements();
        List<AccessibilityContext> actualElements = actualTree.elements();
        int elementCount = expectedElements.size();
        int actualElementCount = actualElements.size();
        if (elementCount != actualElementCount) {
            return "accessibility element count changed from " + elementCount
                    + " to " + actualElementCount;
        }
        // Pairs elements by position; expected [A, B] against actual [B, A] is reported at slot 0
        // and not as a matching set.
        for (int index = 0; index < elementCount; index++) {
            String difference = compareElement(expectedElements.get(index), actualElements.get(index));
            if (difference != null) {
                return difference;
            }
        }
        return null;
    }

    /**
     * Checks run in this order: semantic node, parent, children, bounds, visibility, focusability.
     * Node differences get a prefix added to SemanticComparator's text, and every later message
     * names the expected element's id.
     */
    private static String compareElement(AccessibilityContext expected, AccessibilityContext actual) {
        String nodeDiff = SemanticComparator.compareNodes(expected.node(), actual.node());
        if (nodeDiff != null) {
            return "accessibility element " + nodeDiff;
        }
        SemanticId id = expected.id();
        Optional<SemanticId> expectedParent = expected.parent();
        Optional<SemanticId> actualParent = actual.parent();
        // Optional equality treats two empty values as equal and otherwise compares the contained
        // ids, so a root-like element compared against a child-like element is reported here.
        if (!expectedParent.equals(actualParent)) {
            return "accessibility element " + id + " parent changed from "
                    + expectedParent + " to " + actualParent;
        }
        List<SemanticId> expectedChildren = expected.children();
        List<SemanticId> actualChildren = actual.children();
        // List equality depends on order, so the same children in a new order are reported as a
        // change.
        if (!expectedChildren.equals(actualChildren)) {
            return "accessibility element " + id + " children changed from "
                    + expectedChildren + " to " + actualChildren;
        }
        Rect expectedBounds = expected.bounds();
        Rect actualBounds = actual.bounds();
        if (!expectedBounds.equals(actualBounds)) {
            return "accessibility element " + id + " bounds changed from "
                    + expectedBounds + " to " + actualBounds;
        }
        boolean expectedVisible = expected.visible();
        boolean actualVisible = actual.visible();
        if (expectedVisible != actualVisible) {
            return "accessibility element " + id + " visibility changed from "
                    + expectedVisible + " to " + actualVisible;
        }
        boolean expectedFocusable = expected.focusable();
        boolean actualFocusable = actual.focusable();
        if (expectedFocusable != actualFocusable) {
            return "accessibility element " + id + " focusability changed from "
                    + expectedFocusable + " to " + actualFocusable;
        }
        return null;
    }

    private static String compareVirtualWindows(AccessibilityTree expectedTree, AccessibilityTree actualTree) {
        List<VirtualAccessibilityWindow> expectedWindows = expectedTree.virtualWindows();
        List<VirtualAccessibilityWindow> actualWindows = actualTree.virtualWindows();
        int windowCount = expectedWindows.size();
        int actualWindowCount = actualWindows.size();
        if (windowCount != actualWindowCount) {
            return "accessibility virtual window count changed from " + windowCount
                    + " to " + actualWindowCount;
        }
        for (int index = 0; index < windowCount; index++) {
            String windowDiff = compareVirtualWindow(expectedWindows.get(index), actualWindows.get(index));
            if (windowDiff != null) {
                return windowDiff;
            }
        }
        return null;
    }

    /**
     * Order: owner, total item count, number of exposed items, then each exposed item. The total
     * and the size of items() are checked separately, so a change in either is reported even when
     * the other stays the same.
     */
    private static String compareVirtualWindow(VirtualAccessibilityWindow expectedWindow,
                                                VirtualAccessibilityWindow actualWindow) {
        SemanticId owner = expectedWindow.owner();
        SemanticId actualOwner = actualWindow.owner();
        if (!owner.equals(actualOwner)) {
            return "accessibility virtual window owner changed from " + owner
                    + " to " + actualOwner;
        }
        long totalItemCount = expectedWindow.totalItemCount();
        long actualTotalItemCount = actualWindow.totalItemCount();
        if (totalItemCount != actualTotalItemCount) {
            return "accessibility virtual window " + owner + " item count changed from "
                    + totalItemCount + " to " + actualTotalItemCount;
        }
        List<AccessibleItem> exposedItems = expectedWindow.items();
        List<AccessibleItem> actualExposedItems = actualWindow.items();
        int itemCount = exposedItems.size();
        int actualItemCount = actualExposedItems.size();
        if (itemCount != actualItemCount) {
            return "accessibility virtual window " + owner + " exposed item count changed from "
                    + itemCount + " to " + actualItemCount;
        }
        for (int index = 0; index < itemCount; index++) {
            AccessibleItem expectedItem = exposedItems.get(index);
            AccessibleItem actualItem = actualExposedItems.get(index);
            // Items are compared with their own equals, and the message gives the slot so the
            // mismatch can be found in both lists.
            if (!expectedItem.equals(actualItem)) {
                return "accessibility virtual window " + owner + " item at slot " + index
                        + " changed from " + expectedItem + " to " + actualItem;
            }
        }
        return null;
    }

    /**
     * Tables are paired by position, as elements and virtual windows are.
     */
    private static String compareTableWindows(AccessibilityTree expectedTree, AccessibilityTree actualTree) {
        List<AccessibilityTable> expectedTables = expectedTree.tableWindows();
        List<AccessibilityTable> actualTables = actualTree.tableWindows();
        int tableCount = expectedTables.size();
        int actualTableCount = actualTables.size();
        if (tableCount != actualTableCount) {
            return "accessibility table window count changed from " + tableCount
                    + " to " + actualTableCount;
        }
        for (int index = 0; index < tableCount; index++) {
            String tableDiff = compareTableWindow(expectedTables.get(index), actualTables.get(index));
            if (tableDiff != null) {
                return tableDiff;
            }
        }
        return null;
    }

    /**
     * Order: owner, source revision, total row and column counts, exposed rows, exposed columns,
     * exposed cells, delegated child slots, then row and column labels. Each exposed list has its
     * count checked before the slot-by-slot pass, which keeps every get within range.
     */
    private static String compareTableWindow(AccessibilityTable expectedTable,
                                              AccessibilityTable actualTable) {
        SemanticId owner = expectedTable.owner();
        SemanticId actualOwner = actualTable.owner();
        if (!owner.equals(actualOwner)) {
            return "accessibility table window owner changed from " + owner
                    + " to " + actualOwner;
        }
        long sourceRevision = expectedTable.sourceRevision();
        long actualSourceRevision = actualTable.sourceRevision();
        // A change in source revision alone is reported even when every later field matches.
        if (sourceRevision != actualSourceRevision) {
            return "accessibility table window " + owner + " source revision changed from "
                    + sourceRevision + " to " + actualSourceRevision;
        }
        long totalRowCount = expectedTable.totalRowCount();
        long actualTotalRowCount = actualTable.totalRowCount();
        if (totalRowCount != actualTotalRowCount) {
            return "accessibility table window " + owner + " row count changed from "
                    + totalRowCount + " to " + actualTotalRowCount;
        }
        long totalColumnCount = expectedTable.totalColumnCount();
        long actualTotalColumnCount = actualTable.totalColumnCount();
        if (totalColumnCount != actualTotalColumnCount) {
            return "accessibility table window " + owner + " column count changed from "
                    + totalColumnCount + " to " + actualTotalColumnCount;
        }
        // Exposed rows, unlike totalRowCount, are the rows actually held in the list; both are
        // checked.
        List<TableRow> rows = expectedTable.rows();
        List<TableRow> actualRows = actualTable.rows();
        int rowCount = rows.size();
        int actualRowCount = actualRows.size();
        if (rowCount != actualRowCount) {
            return "accessibility table window " + owner + " exposed row count changed from "
                    + rowCount + " to " + actualRowCount;
        }
        for (int index = 0; index < rowCount; index++) {
            TableRow expectedRow = rows.get(index);
            TableRow actualRow = actualRows.get(index);
            if (!expectedRow.equals(actualRow)) {
                return "accessibility table window " + owner + " row at slot " + index
                        + " changed from " + expectedRow + " to " + actualRow;
            }
        }
        List<TableColumn> columns = expectedTable.columns();
        List<TableColumn> actualColumns = actualTable.columns();
        int columnCount = columns.size();
        int actualColumnCountValue = actualColumns.size();
        if (columnCount != actualColumnCountValue) {
            return "accessibility table window " + owner + " exposed column count changed from "
                    + columnCount + " to " + actualColumnCountValue;
        }
        for (int index = 0; index < columnCount; index++) {
            TableColumn expectedColumn = columns.get(index);
            TableColumn actualColumn = actualColumns.get(index);
            if (!expectedColumn.equals(actualColumn)) {
                return "accessibility table window " + owner + " column at slot " + index
                        + " changed from " + expectedColumn + " to " + actualColumn;
            }
        }
        List<TableCell> cells = expectedTable.cells();
        List<TableCell> actualCells = actualTable.cells();
        int cellCount = cells.size();
        int actualCellCount = actualCells.size();
        if (cellCount != actualCellCount) {
            return "accessibility table window " + owner + " exposed cell count changed from "
                    + cellCount + " to " + actualCellCount;
        }
        for (int index = 0; index < cellCount; index++) {
            TableCell expectedCell = cells.get(index);
            TableCell actualCell = actualCells.get(index);
            if (!expectedCell.equals(actualCell)) {
                return "accessibility table window " + owner + " cell at slot " + index
                        + " changed from " + expectedCell + " to " + actualCell;
            }
        }
        String delegatedSlotsDiff = compareDelegatedChildSlots(expectedTable, actualTable, owner);
        if (delegatedSlotsDiff != null) {
            return delegatedSlotsDiff;
        }
        // The label checks come last and report only that a change happened, with no slot or
        // values.
        if (!expectedTable.hasSameRowLabels(actualTable)) {
            return "accessibility table window " + owner + " cell descriptions changed";
        }
        if (!expectedTable.hasSameColumnLabels(actualTable)) {
            return "accessibility table window " + owner + " column descriptions changed";
        }
        return null;
    }

    /**
     * Compares exposedCount, then the cell priority at each row and column slot in row-major
     * order, so in a 2 by 3 grid (0, 2) is checked before (1, 0). The loop bounds come from the
     * expected table alone, and the same slots are passed to the actual table.
     */
    private static String compareDelegatedChildSlots(AccessibilityTable expectedTable,
                                                      AccessibilityTable actualTable,
                                                      SemanticId owner) {
        int delegatedSlots = expectedTable.exposedCount();
        int actualDelegatedSlots = actualTable.exposedCount();
        if (delegatedSlots != actualDelegatedSlots) {
            return "accessibility table window " + owner + " delegated cell count changed from "
                    + delegatedSlots + " to " + actualDelegatedSlots;
        }
        int rowCount = expectedTable.rowCount();
        int columnCount = expectedTable.columnCount();
        for (int rowSlot = 0; rowSlot < rowCount; rowSlot++) {
            for (int columnSlot = 0; columnSlot < columnCount; columnSlot++) {
                int expectedPriority = expectedTable.cellPriority(rowSlot, columnSlot);
                int actualPriority = actualTable.cellPriority(rowSlot, columnSlot);
                if (expectedPriority != actualPriority) {
                    return "accessibility table window " + owner
                            + " delegated child slot at row slot " + rowSlot
                            + ", column slot " + columnSlot + " changed from " + expectedPriority
                            + " to " + actualPriority;
                }
            }
        }
        return null;
    }
}
