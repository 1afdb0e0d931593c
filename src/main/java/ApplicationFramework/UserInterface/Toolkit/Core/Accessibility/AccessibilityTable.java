/*
 * Keeps a table's accessibility structure (row keys, column keys and bounds, per-cell bounds,
 * selection, focus and labels) in a PackedCellTable and answers index, key, selection and equality
 * queries from it. TableRow, TableColumn and TableCell objects are built only when asked for. They
 * are cached per index in a TableViewCache so that repeated lookups return one instance. The
 * public constructor validates caller lists, packs them through AccessibilityTableBuilder and
 * pre-fills the caches with the caller's objects. The package-private constructors take ready
 * storage and fill the caches lazily. Holders are created by double-checked locking on this, and
 * view slots are published by compareAndSet.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Cell data is row-major throughout: flat index = row * columnCount + column, so with 3 columns
 * cell (2, 1) is flat index 7, and every cell lookup below converts through that formula or its
 * inverse.
 */
public final class AccessibilityTable {
    public static final int MAX_ROWS = 65535;
    public static final int MAX_CELL_SPAN = 256;
    /**
     * Pieces of the generated labels. computeColumnLabel and computeCellLabel build text from
     * them, and labelMatches compares stored text against them character by character, so changing
     * one changes both the produced default labels and which explicit labels count as equal to a
     * default.
     */
    private static final String COLUMN_INDEX_PREFIX = "column index ";
    private static final String ROW_INDEX_PREFIX = "row index ";
    private static final String ROW_COLUMN_SEPARATOR = ", column index ";
    public static final int MAX_COLUMNS = 65535;
    private final SemanticId owner;
    private final long sourceRevision;
    private final long totalRowCount;
    private final long totalColumnCount;
    /**
     * Package-private so code in this package can read the packed arrays directly; index accessors
     * here bound their reads by storage.rowCount(), columnCount() and cellCount().
     */
    final PackedCellTable storage;
    /**
     * Explicit per-cell labels, read with the flat row-major cell index by cellLabelOptional; null
     * when none were supplied.
     */
    private final StringTable rowLabels;
    /**
     * Explicit column names indexed by exposed column index; null when none were supplied.
     */
    private final StringTable columnLabels;
    /**
     * Volatile so that a holder published by cache() under the monitor, or by the public
     * constructor, is fully visible to unsynchronized readers; null until first needed on the
     * package-private path.
     */
    private volatile TableViewCache cache;

    /**
     * Cells must be listed row-major, one per row and column pair, and each must carry exactly the
     * start and end keys of its row and column; any violation throws before fields are set.
     */
    public AccessibilityTable(SemanticId ownerId, long sourceRevision, long totalRowCount, long totalColumnCount,
                              List<TableRow> rows, List<TableColumn> columns, List<TableCell> cells) {
        SemanticId ownerId2 = Objects.requireNonNull(ownerId, "ownerId");
        validateRevisions(sourceRevision, totalRowCount, totalColumnCount);
        List<TableRow> rows2 = Objects.requireNonNull(rows, "rows");
        List<TableColumn> columns2 = Objects.requireNonNull(columns, "columns");
        List<TableCell> cells2 = Objects.requireNonNull(cells, "cells");
        int rowCount = rows2.size();
        int columnCount = columns2.size();
        // The product is taken in long so large counts cannot wrap; 2 rows by 3 columns needs
        // exactly 6 cells. With zero columns only an empty cell list passes, so the cell loop
        // never reaches the division at the row and column split.
        if ((long) rowCount * (long) columnCount != (long) cells2.size())
            throw new IllegalArgumentException("accessibility table cells must form the exact row-by-column product");
        // The builder is sized up front from the list sizes, and rows, columns and cells are then
        // added in list order, which fixes their exposed indices.
        AccessibilityTableBuilder builder = new AccessibilityTableBuilder(
                ownerId2,
                sourceRevision,
                totalRowCount,
                totalColumnCount,
                rowCount,
                columnCount);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            TableRow row = Objects.requireNonNull(rows2.get(rowIndex), "accessibility table row");
            builder.addRow(row.start(), row.end());
        }
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            TableColumn column = Objects.requireNonNull(columns2.get(columnIndex), "accessibility table column");
            Rect r = column.bounds();
            builder.addNamedColumn(column.start(), column.end(), r.x(), r.y(), r.width(), r.height(), column.label());
        }
        for (int cellIndex = 0; cellIndex < cells2.size(); cellIndex++) {
            TableCell cell = Objects.requireNonNull(cells2.get(cellIndex), "accessibility table cell");
            // Splits the flat position back into coordinates, e.g. with 3 columns cellIndex 7
            // gives row 2, column 1; columnCount is non-zero here because a non-empty cell list
            // passed the product check.
            int rowIndex = cellIndex / columnCount;
            int columnIndex = cellIndex % columnCount;
            // Runs before the cell is added, so a mismatched cell aborts construction with nothing
            // half-published.
            validateCell(cell, rows2.get(rowIndex), columns2.get(columnIndex));
            Rect r = cell.bounds();
            builder.addNamedCell(
                    r.x(), r.y(), r.width(), r.height(),
                    cell.isSelected(),
                    cell.isFocusable(),
                    cell.label());
        }
        PackedCellTable packed = builder.toPackedTable();

        this.owner = ownerId2;
        this.sourceRevision = sourceRevision;
        this.totalRowCount = totalRowCount;
        this.totalColumnCount = totalColumnCount;
        this.storage = packed;
        // Labels passed to the builder are reached through storage by computeColumnLabel and
        // computeCellLabel; with these fields null, columnName and cellLabelOptional return empty
        // and both label counts return 0.
        this.rowLabels = null;
        this.columnLabels = null;
        int pr = packed.rowCount();
        int pc = packed.columnCount();
        int pcells = packed.cellCount();
        // Pre-fills every cache slot with the caller's own objects, so materializeRow,
        // materializeColumn and materializeCell return those instances instead of building new
        // ones. The arrays are sized from the packed counts, while the loops read the caller lists
        // by the same index.
        TableViewCache newCache = new TableViewCache();
        newCache.rowCache = new AtomicReferenceArray<>(pr);
        newCache.columnCache = new AtomicReferenceArray<>(pc);
        newCache.cellCache = new AtomicReferenceArray<>(pcells);
        for (int i = 0; i < pr; i++) {
            TableRow supplied = rows2.get(i);
            newCache.rowCache.set(i, supplied);
        }
        for (int i = 0; i < pc; i++) {
            TableColumn supplied = columns2.get(i);
            newCache.columnCache.set(i, supplied);
        }
        for (int i = 0; i < pcells; i++) {
            TableCell supplied = cells2.get(i);
            newCache.cellCache.set(i, supplied);
        }
        // The holder is assigned only after every slot is set, so readers going through the
        // volatile field never see a partly filled cache.
        this.cache = newCache;
    }

    /**
     * Package-private constructor without explicit labels. Leaves
     * {@link #cache} {@code null}; views are materialized lazily.
     */
    AccessibilityTable(SemanticId ownerId, long sourceRevision, long totalRowCount, long totalColumnCount,
                       PackedCellTable storage) {
        this(ownerId, sourceRevision, totalRowCount, totalColumnCount, storage, null, null);
    }

    /**
     * Takes storage that is already built; cache stays null until cache() creates an empty holder,
     * and every view is then materialized on demand. Either label table may be null.
     */
    AccessibilityTable(SemanticId ownerId, long sourceRevision, long totalRowCount, long totalColumnCount,
                       PackedCellTable storage, StringTable rowLabels, StringTable columnLabels) {
        this.owner = Objects.requireNonNull(ownerId, "ownerId");
        // Runs after the owner check and before any field is assigned, throwing
        // IllegalArgumentException for a negative revision or total.
        validateRevisions(sourceRevision, totalRowCount, totalColumnCount);
        this.sourceRevision = sourceRevision;
        this.totalRowCount = totalRowCount;
        this.totalColumnCount = totalColumnCount;
        this.storage = Objects.requireNonNull(storage, "storage");
        this.rowLabels = rowLabels;
        this.columnLabels = columnLabels;
    }

    public SemanticId owner() {
        return owner;
    }

    public long sourceRevision() {
        return sourceRevision;
    }

    public long totalRowCount() {
        return totalRowCount;
    }

    public long totalColumnCount() {
        return totalColumnCount;
    }

    /**
     * Returns the exposed row views, creating the list on first call.
     * Repeated calls return the same {@link List} instance; concurrent
     * calls converge on one published instance.
     */
    public List<TableRow> rows() {
        // cache() may create the holder first. The list fields are plain, so the second read
        // inside synchronized(this) is what decides which list every caller ends up sharing.
        TableViewCache c = cache();
        List<TableRow> local = c.rows;
        if (local != null) return local;
        synchronized (this) {
            local = c.rows;
            if (local == null) {
                // The list is constructed with this table rather than with copied data.
                local = new RowList(this);
                c.rows = local;
            }
        }
        return local;
    }

    /**
     * Returns the exposed column views, creating the list on first call.
     * Repeated calls return the same {@link List} instance; concurrent
     * calls converge on one published instance.
     */
    public List<TableColumn> columns() {
        TableViewCache c = cache();
        List<TableColumn> local = c.columns;
        if (local != null) return local;
        synchronized (this) {
            local = c.columns;
            if (local == null) {
                local = new ColumnList(this);
                c.columns = local;
            }
        }
        return local;
    }

    /**
     * Returns the cell views, creating the list on first call. Repeated
     * calls return the same {@link List} instance; concurrent calls converge.
     */
    public List<TableCell> cells() {
        TableViewCache c = cache();
        List<TableCell> local = c.cells;
        if (local != null) return local;
        synchronized (this) {
            local = c.cells;
            if (local == null) {
                local = new CellList(this);
                c.cells = local;
            }
        }
        return local;
    }

    /**
     * Returns the exposed cell views, creating the list on first call.
     * Repeated calls return the same {@link List} instance; concurrent
     * calls converge.
     */
    public List<TableCell> cellsColumnMajor() {
        // Same double-checked pattern as cells(), but it fills the separate exposedCells slot, so
        // both lists can exist at once.
        TableViewCache c = cache();
        List<TableCell> local = c.exposedCells;
        if (local != null) return local;
        synchronized (this) {
            local = c.exposedCells;
            if (local == null) {
                local = new ExposedCellList(this);
                c.exposedCells = local;
            }
        }
        return local;
    }

    /**
     * Size accessors that read the packed storage without materializing views.
     */
    public int rowCount() {
        return storage.rowCount();
    }

    public int columnCount() {
        return storage.columnCount();
    }

    public int cellCount() {
        return storage.cellCount();
    }

    public int spanCount() {
        return storage.spanCount();
    }

    /**
     * Package-private access to the packed storage arrays.
     */
    PackedCellTable storage() {
        return storage;
    }

    // ----- Bounded-view lookups and structural equality -----

    public boolean matches(SemanticId owner, long sourceRevision,
                           long totalRowCount, long totalColumnCount,
                           int rowCount, int columnCount, int cellCount) {
        // Passes selectionTracked as false, so a table whose storage tracks selection never
        // matches through this method.
        return matchesWithFlag(owner, sourceRevision, totalRowCount,
                totalColumnCount, rowCount, columnCount, cellCount, false);
    }

    public boolean matchesWithFlag(SemanticId owner, long sourceRevision,
                           long totalRowCount, long totalColumnCount,
                           int rowCount, int columnCount, int cellCount, boolean selectionTracked) {
        // Counts are compared against storage, not against the total row and column counts, which
        // are checked separately; all eight conditions must hold.
        return this.owner.equals(owner)
                && this.sourceRevision == sourceRevision
                && this.totalRowCount == totalRowCount
                && this.totalColumnCount == totalColumnCount
                && storage.rowCount() == rowCount
                && storage.columnCount() == columnCount
                && storage.cellCount() == cellCount && storage.selectionTracked == selectionTracked;
    }

    /**
     * Returns false for an out-of-range index instead of throwing, unlike rowStart and rowEnd.
     */
    public boolean rowMatches(int index, long startRow, long endRow) {
        if (index < 0 || index >= storage.rowCount()) return false;
        return storage.rowStart(index) == startRow && storage.rowEnd(index) == endRow;
    }

    public boolean columnMatches(int index, long startColumn, long endColumn,
                                 int x, int y, int width, int height) {
        // Compares keys and pixel bounds straight from the packed column arrays without
        // materializing a TableColumn.
        if (index < 0 || index >= storage.columnCount()) return false;
        return storage.columnStarts[index] == startColumn
                && storage.columnEnds[index] == endColumn
                && storage.columnX[index] == x
                && storage.columnY[index] == y
                && storage.columnWidths[index] == width
                && storage.columnHeights[index] == height;
    }

    public boolean cellMatches(int rowIndex, int columnIndex,
                               int x, int y, int width, int height,
                               boolean selected, boolean focusable) {
        // Passes -1 as the span, so this only matches cells whose storage.cellPriority is -1.
        return cellMatchesWithSpan(rowIndex, columnIndex, x, y, width, height,
                selected, focusable, -1);
    }

    public boolean cellMatchesWithSpan(int rowIndex, int columnIndex,
                               int x, int y, int width, int height,
                               boolean selected, boolean focusable, int columnSpan) {
        // cellIndex yields -1 for either coordinate out of range, so invalid coordinates give
        // false instead of an exception.
        int index = cellIndex(rowIndex, columnIndex);
        if (index < 0) return false;
        // isSelected takes both the row index and the flat index.
        boolean selectedAt = storage.isSelected(rowIndex, index);
        return storage.cellX[index] == x
                && storage.cellY[index] == y
                && storage.cellWidths[index] == width
                && storage.cellHeights[index] == height
                && selectedAt == selected
                && storage.isFocusable(index) == focusable
                && storage.cellPriority(index) == columnSpan;
    }

    public boolean isRowIndexValid(int exposedRowIndex) {
        int rows = storage.rowCount();
        return exposedRowIndex >= 0 && exposedRowIndex < rows;
    }

    /**
     * checkRowIndex throws IndexOutOfBoundsException before storage is read.
     */
    public long rowStart(int exposedRowIndex) {
        checkRowIndex(exposedRowIndex);
        return storage.rowStart(exposedRowIndex);
    }

    public long rowEnd(int exposedRowIndex) {
        checkRowIndex(exposedRowIndex);
        return storage.rowEnd(exposedRowIndex);
    }

    public long columnStart(int exposedColumnIndex) {
        checkColumnIndex(exposedColumnIndex);
        return storage.columnStarts[exposedColumnIndex];
    }

    public long columnEnd(int exposedColumnIndex) {
        checkColumnIndex(exposedColumnIndex);
        return storage.columnEnds[exposedColumnIndex];
    }

    /**
     * Out-of-range coordinates throw here; each call returns a new Rect.
     */
    public Rect cellBounds(int exposedRowIndex, int exposedColumnIndex) {
        int index = checkedCellIndex(exposedRowIndex, exposedColumnIndex);
        return new Rect(
                storage.cellX[index],
                storage.cellY[index],
                storage.cellWidths[index],
                storage.cellHeights[index]);
    }

    public Rect columnBounds(int exposedColumnIndex) {
        checkColumnIndex(exposedColumnIndex);
        return new Rect(
                storage.columnX[exposedColumnIndex],
                storage.columnY[exposedColumnIndex],
                storage.columnWidths[exposedColumnIndex],
                storage.columnHeights[exposedColumnIndex]);
    }

    /**
     * Gives stored label text, or the generated "column index " followed by the column's start
     * key, e.g. start key 4 gives "column index 4".
     */
    public String columnLabel(int exposedColumnIndex) {
        checkColumnIndex(exposedColumnIndex);
        return computeColumnLabel(exposedColumnIndex);
    }

    /**
     * Uses the same bounds check as cellBounds, then returns either stored text or the generated
     * row and column label.
     */
    public String cellLabel(int exposedRowIndex, int exposedColumnIndex) {
        int index = checkedCellIndex(exposedRowIndex, exposedColumnIndex);
        return computeCellLabel(index, exposedRowIndex, exposedColumnIndex);
    }

    // ----- String-backed label accessors -----

    /**
     * Returns the explicit cell label when one was supplied; otherwise
     * {@link Optional#empty()} (the default generated
     * {@code row index r, column index c} label is available via
     * {@link #cellLabel(int, int)}).
     */
    public java.util.Optional<String> cellLabelOptional(int exposedRowIndex, int exposedColumnIndex) {
        // Bounds are checked first, so an out-of-range coordinate throws even when no explicit
        // labels exist.
        int idx = checkedCellIndex(exposedRowIndex, exposedColumnIndex);
        if (rowLabels == null) return java.util.Optional.empty();
        return java.util.Optional.ofNullable(rowLabels.get(idx));
    }

    /**
     * Returns the number of explicit cell-label slots (0 when no labels were
     * supplied — the generated default applies).
     */
    public int rowLabelCount() {
        return rowLabels == null ? 0 : rowLabels.size();
    }

    /** Package-private: whether the cell-label StringTable matches another's. */
    boolean hasSameRowLabels(AccessibilityTable other) {
        // Either side's table may be null; the comparison is delegated to
        // StringTable.contentEquals.
        return StringTable.contentEquals(this.rowLabels, other.rowLabels);
    }

    /**
     * Returns the explicit column name when one was supplied; otherwise
     * {@link Optional#empty()} (the default generated
     * {@code column index N} label is available via {@link #columnLabel(int)}).
     */
    public java.util.Optional<String> columnName(int exposedColumnIndex) {
        // Throws for a bad index even when no names were supplied, matching cellLabelOptional.
        if (exposedColumnIndex < 0 || exposedColumnIndex >= storage.columnCount())
            throw new IndexOutOfBoundsException("exposed column index: " + exposedColumnIndex);
        if (columnLabels == null) return java.util.Optional.empty();
        return java.util.Optional.ofNullable(columnLabels.get(exposedColumnIndex));
    }

    /**
     * Returns the number of explicit column-name slots (0 when no names were
     * supplied — the generated default applies).
     */
    public int columnLabelCount() {
        return columnLabels == null ? 0 : columnLabels.size();
    }

    /** Package-private: whether the column-name StringTable matches another's. */
    boolean hasSameColumnLabels(AccessibilityTable other) {
        return StringTable.contentEquals(this.columnLabels, other.columnLabels);
    }

    /**
     * An out-of-range index gives empty rather than an exception; a valid one returns the cached
     * view for that row.
     */
    public Optional<TableRow> rowAt(int exposedRowIndex) {
        if (exposedRowIndex < 0 || exposedRowIndex >= storage.rowCount()) return Optional.empty();
        return Optional.of(materializeRow(exposedRowIndex));
    }

    public Optional<TableColumn> columnAt(int exposedColumnIndex) {
        if (exposedColumnIndex < 0 || exposedColumnIndex >= storage.columnCount()) return Optional.empty();
        return Optional.of(materializeColumn(exposedColumnIndex));
    }

    /**
     * The flat index from cellIndex is what materializeCell expects.
     */
    public Optional<TableCell> cellAt(int exposedRowIndex, int exposedColumnIndex) {
        int index = cellIndex(exposedRowIndex, exposedColumnIndex);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeCell(index));
    }

    public boolean hasCell(int exposedRowIndex, int exposedColumnIndex) {
        return cellIndex(exposedRowIndex, exposedColumnIndex) >= 0;
    }

    public boolean isCellSelected(int exposedRowIndex, int exposedColumnIndex) {
        int index = cellIndex(exposedRowIndex, exposedColumnIndex);
        // The && stops before storage is read when the coordinates are out of range.
        return index >= 0 && storage.isSelected(exposedRowIndex, index);
    }

    public boolean isCellFocusable(int exposedRowIndex, int exposedColumnIndex) {
        int index = cellIndex(exposedRowIndex, exposedColumnIndex);
        return index >= 0 && storage.isFocusable(index);
    }

    /**
     * Returns -1 for out-of-range coordinates, the same value cellMatches uses as its default
     * span.
     */
    public int cellPriority(int exposedRowIndex, int exposedColumnIndex) {
        int index = cellIndex(exposedRowIndex, exposedColumnIndex);
        if (index < 0) return -1;
        return storage.cellPriority(index);
    }

    public int exposedCount() {
        return storage.exposedCount();
    }

    /**
     * The index is passed straight to storage, which decides how exposed cells map to rows and
     * columns.
     */
    public int cellRow(int exposedCellIndex) {
        return storage.exposedCellRow(exposedCellIndex);
    }

    public int cellColumn(int exposedCellIndex) {
        return storage.exposedCellColumn(exposedCellIndex);
    }

    /**
     * Tracked selection with a row index of 0 or more wins. Otherwise the row comes from the
     * selected cell, e.g. with 4 columns selectedCellIndex 9 gives row 2. The zero-column guard
     * avoids division by zero.
     */
    public OptionalInt selectedRow() {
        if (storage.selectionTracked && storage.selectedRowIndex >= 0)
            return OptionalInt.of(storage.selectedRowIndex);
        int selected = storage.selectedCellIndex;
        int columns = storage.columnCount();
        if (selected < 0 || columns == 0) return OptionalInt.empty();
        return OptionalInt.of(selected / columns);
    }

    /**
     * Whether this table carries explicit selection state. When
     * {@code false}, the selected row is derived from the selected cell.
     */
    public boolean isSelectionTracked() {
        return storage.selectionTracked;
    }

    public boolean hasSelectionFlags() {
        return storage.rowSelectionFlags != null;
    }

    /**
     * Always derives from the selected cell, ignoring any tracked row index.
     */
    public OptionalInt selectedCellRow() {
        int selected = storage.selectedCellIndex;
        int columns = storage.columnCount();
        if (selected < 0 || columns == 0) return OptionalInt.empty();
        return OptionalInt.of(selected / columns);
    }

    /**
     * Per-row flags take precedence when present; without them at most one row, the one from
     * selectedRow, reports as selected.
     */
    public boolean isRowSelected(int row) {
        int rows = storage.rowCount();
        if (row < 0 || row >= rows) return false;
        if (storage.rowSelectionFlags != null) return storage.rowSelectionFlags[row];
        OptionalInt sel = selectedRow();
        return sel.isPresent() && sel.orElseThrow() == row;
    }

    public int selectedRowCount() {
        // Without flags the answer is 0 or 1, following selectedRow.
        if (storage.rowSelectionFlags == null) return selectedRow().isPresent() ? 1 : 0;
        int count = 0;
        for (boolean b : storage.rowSelectionFlags) if (b) count++;
        return count;
    }

    /**
     * Scans rows in index order and returns the row of the given rank among selected rows, e.g.
     * flags [false, true, false, true] with selectedIndex 1 give row 3. Returns -1 when fewer rows
     * are selected; each call costs a full scan.
     */
    public int selectedRowAt(int selectedIndex) {
        if (selectedIndex < 0) return -1;
        int count = 0;
        int rows = storage.rowCount();
        for (int i = 0; i < rows; i++) {
            if (isRowSelected(i)) {
                if (count == selectedIndex) return i;
                count++;
            }
        }
        return -1;
    }

    public OptionalInt selectedCellColumn() {
        int selected = storage.selectedCellIndex;
        int columns = storage.columnCount();
        if (selected < 0 || columns == 0) return OptionalInt.empty();
        // Column half of the flat index, e.g. 9 with 4 columns gives column 1.
        return OptionalInt.of(selected % columns);
    }

    // ----- Value lookups -----

    public Optional<TableRow> rowForKey(long rowKey) {
        // Resolution is left to storage.indexOfRowStart, while rowByStart below uses the linear
        // scan in rowIndexByStart.
        int index = storage.indexOfRowStart(rowKey);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeRow(index));
    }

    public Optional<TableRow> rowByStart(long rowStart) {
        int index = rowIndexByStart(rowStart);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeRow(index));
    }

    public Optional<TableColumn> columnByStart(long columnStart) {
        // Arrays.binarySearch returns a negative insertion point when the key is absent, which
        // maps to empty; its result is defined only when columnStarts is in ascending order.
        int index = Arrays.binarySearch(storage.columnStarts, columnStart);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeColumn(index));
    }

    /**
     * Matches on the column's end key, taking the first match in index order.
     */
    public Optional<TableColumn> columnByEnd(long columnEnd) {
        int index = columnIndexByEnd(columnEnd);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeColumn(index));
    }

    public OptionalInt rowIndexOf(long rowKey) {
        int index = rowIndexByStart(rowKey);
        if (index < 0) return OptionalInt.empty();
        return OptionalInt.of(index);
    }

    /**
     * The key is compared against column end keys, while rowIndexOf compares against row start
     * keys.
     */
    public OptionalInt columnIndexOf(long columnKey) {
        int index = columnIndexByEnd(columnKey);
        if (index < 0) return OptionalInt.empty();
        return OptionalInt.of(index);
    }

    /**
     * The row is found by start key and the column by end key. With duplicate keys the lowest
     * index wins, and cellAt then returns that cell's cached view.
     */
    public Optional<TableCell> cellByKeys(long rowKey, long columnKey) {
        int rowIndex = rowIndexByStart(rowKey);
        if (rowIndex < 0) return Optional.empty();
        int columnIndex = columnIndexByEnd(columnKey);
        if (columnIndex < 0) return Optional.empty();
        return cellAt(rowIndex, columnIndex);
    }

    public Optional<TableCell> selectedCell() {
        int index = storage.selectedCellIndex;
        // A negative index means no cell is selected; otherwise the stored value is used directly
        // as a flat cell index.
        if (index < 0) return Optional.empty();
        return Optional.of(materializeCell(index));
    }

    /** Returns the top cell covering the exact exposed row/column coordinate. */
    public Optional<TableCell> findCell(int exposedRowIndex, int exposedColumnIndex) {
        // Delegates to the z-order scan, so where cells overlap the cell latest in z-order is
        // returned.
        int index = cellIndexAt(exposedRowIndex, exposedColumnIndex);
        if (index < 0) return Optional.empty();
        return Optional.of(materializeCell(index));
    }

    /**
     * Finds the cell covering this exact exposed coordinate, searching from
     * the top of the z-order down; -1 when no cell covers it.
     */
    public int cellIndexAt(int exposedRowIndex, int exposedColumnIndex) {
        // Walks from the last z-order entry down to 0 and returns the first cell whose coverage
        // contains the coordinate.
        for (int z = storage.zOrderCount() - 1; z >= 0; z--) {
            int index = storage.cellInZOrder(z);
            if (cellContains(index, exposedRowIndex, exposedColumnIndex))
                return index;
        }
        return -1;
    }

    // ----- View-cache inspection -----

    public int cachedRowCount() {
        // Reads the field directly instead of calling cache(), so inspection never creates a
        // holder. On the public-constructor path every slot is pre-filled and the full count is
        // returned.
        TableViewCache c = cache;
        if (c == null) return 0;
        return countPresent(c.rowCache);
    }

    public int cachedColumnCount() {
        TableViewCache c = cache;
        if (c == null) return 0;
        return countPresent(c.columnCache);
    }

    public int cachedCellCount() {
        TableViewCache c = cache;
        if (c == null) return 0;
        return countPresent(c.cellCache);
    }

    /**
     * Owner is not part of this comparison. Keys, bounds, cell state and order are compared first,
     * and labels are compared last by text.
     */
    public boolean equalsTable(AccessibilityTable other) {
        if (other == null) return false;
        if (this.sourceRevision != other.sourceRevision
                || this.totalRowCount != other.totalRowCount
                || this.totalColumnCount != other.totalColumnCount)
            return false;
        PackedCellTable a = this.storage;
        PackedCellTable b = other.storage;
        if (!a.sameRowsAs(b)) return false;
        if (!a.sameShapeAs(b)) return false;
        if (!Arrays.equals(a.columnStarts, b.columnStarts)) return false;
        if (!Arrays.equals(a.columnEnds, b.columnEnds)) return false;
        if (!Arrays.equals(a.columnX, b.columnX)) return false;
        if (!Arrays.equals(a.columnY, b.columnY)) return false;
        if (!Arrays.equals(a.columnWidths, b.columnWidths)) return false;
        if (!Arrays.equals(a.columnHeights, b.columnHeights)) return false;
        if (!Arrays.equals(a.cellX, b.cellX)) return false;
        if (!Arrays.equals(a.cellY, b.cellY)) return false;
        if (!Arrays.equals(a.cellWidths, b.cellWidths)) return false;
        if (!Arrays.equals(a.cellHeights, b.cellHeights)) return false;
        if (!a.sameCellStateAs(b)) return false;
        if (!a.sameOrderAs(b)) return false;
        // Labels are compared by their text rather than by their storage
        // offsets, which may differ between otherwise equal tables.
        for (int c = 0; c < a.columnCount(); c++) {
            if (!sameCellRowLabel(other, c)) return false;
        }
        // Equal cellX arrays above ensure the same cell count, so each flat index is valid in both
        // tables.
        for (int cell = 0; cell < a.cellCount(); cell++) {
            if (!sameCellColumnLabel(other, cell)) return false;
        }
        return true;
    }

    /**
     * True when {@code other} has the same logical selection as this table:
     * the same tracking mode, the same selected rows and the same selected
     * cell, compared by row and column keys rather than by raw indices.
     */
    public boolean sameSelection(AccessibilityTable other) {
        if (other == null) return false;
        if (storage.selectionTracked != other.storage.selectionTracked) return false;
        // When neither side has flags and selection is untracked, only the selected cell below is
        // compared.
        if (this.storage.rowSelectionFlags == null && other.storage.rowSelectionFlags == null) {
            if (this.storage.selectionTracked) {
                // Both tracked: compare explicit fields.
                if (!sameExplicitSelection(other)) return false;
            }
        } else {
            // At least one side has row selection flags: compare the selected rows.
            if (selectedRowCount() != other.selectedRowCount()) return false;
            // Walks both tables' selected rows in step: j advances to other's next selected row,
            // and the equal counts checked above keep j within other's rows. Only end keys are
            // compared.
            for (int i = 0, j = 0; i < storage.rowCount(); i++) {
                if (isRowSelected(i)) {
                    while (!other.isRowSelected(j)) j++;
                    if (storage.rowEnd(i) != other.storage.rowEnd(j)) return false;
                    j++;
                }
            }
        }
        // Compare the selected cell by its row and column keys.
        return sameSelectedPosition(other);
    }

    /**
     * Whether this table's selected cell is the same as in {@code other}.
     * The cell index is resolved to a
     * {@code (rowStart, rowEnd, colStart, colEnd)} signature rather than
     * compared as a raw index.
     */
    private boolean sameSelectedPosition(AccessibilityTable other) {
        // Each index is decoded with its own table's column count, e.g. A with 3 columns and index
        // 5 gives (1, 2), and B with 4 columns and index 6 also gives (1, 2). The row and column
        // keys at those positions are then compared.
        int uA = storage.selectedCellIndex;
        int uB = other.storage.selectedCellIndex;
        if (uA >= 0 && uB >= 0) {
            int colsA = storage.columnCount();
            int colsB = other.storage.columnCount();
            int rowIdxA = uA / colsA, colIdxA = uA % colsA;
            int rowIdxB = uB / colsB, colIdxB = uB % colsB;
            return storage.rowStart(rowIdxA) == other.storage.rowStart(rowIdxB)
                    && storage.rowEnd(rowIdxA) == other.storage.rowEnd(rowIdxB)
                    && storage.columnStarts[colIdxA] == other.storage.columnStarts[colIdxB]
                    && storage.columnEnds[colIdxA] == other.storage.columnEnds[colIdxB];
        }
        // Reached when at least one side has no selection; true only when both are -1.
        return uA == uB;
    }

    /**
     * Whether the tracked selected row of this table equals {@code other}'s.
     * The row is compared by its start and end, not by raw index.
     */
    private boolean sameExplicitSelection(AccessibilityTable other) {
        // Row indices are resolved to start and end keys, so tables whose rows sit at different
        // positions can still compare equal.
        int wA = storage.selectedRowIndex;
        int wB = other.storage.selectedRowIndex;
        if (wA >= 0 && wB >= 0)
            return storage.rowStart(wA) == other.storage.rowStart(wB)
                    && storage.rowEnd(wA) == other.storage.rowEnd(wB);
        // True only when both sides lack a tracked row, or both hold the same negative value.
        return wA == wB;
    }

    // ----- Package-private view materialization -----

    /** Materialize the canonical {@link TableRow} for an exposed row index. */
    final TableRow materializeRow(int rowIndex) {
        // The slot is read, a row is built if empty, and then compareAndSet publishes it. A thread
        // that loses the race returns the winner's object, so every caller sees one instance per
        // index. Callers must pass a valid index.
        AtomicReferenceArray<Object> rowCache = rowCache();
        Object local = rowCache.get(rowIndex);
        if (local != null) return (TableRow) local;
        long start = storage.rowStart(rowIndex);
        long end = storage.rowEnd(rowIndex);
        TableRow built = new TableRow(start, end);
        if (rowCache.compareAndSet(rowIndex, null, built)) return built;
        return (TableRow) rowCache.get(rowIndex);
    }

    /** Materialize the canonical {@link TableColumn} for an exposed column index. */
    final TableColumn materializeColumn(int columnIndex) {
        AtomicReferenceArray<Object> columnCache = columnCache();
        Object local = columnCache.get(columnIndex);
        if (local != null) return (TableColumn) local;
        // The label is computed before publication, so the cached column keeps whatever label text
        // existed when it was first built.
        String label = computeColumnLabel(columnIndex);
        Rect bounds = new Rect(
                storage.columnX[columnIndex],
                storage.columnY[columnIndex],
                storage.columnWidths[columnIndex],
                storage.columnHeights[columnIndex]);
        TableColumn built = new TableColumn(
                storage.columnStarts[columnIndex],
                storage.columnEnds[columnIndex],
                label,
                bounds);
        if (columnCache.compareAndSet(columnIndex, null, built)) return built;
        return (TableColumn) columnCache.get(columnIndex);
    }

    /** Materialize the canonical {@link TableCell} for a flat row-major cell index. */
    final TableCell materializeCell(int cellIndex) {
        AtomicReferenceArray<Object> cellCache = cellCache();
        Object local = cellCache.get(cellIndex);
        if (local != null) return (TableCell) local;
        // Recovers coordinates from the flat index, e.g. with 3 columns index 7 gives row 2,
        // column 1, for the label, selection and key lookups below.
        int columnCount = storage.columnCount();
        int rowIndex = cellIndex / columnCount;
        int columnIndex = cellIndex % columnCount;
        String label = computeCellLabel(cellIndex, rowIndex, columnIndex);
        Rect bounds = new Rect(
                storage.cellX[cellIndex],
                storage.cellY[cellIndex],
                storage.cellWidths[cellIndex],
                storage.cellHeights[cellIndex]);
        boolean selected = storage.isSelected(rowIndex, cellIndex);
        boolean focusable = storage.isFocusable(cellIndex);
        long rowStart = storage.rowStart(rowIndex);
        long rowEnd = storage.rowEnd(rowIndex);
        TableCell built = new TableCell(
                rowStart, rowEnd,
                storage.columnStarts[columnIndex],
                storage.columnEnds[columnIndex],
                label, bounds, selected, focusable);
        // Same publish-once rule as materializeRow: the first successful compareAndSet fixes the
        // instance for this index.
        if (cellCache.compareAndSet(cellIndex, null, built)) return built;
        return (TableCell) cellCache.get(cellIndex);
    }

    /**
     * Allocates the slot array only on first use, sized from the storage count, under the same
     * monitor as cache(). On the public-constructor path the array already exists.
     */
    private AtomicReferenceArray<Object> rowCache() {
        TableViewCache c = cache();
        AtomicReferenceArray<Object> local = c.rowCache;
        if (local != null) return local;
        synchronized (this) {
            local = c.rowCache;
            if (local == null) {
                int rows = storage.rowCount();
                local = new AtomicReferenceArray<>(rows);
                c.rowCache = local;
            }
        }
        return local;
    }

    private AtomicReferenceArray<Object> columnCache() {
        TableViewCache c = cache();
        AtomicReferenceArray<Object> local = c.columnCache;
        if (local != null) return local;
        synchronized (this) {
            local = c.columnCache;
            if (local == null) {
                int columns = storage.columnCount();
                local = new AtomicReferenceArray<>(columns);
                c.columnCache = local;
            }
        }
        return local;
    }

    private AtomicReferenceArray<Object> cellCache() {
        TableViewCache c = cache();
        AtomicReferenceArray<Object> local = c.cellCache;
        if (local != null) return local;
        synchronized (this) {
            local = c.cellCache;
            if (local == null) {
                int cells = storage.cellCount();
                local = new AtomicReferenceArray<>(cells);
                c.cellCache = local;
            }
        }
        return local;
    }

    /**
     * Double-checked creation: the volatile field is read once without locking, then rechecked
     * under synchronized(this) so that only one holder is ever installed.
     */
    private TableViewCache cache() {
        TableViewCache local = cache;
        if (local != null) return local;
        synchronized (this) {
            local = cache;
            if (local == null) {
                local = new TableViewCache();
                cache = local;
            }
        }
        return local;
    }

    /**
     * Produces the same text as a generated column label, e.g. 7 gives "column index 7".
     */
    public static String columnIndexLabel(long columnIndex) {
        return "column index " + columnIndex;
    }

    /**
     * e.g. row 2 and column 5 give "row index 2, column index 5", the same shape as a generated
     * cell label.
     */
    public static String rowColumnLabel(long rowIndex, long columnIndex) {
        return "row index " + rowIndex + ROW_COLUMN_SEPARATOR + columnIndex;
    }

    // ----- internal lookups -----

    private String computeColumnLabel(int columnIndex) {
        // The generated label uses the column's start key, not its index.
        if (storage.hasDefaultColumnLabel(columnIndex))
            return COLUMN_INDEX_PREFIX + storage.columnStarts[columnIndex];
        // Otherwise the label is a slice of the shared label text, given by the column's offset
        // and length.
        int projectedCol = storage.columnLabelOffsets[columnIndex];
        int span = storage.columnLabelLength(columnIndex);
        return storage.labelText(projectedCol, span);
    }

    private String computeCellLabel(int index, int rowIndex, int columnIndex) {
        // e.g. row start key 10 and column start key 3 give "row index 10, column index 3".
        if (storage.hasDefaultCellLabel(index))
            return ROW_INDEX_PREFIX
                    + storage.rowStart(rowIndex)
                    + ROW_COLUMN_SEPARATOR
                    + storage.columnStarts[columnIndex];
        int projectedCell = storage.cellLabelOffsets[index];
        int span = storage.cellLabelLength(index);
        return storage.labelText(projectedCell, span);
    }

    /**
     * Linear scan in index order; the first row with this start key wins, and -1 means none.
     */
    private int rowIndexByStart(long rowKey) {
        for (int i = 0; i < storage.rowCount(); i++) {
            if (storage.rowStart(i) == rowKey) return i;
        }
        return -1;
    }

    private int columnIndexByEnd(long columnKey) {
        for (int i = 0; i < storage.columnCount(); i++) {
            if (storage.columnEnds[i] == columnKey) return i;
        }
        return -1;
    }

    /** Row-major flat cell index, or -1 when out of range. */
    private int cellIndex(int exposedRowIndex, int exposedColumnIndex) {
        int rows = storage.rowCount();
        if (exposedRowIndex < 0 || exposedRowIndex >= rows) return -1;
        int columns = storage.columnCount();
        if (exposedColumnIndex < 0 || exposedColumnIndex >= columns) return -1;
        // multiplyExact and addExact throw ArithmeticException on int overflow instead of wrapping
        // into a wrong index.
        return Math.addExact(
                Math.multiplyExact(exposedRowIndex, columns),
                exposedColumnIndex);
    }

    private void checkRowIndex(int exposedRowIndex) {
        checkIndex(exposedRowIndex, storage.rowCount());
    }

    private void checkColumnIndex(int exposedColumnIndex) {
        checkIndex(exposedColumnIndex, storage.columnCount());
    }

    /**
     * Throws IndexOutOfBoundsException for bad coordinates, where cellIndex returns -1.
     */
    private int checkedCellIndex(int exposedRowIndex, int exposedColumnIndex) {
        checkRowIndex(exposedRowIndex);
        checkColumnIndex(exposedColumnIndex);
        return Math.addExact(
                Math.multiplyExact(exposedRowIndex, storage.columnCount()),
                exposedColumnIndex);
    }

    private boolean cellContains(int index, int row, int column) {
        // The cell arrays hold pixel bounds; a cell spans one row and one column, at its row-major
        // position.
        int startRow = index / storage.columnCount();
        int startColumn = index % storage.columnCount();
        int rowSpan = 1;
        int columnSpan = 1;
        // The long casts keep start plus span from wrapping near Integer.MAX_VALUE. With spans of
        // 1, index 7 in 3 columns covers only (2, 1).
        return row >= startRow && column >= startColumn
                && row < (long) startRow + rowSpan
                && column < (long) startColumn + columnSpan;
    }

    /** Compares the label of one column with the same column of {@code other}. */
    private boolean sameCellRowLabel(AccessibilityTable other, int cell) {
        // Despite the parameter name, the index is a column index: this compares column labels.
        boolean delegated = storage.hasDefaultColumnLabel(cell);
        boolean otherDelegated = other.storage.hasDefaultColumnLabel(cell);
        // Generated labels derive from the column keys, which are compared separately.
        if (delegated && otherDelegated) return true;
        // Both explicit: the stored texts are compared character by character, whatever their
        // offsets.
        if (!delegated && !otherDelegated) {
            int span = storage.columnLabelLength(cell);
            int otherSpan = other.storage.columnLabelLength(cell);
            return sameSlotRange(storage, storage.columnLabelOffsets[cell], span,
                    other.storage, other.storage.columnLabelOffsets[cell], otherSpan);
        }
        // This side generated, other explicit: other's text must spell "column index " plus this
        // column's start key. equalsTable has already found the start keys equal, so either side's
        // key works.
        if (delegated) {
            int otherSpan = other.storage.columnLabelLength(cell);
            return columnLabelMatches(other.storage, other.storage.columnLabelOffsets[cell], otherSpan,
                    storage.columnStarts[cell]);
        }
        int span = storage.columnLabelLength(cell);
        return columnLabelMatches(storage, storage.columnLabelOffsets[cell], span,
                other.storage.columnStarts[cell]);
    }

    /** Compares the label of one cell with the same cell of {@code other}. */
    private boolean sameCellColumnLabel(AccessibilityTable other, int cell) {
        // Same four cases as the column version, applied to flat cell indices.
        boolean delegated = storage.hasDefaultCellLabel(cell);
        boolean otherDelegated = other.storage.hasDefaultCellLabel(cell);
        if (delegated && otherDelegated) return true;
        if (!delegated && !otherDelegated) {
            int span = storage.cellLabelLength(cell);
            int otherSpan = other.storage.cellLabelLength(cell);
            return sameSlotRange(storage, storage.cellLabelOffsets[cell], span,
                    other.storage, other.storage.cellLabelOffsets[cell], otherSpan);
        }
        // Keys are taken from this table; equalsTable has already found both tables' row and
        // column keys equal.
        int columnCount = storage.columnCount();
        int rowIndex = cell / columnCount;
        int columnIndex = cell % columnCount;
        long rowKey = storage.rowStart(rowIndex);
        long columnKey = storage.columnStarts[columnIndex];
        if (delegated) {
            int otherSpan = other.storage.cellLabelLength(cell);
            return rowColumnLabelMatches(other.storage, other.storage.cellLabelOffsets[cell], otherSpan,
                    rowKey, columnKey);
        }
        int span = storage.cellLabelLength(cell);
        return rowColumnLabelMatches(storage, storage.cellLabelOffsets[cell], span, rowKey, columnKey);
    }

    private static boolean sameSlotRange(PackedCellTable storageA,
                                         int slotA,
                                         int length,
                                         PackedCellTable storageB,
                                         int slotB,
                                         int slotLength) {
        // Unequal lengths fail at once, so the loop never reads past the shorter label.
        if (length != slotLength) return false;
        for (int offset = 0; offset < length; offset++) {
            if (storageA.labelChar(slotA + offset) != storageB.labelChar(slotB + offset))
                return false;
        }
        return true;
    }

    private static boolean columnLabelMatches(PackedCellTable storage,
                                              int slot,
                                              int length,
                                              long columnIndex) {
        // A null second prefix makes labelMatches check a single prefix and number.
        return labelMatches(storage, slot, length, COLUMN_INDEX_PREFIX,
                columnIndex, null, 0L);
    }

    private static boolean rowColumnLabelMatches(PackedCellTable storage,
                                                 int slot,
                                                 int length,
                                                 long rowIndex,
                                                 long columnIndex) {
        return labelMatches(storage, slot, length, ROW_INDEX_PREFIX,
                rowIndex, ROW_COLUMN_SEPARATOR, columnIndex);
    }

    private static boolean labelMatches(PackedCellTable storage,
                                        int slot,
                                        int length,
                                        String firstPrefix,
                                        long firstNumber,
                                        String secondPrefix,
                                        long secondNumber) {
        int firstDigits = digitCount(firstNumber);
        int secondPrefixLength = secondPrefix == null ? 0 : secondPrefix.length();
        int secondDigits = secondPrefix == null ? 0 : digitCount(secondNumber);
        // Total length is checked before any character, e.g. "row index " (10) + "12" (2) + ",
        // column index " (15) + "3" (1) = 28, so a stored label of another length fails without
        // scanning.
        if (length != firstPrefix.length() + firstDigits + secondPrefixLength + secondDigits)
            return false;
        int cursor = slot;
        if (!textMatches(storage, cursor, firstPrefix)) return false;
        cursor += firstPrefix.length();
        if (!digitsMatch(storage, cursor, firstNumber, firstDigits)) return false;
        cursor += firstDigits;
        if (secondPrefix == null) return true;
        if (!textMatches(storage, cursor, secondPrefix)) return false;
        cursor += secondPrefix.length();
        return digitsMatch(storage, cursor, secondNumber, secondDigits);
    }

    private static boolean textMatches(PackedCellTable storage, int slot, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (storage.labelChar(slot + i) != text.charAt(i)) return false;
        }
        return true;
    }

    private static boolean digitsMatch(PackedCellTable storage,
                                       int slot,
                                       long value,
                                       int digits) {
        // divisor starts at 10^(digits-1) and digits are compared most significant first without
        // building a String, e.g. 407 with 3 digits: 407/100 gives '4', remainder 7, then 7/10
        // gives '0', then 7/1 gives '7'.
        long divisor = 1L;
        for (int place = 1; place < digits; place++) divisor *= 10L;
        long remaining = value;
        for (int digit = 0; digit < digits; digit++) {
            char expected = (char) ('0' + remaining / divisor);
            if (storage.labelChar(slot + digit) != expected) return false;
            remaining %= divisor;
            if (divisor > 1L) divisor /= 10L;
        }
        return true;
    }

    /**
     * Counts decimal digits with a minimum of 1, so 0 and 9 give 1 and 10 gives 2.
     */
    private static int digitCount(long value) {
        int digits = 1;
        for (long current = value; current >= 10L; current /= 10L) digits++;
        return digits;
    }

    private static int countPresent(AtomicReferenceArray<Object> array) {
        // A cache array that was never allocated counts as zero entries.
        if (array == null) return 0;
        int length = array.length();
        int count = 0;
        for (int i = 0; i < length; i++) if (array.get(i) != null) count++;
        return count;
    }

    /**
     * Zero is accepted for all three values; only negatives are rejected.
     */
    private static void validateRevisions(long sourceRevision, long totalRowCount, long totalColumnCount) {
        if (sourceRevision < 0L) throw new IllegalArgumentException("sourceRevision must be non-negative");
        if (totalRowCount < 0L) throw new IllegalArgumentException("totalRowCount must be non-negative");
        if (totalColumnCount < 0L) throw new IllegalArgumentException("totalColumnCount must be non-negative");
    }

    /**
     * Both start and end keys must be equal; the row is checked before the column, so a cell wrong
     * on both reports the row mismatch.
     */
    private static void validateCell(TableCell cell, TableRow row, TableColumn column) {
        long expectedRowStart = row.start();
        long expectedRowEnd = row.end();
        if (cell.rowStart() != expectedRowStart || cell.rowEnd() != expectedRowEnd)
            throw new IllegalArgumentException("table cell does not match its row");
        long expectedColumnStart = column.start();
        long expectedColumnEnd = column.end();
        if (cell.columnStart() != expectedColumnStart || cell.columnEnd() != expectedColumnEnd)
            throw new IllegalArgumentException("table cell does not match its column");
    }

    /**
     * The exception message names only the index, not the length it was checked against.
     */
    static void checkIndex(int index, int length) {
        if (index < 0 || index >= length) throw new IndexOutOfBoundsException("index: " + index);
    }
}
