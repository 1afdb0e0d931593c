package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.Objects;

/** Control bound to one table cell address. */
final class ActiveTableCell {

    /**
     * Creates a cell that is not retained.
     */
    ActiveTableCell(long cellId, long rowIndex, long rowKey, long columnIndex,
                    long columnKey, BaseControl control) {
        this(cellId, rowIndex, rowKey, columnIndex, columnKey, control, false);
    }

    ActiveTableCell(long cellId, long rowIndex, long rowKey, long columnIndex,
                    long columnKey, BaseControl control, boolean retained) {
        this.cellId = cellId;
        this.rowIndex = rowIndex;
        this.rowKey = rowKey;
        this.columnIndex = columnIndex;
        this.columnKey = columnKey;
        // Null controls are rejected. The indexes and keys are not checked.
        this.control = Objects.requireNonNull(control, "control");
        this.retained = retained;
    }

    /**
     * Only the indexes may change. Row and column keys must match, or this throws. The cell id,
     * control and retained flag carry over to the new instance.
     */
    ActiveTableCell relocate(long rowIndex, long rowKey, long columnIndex,
                             long columnKey) {
        if (rowKey != this.rowKey || columnKey != this.columnKey) {
            throw new IllegalArgumentException(
                    "retained active table cell changed its stable address");
        }
        return new ActiveTableCell(this.cellId, rowIndex, rowKey, columnIndex,
                columnKey, this.control, this.retained);
    }

    final long cellId;
    final long rowIndex;
    final long rowKey;
    final long columnIndex;
    final long columnKey;
    final BaseControl control;
    final boolean retained;
}
