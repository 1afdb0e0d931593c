package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/// Immutable request for the content of a selection of table cells, given by row and column keys.
public final class TableSelectionRequest {
    /// Maximum number of row keys admitted by one request.
    public static final int MAX_ROW_KEYS = 4096;
    /// Maximum number of column keys admitted by one request.
    public static final int MAX_COLUMN_KEYS = 256;
    /// Maximum number of cells (rows times columns) admitted by one request.
    public static final int MAX_CELLS = 4096;
    public static final int MAX_LOOKUP_SIZE = 65536;
    /// Maximum number of UTF-16 code units that may be admitted.
    public static final int MAX_UTF16 = 4194304;

    private final WaitRequest cursor;
    private final SemanticId target;
    private final long expectedSourceRevision;
    private final long[] rowKeys;
    private final long[] columnKeys;
    private final int maximumUtf16;

    /// @param cursor the cursor of the request
    /// @param target the target table
    /// @param expectedSourceRevision the nonnegative revision the request expects
    /// @param rowKeys at least one, at most {@value MAX_ROW_KEYS}, no duplicates
    /// @param columnKeys at least one, at most {@value MAX_COLUMN_KEYS}, no duplicates
    /// @param maximumUtf16 the admitted length, between zero and {@value MAX_UTF16}
    public TableSelectionRequest(WaitRequest cursor, SemanticId target, long expectedSourceRevision, long[] rowKeys, long[] columnKeys, int maximumUtf16) {
        this.cursor = Objects.requireNonNull(cursor, "cursor");
        this.target = Objects.requireNonNull(target, "target");
        // Zero is a valid revision.
        if (expectedSourceRevision < 0) {
            throw new IllegalArgumentException("expectedSourceRevision must not be negative");
        }
        this.expectedSourceRevision = expectedSourceRevision;
        // Nulls are rejected before the counts are read, so a null array fails with a
        // NullPointerException naming the parameter.
        final var sourceRows = Objects.requireNonNull(rowKeys, "rowKeys");
        final var sourceColumns = Objects.requireNonNull(columnKeys, "columnKeys");
        // Counts are checked before any copy is made. For example, 64 rows by 64 columns gives
        // 4096 cells and passes, while 65 by 64 gives 4160 and fails.
        validateKeyCounts(sourceRows.length, sourceColumns.length);
        // Both bounds are inclusive, so zero and MAX_UTF16 are accepted.
        if (maximumUtf16 < 0 || maximumUtf16 > MAX_UTF16) {
            throw new IllegalArgumentException("maximumUtf16 must be between zero and " + MAX_UTF16);
        }
        // Copies are kept, so later writes to the caller's arrays cannot change this request.
        this.rowKeys = sourceRows.clone();
        this.columnKeys = sourceColumns.clone();
        // This runs on the kept copies and compares every pair, so 4096 row keys take up to
        // 8,386,560 comparisons.
        checkNoDuplicateKeys(this.rowKeys, "rowKeys");
        checkNoDuplicateKeys(this.columnKeys, "columnKeys");
        this.maximumUtf16 = maximumUtf16;
    }

    public WaitRequest getCursor() {
        return cursor;
    }

    public SemanticId getTarget() {
        return target;
    }

    public long getExpectedSourceRevision() {
        return expectedSourceRevision;
    }

    public int getRowCount() {
        return rowKeys.length;
    }

    /**
     * A slot is a position in this request, not a key, and one out of range throws
     * IndexOutOfBoundsException.
     */
    public long getRowKey(final int rowSlot) {
        checkIndex(rowSlot, rowKeys.length, "rowSlot");
        return rowKeys[rowSlot];
    }

    public int getColumnCount() {
        return columnKeys.length;
    }

    public long getColumnKey(final int columnSlot) {
        checkIndex(columnSlot, columnKeys.length, "columnSlot");
        return columnKeys[columnSlot];
    }

    public int getCellCount() {
        // This cannot overflow, because the constructor already bounds the product by MAX_CELLS.
        return Math.multiplyExact(rowKeys.length, columnKeys.length);
    }

    public int getMaximumUtf16() {
        return maximumUtf16;
    }

    /// Returns a copy of the row keys.
    public long[] getRowKeys() {
        // The array is cloned so callers cannot alter the request's keys.
        return rowKeys.clone();
    }

    /// Returns a copy of the column keys.
    public long[] getColumnKeys() {
        return columnKeys.clone();
    }

    public WaitRequest waitRequest() {
        return getCursor();
    }

    public SemanticId target() {
        return getTarget();
    }

    public long revision() {
        return getExpectedSourceRevision();
    }

    public long[] rowKeys() {
        return getRowKeys();
    }

    public long[] columnKeys() {
        return getColumnKeys();
    }

    public int maximumUtf16() {
        return getMaximumUtf16();
    }

    /// The weight this request takes from a table budget: its cell count.
    public int budgetWeight() {
        return getCellCount();
    }

    /// The bytes this request may take from a table budget: two per admitted UTF-16 unit.
    public int budgetBytes() {
        return Math.multiplyExact(maximumUtf16, 2);
    }

    private static void validateKeyCounts(final int rowCount, final int columnCount) {
        if (rowCount == 0) {
            throw new IllegalArgumentException("at least one row key is required");
        }
        if (columnCount == 0) {
            throw new IllegalArgumentException("at least one column key is required");
        }
        if (rowCount > MAX_ROW_KEYS) {
            throw new IllegalArgumentException("row key count exceeds " + MAX_ROW_KEYS);
        }
        if (columnCount > MAX_COLUMN_KEYS) {
            throw new IllegalArgumentException("column key count exceeds " + MAX_COLUMN_KEYS);
        }
        // This is reached only after both per-axis limits hold, so rows times columns is at most
        // 4096 times 256.
        if ((long) rowCount * columnCount > MAX_CELLS) {
            throw new IllegalArgumentException("cell count exceeds " + MAX_CELLS);
        }
    }

    private static void checkIndex(final int index, final int size, final String name) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(name + ": " + index);
        }
    }

    private static void checkNoDuplicateKeys(final long[] keys, final String name) {
        for (var index = 0; index < keys.length; ++index) {
            for (var next = index + 1; next < keys.length; ++next) {
                if (keys[index] == keys[next]) {
                    throw new IllegalArgumentException(name + " contains a duplicate key");
                }
            }
        }
    }
}
