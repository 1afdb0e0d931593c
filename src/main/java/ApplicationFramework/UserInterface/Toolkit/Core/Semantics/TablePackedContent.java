/*
 * Holds a completed row-major table result: row keys, column keys, an offsets array with cellCount
 * + 1 entries, and one char array holding every cell's text back to back. Cell (r, c) uses slot r
 * * columnCount + c, and its text runs from offsets[slot] to offsets[slot + 1]. The public
 * constructor copies every array, while uncheckedOf, used by TableContentAssembler, keeps the
 * caller's arrays; both run the same checks. Every getter that returns an array hands out a clone.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Objects;

/**
 * Stores the completed content of a row-major semantic table request.
 */
public final class TablePackedContent {
    private final long sourceRevision;
    private final long[] rowKeys;
    private final long[] columnKeys;
    private final int[] cellTextOffsets;
    private final char[] text;

    /**
     * Validates and copies packed table content.
     *
     * @param sourceRevision source revision, not negative
     * @param rowKeys row identities
     * @param columnKeys column identities
     * @param cellTextOffsets cell starts followed by the text end offset
     * @param text contiguous UTF-16 cell contents
     */
    public TablePackedContent(
            long sourceRevision,
            long[] rowKeys,
            long[] columnKeys,
            int[] cellTextOffsets,
            char[] text
    ) {
        this(sourceRevision, rowKeys, columnKeys, cellTextOffsets, text, true);
    }

    private TablePackedContent(
            long sourceRevision,
            long[] rowKeys,
            long[] columnKeys,
            int[] cellTextOffsets,
            char[] text,
            boolean copy
    ) {
        if (sourceRevision < 0L) {
            throw new IllegalArgumentException("sourceRevision must not be negative");
        }
        this.sourceRevision = sourceRevision;
        long[] requiredRowKeys = Objects.requireNonNull(rowKeys, "rowKeys");
        long[] requiredColumnKeys = Objects.requireNonNull(columnKeys, "columnKeys");
        int[] requiredOffsets = Objects.requireNonNull(cellTextOffsets, "cellTextOffsets");
        char[] requiredText = Objects.requireNonNull(text, "text");
        // Dimension and length checks use the originals before cloning, so oversized input is
        // rejected before any copy is made.
        validateDimensions(requiredRowKeys.length, requiredColumnKeys.length, requiredOffsets.length);
        validateTextLength(requiredText.length);
        long[] ownRows = copy ? requiredRowKeys.clone() : requiredRowKeys;
        long[] ownColumns = copy ? requiredColumnKeys.clone() : requiredColumnKeys;
        int[] ownOffsets = copy ? requiredOffsets.clone() : requiredOffsets;
        char[] ownText = copy ? requiredText.clone() : requiredText;
        // Offsets are validated on the arrays that will be stored, so when copy is true later
        // changes to the caller's arrays cannot affect what was checked.
        validateCellOffsets(ownOffsets, ownText);
        this.rowKeys = ownRows;
        this.columnKeys = ownColumns;
        this.cellTextOffsets = ownOffsets;
        this.text = ownText;
    }

    /** @return source revision */
    public long getSourceRevision() {
        return sourceRevision;
    }

    /**
     * This and rowKeys, columnKeys, offsets and text are aliases that delegate to the getters and
     * return the same kind of copies.
     */
    public long revision() {
        return getSourceRevision();
    }

    /** @return row count */
    public int getRowCount() {
        return rowKeys.length;
    }

    /**
     * @param rowIndex zero-based row
     * @return application row identity
     */
    public long getRowKey(int rowIndex) {
        checkSlot(rowIndex, rowKeys.length, "rowSlot");
        return rowKeys[rowIndex];
    }

    /** @return column count */
    public int getColumnCount() {
        return columnKeys.length;
    }

    /**
     * @param columnIndex zero-based column
     * @return application column identity
     */
    public long getColumnKey(int columnIndex) {
        checkSlot(columnIndex, columnKeys.length, "columnSlot");
        return columnKeys[columnIndex];
    }

    /** @return packed cell count */
    public int getCellCount() {
        // One less than the offsets length, because the last entry marks the text end rather than
        // a cell start.
        return cellTextOffsets.length - 1;
    }

    /** @return total number of packed UTF-16 units */
    public int getTextLength() {
        return text.length;
    }

    /**
     * @param rowIndex zero-based row
     * @param columnIndex zero-based column
     * @return number of UTF-16 units contributed by that cell
     */
    public int cellLength(int rowIndex, int columnIndex) {
        int slot = cellSlot(rowIndex, columnIndex);
        return cellTextOffsets[slot + 1] - cellTextOffsets[slot];
    }

    /**
     * Writes the text of one packed cell to the destination.
     *
     * @param rowIndex zero-based row
     * @param columnIndex zero-based column
     * @param destination destination receiving the cell text
     * @throws NullPointerException if the destination is absent
     */
    public void writeCellText(int rowIndex, int columnIndex, TextSink destination) {
        TextSink sink = Objects.requireNonNull(destination, "destination");
        int slot = cellSlot(rowIndex, columnIndex);
        int start = cellTextOffsets[slot];
        int end = cellTextOffsets[slot + 1];
        // begin is always called, even for an empty cell where no append follows.
        sink.begin();
        for (int index = start; index < end; index++) {
            sink.append(text[index]);
        }
    }

    /** @return copy of the row identities */
    public long[] getRowKeys() {
        return rowKeys.clone();
    }

    public long[] rowKeys() {
        return getRowKeys();
    }

    /** @return copy of the column identities */
    public long[] getColumnKeys() {
        return columnKeys.clone();
    }

    public long[] columnKeys() {
        return getColumnKeys();
    }

    /** @return copy of the cell offsets */
    public int[] getCellTextOffsets() {
        return cellTextOffsets.clone();
    }

    public int[] offsets() {
        return getCellTextOffsets();
    }

    /** @return copy of the text */
    public char[] getText() {
        return text.clone();
    }

    public char[] text() {
        return getText();
    }

    static TablePackedContent uncheckedOf(
            long sourceRevision,
            long[] rowKeys,
            long[] columnKeys,
            int[] cellTextOffsets,
            char[] text
    ) {
        return new TablePackedContent(sourceRevision, rowKeys, columnKeys, cellTextOffsets, text, false);
    }

    /**
     * Example: with 3 columns, row 2 column 1 maps to slot 2 * 3 + 1 = 7. Both indices are
     * range-checked first, and the exact arithmetic throws instead of wrapping.
     */
    private int cellSlot(int rowIndex, int columnIndex) {
        checkSlot(rowIndex, rowKeys.length, "rowSlot");
        checkSlot(columnIndex, columnKeys.length, "columnSlot");
        return Math.addExact(Math.multiplyExact(rowIndex, columnKeys.length), columnIndex);
    }

    /**
     * Rows must be 1 to 4096, columns 1 to 256, and their product at most 4096; for example, 16
     * columns allow at most 256 rows. The offsets array must hold one more entry than the cell
     * count.
     */
    private static void validateDimensions(int rowCount, int columnCount, int cellCount) {
        if (rowCount == 0 || rowCount > 4096) {
            throw new IllegalArgumentException("invalid packed row count");
        }
        if (columnCount == 0 || columnCount > 256) {
            throw new IllegalArgumentException("invalid packed column count");
        }
        long cells = (long)rowCount * columnCount;
        if (cells > 4096L) {
            throw new IllegalArgumentException("invalid packed cell count");
        }
        if (cellCount != cells + 1L) {
            throw new IllegalArgumentException("cell offset count does not match dimensions");
        }
    }

    private static void validateCellOffsets(int[] offsets, char[] text) {
        validateTextLength(text.length);
        // offsets[0] exists because validateDimensions already required at least two entries.
        if (offsets[0] != 0) {
            throw new IllegalArgumentException("first cell offset must be zero");
        }
        for (int i = 0; i < offsets.length - 1; i++) {
            int start = offsets[i];
            int end = offsets[i + 1];
            // Each end is compared with its start and with the text length, so offsets must not
            // decrease; an empty cell has equal start and end.
            if (end < start || end > text.length) {
                throw new IllegalArgumentException("cell offsets must be ordered and in range");
            }
            // Per-cell cap of 65536 UTF-16 units, the same limit
            // TableContentAssembler.ensureCapacity enforces while streaming.
            if (end - start > 65536) {
                throw new IllegalArgumentException("cell text exceeds the hard limit");
            }
            validateSurrogates(text, start, end);
        }
        // Together with the zero first offset, this makes the cells cover the whole text with no
        // trailing characters outside any cell.
        if (offsets[offsets.length - 1] != text.length) {
            throw new IllegalArgumentException("final cell offset must equal text length");
        }
    }

    private static void validateTextLength(int length) {
        // This total cap is separate from the cell-count and per-cell limits, so a table that
        // passes those checks can still be rejected here.
        if (length > 4194304) {
            throw new IllegalArgumentException("packed text exceeds the hard limit");
        }
    }

    /**
     * Applies the same pairing rule as TableContentAssembler.validateCellText to one cell's range,
     * so a pair spanning a cell boundary fails.
     */
    private static void validateSurrogates(char[] text, int start, int end) {
        int index = start;
        while (index < end) {
            char ch = text[index];
            if (Character.isHighSurrogate(ch)) {
                if (index + 1 >= end || !Character.isLowSurrogate(text[index + 1])) {
                    throw new IllegalArgumentException("cell text contains an unpaired surrogate");
                }
                index += 2;
            } else if (Character.isLowSurrogate(ch)) {
                throw new IllegalArgumentException("cell text contains an unpaired surrogate");
            } else {
                index++;
            }
        }
    }

    /**
     * name labels the index in the exception message, as in "rowSlot: 5".
     */
    private static void checkSlot(int index, int count, String name) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(name + ": " + index);
        }
    }

}
