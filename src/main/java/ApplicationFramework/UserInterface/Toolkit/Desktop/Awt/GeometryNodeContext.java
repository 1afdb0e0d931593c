package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

/**
 * The accessible context of one table cell that starts at row {@code y} and column {@code x} of
 * its table's rows and columns and spans {@code height} rows and {@code width} columns. Its row
 * and column are the table's exposed ones that hold those starts; its name is the cell's label.
 */
final class GeometryNodeContext extends BridgeContext {
    final GeometryNode node;
    final SemanticId semanticId;
    final AccessibilityTable table;
    final long column;
    final long row;
    final long columnSpan;
    final long rowSpan;
    /** The cell's bounds in the host. */
    final Rect region;

    GeometryNodeContext(AccessibilityBridge bridge, GeometryNode node, SemanticId semanticId,
                        AccessibilityTable table, long x, long y, long width, long height, Rect region) {
        super(bridge);
        this.node = Objects.requireNonNull(node, "node");
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.table = Objects.requireNonNull(table, "table");
        this.column = x;
        this.row = y;
        this.columnSpan = width;
        this.rowSpan = height;
        this.region = region;
    }

    /** The exposed row that holds the cell's first row, or -1. */
    long rowIndex() {
        for (int index = 0; index < table.rowCount(); index++) {
            if (table.rowStart(index) <= row && row < table.rowEnd(index)) {
                return index;
            }
        }
        return -1L;
    }

    /** The exposed column that holds the cell's first column, or -1. */
    long columnIndex() {
        for (int index = 0; index < table.columnCount(); index++) {
            if (table.columnStart(index) <= column && column < table.columnEnd(index)) {
                return index;
            }
        }
        return -1L;
    }

    @Override
    public String getAccessibleName() {
        long rowIndex = rowIndex();
        long columnIndex = columnIndex();
        return rowIndex < 0 || columnIndex < 0 || !table.hasCell((int) rowIndex, (int) columnIndex)
                ? super.getAccessibleName()
                : table.cellLabel((int) rowIndex, (int) columnIndex);
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LABEL;
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        AccessibleStateSet states = new AccessibleStateSet();
        long rowIndex = rowIndex();
        long columnIndex = columnIndex();
        if (rowIndex >= 0 && columnIndex >= 0 && table.hasCell((int) rowIndex, (int) columnIndex)) {
            states.add(AccessibleState.VISIBLE);
            if (table.isCellSelected((int) rowIndex, (int) columnIndex)) {
                states.add(AccessibleState.SELECTED);
            }
            if (table.isCellFocusable((int) rowIndex, (int) columnIndex)) {
                states.add(AccessibleState.FOCUSABLE);
            }
        }
        return states;
    }

    @Override
    public int getAccessibleIndexInParent() {
        long rowIndex = rowIndex();
        long columnIndex = columnIndex();
        return rowIndex < 0 || columnIndex < 0 ? -1 : (int) (rowIndex * table.columnCount() + columnIndex);
    }
}
