package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText;

/**
 * The packed storage of one {@link AccessibilityTable} window, as an {@link
 * AccessibilityTableBuilder} hands it over: parallel arrays per row, column and cell, shared with
 * a later builder while its content matches. Rows are implicit (first index plus position, key
 * equal to index) until a row breaks that pattern. Label text lengths are stored encoded: the
 * complement of the length for a blank name, which then takes the generated label.
 *
 * <p>The builder reads the arrays under the names of its candidate slots; the table reads the same
 * arrays under the names of what they hold.
 */
final class PackedCellTable {
    final long firstIndex;
    final long[] rowIndexes, rowKeys;
    private final int rows;
    /** Column identities: logical indexes and keys. */
    final long[] cellIndexes, cellKeys;
    /** Column label starts and encoded lengths; column bounds. */
    final int[] rowStarts, cellParents, cellRowSlots, cellColumns, rowParents, rowSpans;
    /** Cell label starts and encoded lengths; cell bounds. */
    final int[] cellStarts, rowChildSlots, rowLevels, rowFirstCells, cellRoles, rowRoles;
    /** Owner child slot per cell (-1 for none), or null when no cell has one. */
    final int[] cellDelegateChildren;
    /** Exposure per cell and the exposed cells in order, or null when every cell is exposed. */
    final boolean[] rowExposed;
    final int[] exposedPositions;
    private final int exposedCount;
    final int selectedCellIndex;
    final boolean selectionTracked;
    final int selectedRowIndex;
    final boolean[] rowSelectionFlags;
    private final char[] text;
    private final RetainedText sharedText;
    private final int textLength;

    // The same arrays under the names the table reads them by.
    final long[] columnStarts, columnEnds;
    final int[] columnX, columnY, columnWidths, columnHeights, columnLabelOffsets;
    final int[] cellX, cellY, cellWidths, cellHeights, cellLabelOffsets;

    PackedCellTable(long firstIndex, long[] rowIndexes, long[] rowKeys, int rows,
            long[] cellIndexes, long[] cellKeys, int[] rowStarts, int[] cellParents,
            int[] cellRowSlots, int[] cellColumns, int[] rowParents, int[] rowSpans,
            int[] cellStarts, int[] rowChildSlots, int[] rowLevels, int[] rowFirstCells,
            int[] cellRoles, int[] rowRoles, int[] cellDelegateChildren, boolean[] rowExposed,
            int[] exposedPositions, int exposedCount, int selectedCellIndex,
            boolean selectionTracked, int selectedRowIndex, boolean[] rowSelectionFlags,
            char[] text, RetainedText sharedText, int textLength) {
        this.firstIndex = firstIndex; this.rowIndexes = rowIndexes; this.rowKeys = rowKeys;
        this.rows = rows; this.cellIndexes = cellIndexes; this.cellKeys = cellKeys;
        this.rowStarts = rowStarts; this.cellParents = cellParents;
        this.cellRowSlots = cellRowSlots; this.cellColumns = cellColumns;
        this.rowParents = rowParents; this.rowSpans = rowSpans;
        this.cellStarts = cellStarts; this.rowChildSlots = rowChildSlots;
        this.rowLevels = rowLevels; this.rowFirstCells = rowFirstCells;
        this.cellRoles = cellRoles; this.rowRoles = rowRoles;
        this.cellDelegateChildren = cellDelegateChildren; this.rowExposed = rowExposed;
        this.exposedPositions = exposedPositions; this.exposedCount = exposedCount;
        this.selectedCellIndex = selectedCellIndex; this.selectionTracked = selectionTracked;
        this.selectedRowIndex = selectedRowIndex; this.rowSelectionFlags = rowSelectionFlags;
        this.text = text; this.sharedText = sharedText; this.textLength = textLength;
        this.columnStarts = cellIndexes; this.columnEnds = cellKeys;
        this.columnX = cellRowSlots; this.columnY = cellColumns;
        this.columnWidths = rowParents; this.columnHeights = rowSpans;
        this.columnLabelOffsets = rowStarts;
        this.cellX = rowLevels; this.cellY = rowFirstCells;
        this.cellWidths = cellRoles; this.cellHeights = rowRoles;
        this.cellLabelOffsets = cellStarts;
    }

    int rowCount() { return rows; }

    int columnCount() { return cellIndexes.length; }

    /** {@link #columnCount()} under the name the builder checks a candidate by. */
    int cellKeyCount() { return columnCount(); }

    int cellCount() { return rows * columnCount(); }

    /** {@link #cellCount()} under the name the builder checks a candidate by. */
    int cellSlotCount() { return cellCount(); }

    /** The number of label characters the table holds. */
    int spanCount() { return textLength; }

    long rowIndexAt(int row) {
        return rowIndexes != null ? rowIndexes[row] : Math.addExact(firstIndex, row);
    }

    long rowKeyAt(int row) { return rowKeys != null ? rowKeys[row] : rowIndexAt(row); }

    long rowStart(int row) { return rowIndexAt(row); }

    long rowEnd(int row) { return rowKeyAt(row); }

    /** The row whose logical index is {@code start}, or -1. */
    int indexOfRowStart(long start) {
        for (int row = 0; row < rows; row++) if (rowIndexAt(row) == start) return row;
        return -1;
    }

    boolean isRowExposed(int cell) { return rowExposed == null || rowExposed[cell]; }

    boolean isFocusable(int cell) { return isRowExposed(cell); }

    int delegateChildAt(int cell) {
        return cellDelegateChildren == null ? -1 : cellDelegateChildren[cell];
    }

    int cellPriority(int cell) { return delegateChildAt(cell); }

    /**
     * Per-row flags decide where present; otherwise row selection picks the selected row, and
     * cell selection the one selected cell.
     */
    boolean isSelected(int row, int cell) {
        if (rowSelectionFlags != null) return rowSelectionFlags[row];
        if (selectionTracked) return row == selectedRowIndex;
        return cell == selectedCellIndex;
    }

    int exposedCount() { return exposedCount; }

    int exposedCellCount() { return exposedCount; }

    int cellIndexOfExposed(int exposed) {
        if (exposed < 0 || exposed >= exposedCount) throw new IndexOutOfBoundsException("exposed cell: " + exposed);
        return exposedPositions == null ? exposed : exposedPositions[exposed];
    }

    int exposedCellRow(int exposed) { return cellIndexOfExposed(exposed) / columnCount(); }

    int exposedCellColumn(int exposed) { return cellIndexOfExposed(exposed) % columnCount(); }

    /** Cells stack in row-major order, so a later cell lies above an earlier one. */
    int zOrderCount() { return cellCount(); }

    int cellInZOrder(int z) { return z; }

    boolean hasDefaultColumnLabel(int column) { return cellParents[column] <= 0; }

    int columnLabelLength(int column) { return cellParents[column]; }

    boolean hasDefaultCellLabel(int cell) { return rowChildSlots[cell] <= 0; }

    int cellLabelLength(int cell) { return rowChildSlots[cell]; }

    char labelChar(int index) { return text != null ? text[index] : sharedText.charAt(index); }

    String labelText(int start, int length) {
        return text != null ? new String(text, start, length) : sharedText.substring(start, length);
    }

    boolean sameRowsAs(PackedCellTable other) {
        if (rows != other.rows) return false;
        for (int row = 0; row < rows; row++)
            if (rowIndexAt(row) != other.rowIndexAt(row) || rowKeyAt(row) != other.rowKeyAt(row)) return false;
        return true;
    }

    boolean sameShapeAs(PackedCellTable other) {
        return rows == other.rows && columnCount() == other.columnCount();
    }

    /** Whether every cell has the same exposure, owner slot and selection. */
    boolean sameCellStateAs(PackedCellTable other) {
        int columns = columnCount();
        for (int cell = 0; cell < cellCount(); cell++) {
            int row = cell / columns;
            if (isRowExposed(cell) != other.isRowExposed(cell)
                    || delegateChildAt(cell) != other.delegateChildAt(cell)
                    || isSelected(row, cell) != other.isSelected(row, cell)) return false;
        }
        return true;
    }

    /** Whether the exposed cells come in the same order. */
    boolean sameOrderAs(PackedCellTable other) {
        if (exposedCount != other.exposedCount) return false;
        for (int exposed = 0; exposed < exposedCount; exposed++)
            if (cellIndexOfExposed(exposed) != other.cellIndexOfExposed(exposed)) return false;
        return true;
    }
}
