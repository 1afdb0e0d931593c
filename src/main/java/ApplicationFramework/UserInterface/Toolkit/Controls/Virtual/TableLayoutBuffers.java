package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;

/**
 * The window a {@link VirtualTable} layout pass fills before the table adopts it: the placed rows
 * and columns in index-parallel arrays, plus the totals and view size the pass ran with. The
 * arrays are swapped with the table's, so each layout refills the arrays of the one before.
 */
final class TableLayoutBuffers {
    long[] rowIndices = new long[0];
    long[] rowKeys = new long[0];
    int[] rowLevels = new int[0];
    long[] columnIndices = new long[0];
    long[] columnKeys = new long[0];
    int[] columnOffsets = new int[0];
    int[] columnWidths = new int[0];
    OffsetWindow measuredWindow = new OffsetWindow();
    boolean windowMeasured;
    long revision;
    long rowTotal;
    long columnTotal;
    long firstRow;
    long firstColumn;
    int rowCount;
    int columnCount;
    int cellCount;
    int viewWidth;
    int viewHeight;
    int rowHeight;
    int headerHeight;
    boolean columnsFit;
    boolean verticalRail;

    /** Starts a pass: records its inputs and empties the placed rows, columns and cells. */
    void reset(long revision, long rowTotal, long columnTotal, long firstRow, long firstColumn,
            int viewWidth, int viewHeight, int rowHeight, int headerHeight, boolean columnsFit,
            boolean verticalRail) {
        this.revision = revision;
        this.rowTotal = rowTotal;
        this.columnTotal = columnTotal;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.rowHeight = rowHeight;
        this.headerHeight = headerHeight;
        this.columnsFit = columnsFit;
        this.verticalRail = verticalRail;
        this.rowCount = 0;
        this.columnCount = 0;
        this.cellCount = 0;
        this.windowMeasured = false;
    }

    /** Grows the four column arrays together, keeping the entries already placed. */
    void ensureColumnCapacity(int required) {
        if (required <= columnIndices.length) {
            return;
        }
        int capacity = Math.max(required, columnIndices.length * 2);
        columnIndices = Arrays.copyOf(columnIndices, capacity);
        columnKeys = Arrays.copyOf(columnKeys, capacity);
        columnOffsets = Arrays.copyOf(columnOffsets, capacity);
        columnWidths = Arrays.copyOf(columnWidths, capacity);
    }

    /** Grows the three row arrays together, keeping the entries already placed. */
    void ensureRowCapacity(int required) {
        if (required <= rowIndices.length) {
            return;
        }
        int capacity = Math.max(required, rowIndices.length * 2);
        rowIndices = Arrays.copyOf(rowIndices, capacity);
        rowKeys = Arrays.copyOf(rowKeys, capacity);
        rowLevels = Arrays.copyOf(rowLevels, capacity);
    }
}
