/*
 * Collects one visible window of an accessibility table (rows, columns, cells in row-major order,
 * and optional per-cell and per-column descriptions) and packs it into a PackedCellTable, which
 * build wraps as an AccessibilityTable. When a candidate table is given, the builder starts by
 * sharing the candidate's arrays; the detach methods copy a prefix into fresh arrays only when an
 * added value differs, so an unchanged window keeps the candidate's storage. Names are either
 * copied into an owned TextBuilder or referenced by position in a render snapshot's RetainedText,
 * whose reserved total must match the declared length. The selection mode (a single cell, one
 * resolved row, or per-row flags) is chosen before the first cell. toPackedTable checks that every
 * declared slot was filled and then ends the building state.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

import java.util.Arrays;
import java.util.Objects;

/**
 * Single use: once toPackedTable succeeds, directly or through build, every method that calls
 * checkBuilding throws.
 */
public final class AccessibilityTableBuilder {
    private final SemanticId ownerId;
    /**
     * sharedText is non-null only for the render-backed factories. Names are then positions in
     * that arena, and sharedLength is the exact total of name characters that must be reserved
     * before packing.
     */
    private final RetainedText sharedText; private final int sharedLength;
    private final long sourceRevision, totalRowCount, totalColumnCount;
    /**
     * Candidate storage, or null. It is read only while the matching own arrays are absent, and
     * the constructor allocates those arrays whenever there is no candidate.
     */
    private final PackedCellTable previous;
    /**
     * declaredRows is the row count given to the constructor. firstIndex is the logical index of
     * row 0 while rows are stored implicitly as first index plus position.
     */
    private final int declaredRows; private long firstIndex;
    /**
     * rowIndexes and rowKeys stay null while rows follow the implicit pattern. axes and cells stay
     * null, or only partly filled, while column and cell values still match the candidate.
     */
    private long[] rowIndexes, rowKeys; private AxisArrays axes; private CellArrays cells;
    /**
     * delegateCount counts the exposed cells added so far. ownerSlotCount counts cells that were
     * given a delegate-child slot.
     */
    private TextBuilder nameText; private int rowsFilled, columnsFilled, cellsFilled, delegateCount, ownerSlotCount;
    /**
     * -1 means no selected cell. rowSelectionMode makes selection whole-row instead of a single
     * cell.
     */
    private int selectedCellIndex = -1; private boolean rowSelectionMode;
    /**
     * Non-null only after allocateRowSelection; it then holds one flag per declared row, written
     * by each row's first cell.
     */
    private boolean[] selectedRows; private boolean rowSelectionResolved;
    /**
     * sharedTextEnd is the running total of name characters reserved in shared mode. lastOwnerSlot
     * is the highest delegate-child slot so far. reusePrevious turns false on the first row that
     * differs from the candidate; reusePreviousCells turns false on the first owner slot that
     * differs.
     */
    private int selectedRow = -1, lastOwnerSlot = -1, sharedTextEnd; private boolean reusePrevious, reusePreviousCells;
    /**
     * Cleared by toPackedTable only after all of its checks pass.
     */
    private boolean building = true;
    /**
     * Cell descriptions live apart from names and are allocated on the first non-blank one. A
     * start of -1 marks a cell without a description.
     */
    private TextBuilder cellText;
    private int[] cellTextStarts, cellTextLengths; private int cellTextCount;
    /**
     * Column descriptions, kept the same way as the cell descriptions above.
     */
    private TextBuilder columnText;
    private int[] columnTextStarts, columnTextLengths; private int columnTextCount;

    /**
     * Owned-text builder with no candidate and a starting buffer of 256 characters.
     */
    public AccessibilityTableBuilder(SemanticId ownerId, long sourceRevision,
            long totalRowCount, long totalColumnCount, int rows, int columns) {
        this(ownerId, sourceRevision, totalRowCount, totalColumnCount,
                rows, columns, DEFAULT_TEXT_CAPACITY);
    }

    /**
     * Owned-text builder with no candidate. In this mode initialTextCapacity only sizes the first
     * buffer; it is not a required total.
     */
    public AccessibilityTableBuilder(SemanticId ownerId, long sourceRevision,
            long totalRowCount, long totalColumnCount,
            int rows, int columns, int initialTextCapacity) {
        this(ownerId, sourceRevision, totalRowCount, totalColumnCount,
                rows, columns, initialTextCapacity, null, -1, null);
    }

    /**
     * Owned-text builder that starts by sharing the candidate's storage. A null candidate throws
     * rather than falling back to an empty start.
     */
    public static AccessibilityTableBuilder ofCandidate(
            SemanticId ownerId, long sourceRevision,
            long totalRowCount, long totalColumnCount,
            int rows, int columns, int initialTextCapacity,
            AccessibilityTable previous) {
        var table = Objects.requireNonNull(previous, "candidate");
        return new AccessibilityTableBuilder(ownerId, sourceRevision,
                totalRowCount, totalColumnCount, rows, columns,
                initialTextCapacity, null, -1, table.storage());
    }

    /**
     * Shared-text builder with no candidate. initialTextCapacity becomes the exact number of name
     * characters that must be reserved before packing.
     */
    public static AccessibilityTableBuilder ofRender(
            SemanticId ownerId, long sourceRevision,
            long totalRowCount, long totalColumnCount,
            int rows, int columns, int initialTextCapacity,
            RenderSnapshot render) {
        return ofRenderCandidate(ownerId, sourceRevision, totalRowCount,
                totalColumnCount, rows, columns, initialTextCapacity, render, null);
    }

    /**
     * A null previous is accepted and means nothing is shared; the render snapshot's retained text
     * becomes the name arena.
     */
    public static AccessibilityTableBuilder ofRenderCandidate(
            SemanticId ownerId, long sourceRevision,
            long totalRowCount, long totalColumnCount,
            int rows, int columns, int initialTextCapacity,
            RenderSnapshot render, AccessibilityTable previous) {
        var text = Objects.requireNonNull(render, "render").getText();
        var candidate = previous == null ? null : previous.storage();
        return new AccessibilityTableBuilder(ownerId, sourceRevision,
                totalRowCount, totalColumnCount, rows, columns,
                initialTextCapacity, text, initialTextCapacity, candidate);
    }

    /**
     * sharedTextLength is -1 in owned mode and equals initialTextCapacity in shared mode. The
     * checks further down reject any other pairing.
     */
    private AccessibilityTableBuilder(SemanticId ownerId,
            long sourceRevision, long totalRowCount, long totalColumnCount,
            int rows, int columns, int initialTextCapacity,
            RetainedText sharedText, int sharedTextLength,
            PackedCellTable previous) {
        this.ownerId = Objects.requireNonNull(ownerId, "ownerId");
        if (sourceRevision < 0) throw new IllegalArgumentException("sourceRevision must be non-negative");
        if (totalRowCount < 0) throw new IllegalArgumentException("totalRowCount must be non-negative");
        if (totalColumnCount < 0) throw new IllegalArgumentException("totalColumnCount must be non-negative");
        if (rows < 0 || rows > MAX_ROWS) throw new IllegalArgumentException(
                "accessibility table window exceeds its row budget");
        if (columns < 0 || columns > MAX_COLUMNS) throw new IllegalArgumentException(
                "accessibility table window exceeds its column budget");
        // The product is taken in long so it cannot wrap before the cell budget check. For
        // example, 256 columns by 65535 rows is rejected here.
        var cellsLong = (long) rows * columns;
        if (cellsLong > MAX_CELLS) throw new IllegalArgumentException(
                "accessibility table window exceeds its cell budget");
        if (initialTextCapacity < 0) throw new IllegalArgumentException(
                "initial accessibility text capacity must be non-negative");
        if (initialTextCapacity > MAX_TEXT_CHARACTERS) throw new IllegalArgumentException(
                "initial accessibility text capacity exceeds its frame budget");
        // Fits in an int because the cell budget is 65535.
        var cellCount = Math.toIntExact(cellsLong);
        if (sharedText == null && sharedTextLength != -1)
            throw new IllegalArgumentException("owned text must not declare a shared length");
        if (sharedText != null && sharedTextLength != initialTextCapacity)
            throw new IllegalArgumentException(
                    "shared text length must equal its declared packed length");
        this.sharedText = sharedText; this.sharedLength = sharedTextLength;
        this.sourceRevision = sourceRevision; this.totalRowCount = totalRowCount;
        this.totalColumnCount = totalColumnCount; this.previous = previous;
        // Rows are shared only when the candidate has the same row count. Whether each row
        // actually matches is decided later, row by row, in detachRows.
        declaredRows = rows; reusePrevious = previous != null && previous.rowCount() == rows;
        // With a different column count nothing in the candidate's column arrays can be used, so
        // all eight column arrays are allocated now.
        var columnsCompatible = previous != null && previous.cellKeyCount() == columns;
        if (!columnsCompatible) {
            var arrays = new AxisArrays();
            arrays.indexes = new long[columns]; arrays.keys = new long[columns];
            arrays.textStarts = new int[columns]; arrays.textLengths = new int[columns];
            arrays.xs = new int[columns]; arrays.ys = new int[columns];
            arrays.widths = new int[columns]; arrays.heights = new int[columns];
            axes = arrays;
        }
        // Cell arrays are shared only when rows, columns and the candidate's cell slot count all
        // match. Otherwise fresh arrays are sized rows times columns; exposure flags and owner
        // slots stay null until a hidden cell or an owner slot first appears.
        reusePreviousCells = reusePrevious && columnsCompatible
                && previous.cellSlotCount() == cellCount;
        if (!reusePreviousCells) {
            var arrays = new CellArrays();
            arrays.textStarts = new int[cellCount]; arrays.textLengths = new int[cellCount];
            arrays.xs = new int[cellCount]; arrays.ys = new int[cellCount];
            arrays.widths = new int[cellCount]; arrays.heights = new int[cellCount];
            cells = arrays;
        }
        // In shared mode names are never copied, so no name buffer exists.
        nameText = sharedText == null
                ? new TextBuilder(initialTextCapacity, MAX_TEXT_CHARACTERS) : null;
    }

    /**
     * Logical indexes must rise strictly from row to row and stay below totalRowCount. A row equal
     * to the candidate's row at the same position keeps the candidate's rows shared.
     */
    public void addRow(long rowIndex, long rowKey) {
        checkBuilding();
        var rows = declaredRowCount();
        if (rowsFilled >= rows) throw new IllegalStateException(
                "all declared accessibility rows are already filled");
        checkIndex(rowIndex, totalRowCount, "row");
        if (rowsFilled > 0 && rowIndex <= rowIndex(rowsFilled - 1)) throw new IllegalArgumentException(
                "accessibility table rows must be ordered by unique logical index");
        // detachRows runs first because it may end sharing; after that, writeRow records this row
        // in the builder's own representation.
        detachRows(rowsFilled, rowIndex, rowKey);
        if (!reusePrevious) writeRow(rowsFilled, rowIndex, rowKey);
        rowsFilled++;
    }

    /**
     * A negative nameLength means the column has no name: it is stored with start 0, length 0 and
     * marked blank.
     */
    public void addColumn(long columnIndex, long columnKey,
            int x, int y, int width, int height, RenderSnapshot render,
            int nameStart, int nameLength) {
        checkBuilding();
        var columns = columnCount();
        if (columnsFilled >= columns) throw new IllegalStateException(
                "all declared accessibility columns are already filled");
        checkIndex(columnIndex, totalColumnCount, "column");
        if (columnsFilled > 0 && columnIndex <= columnIndex(columnsFilled - 1))
            throw new IllegalArgumentException(
                    "accessibility table columns must be ordered by unique logical index");
        checkDimensions(width, height);
        var index = columnsFilled;
        // The budget is checked by reserveText before any character is copied. renderName then
        // copies the name (owned mode) or checks it in the arena (shared mode) and reports whether
        // it is blank.
        var nameMark = textMark();
        var sharedMark = reserveText(nameMark, nameLength);
        var start = textStart(nameStart, nameLength, nameMark);
        var blank = renderName(render, nameStart, nameLength, nameMark);
        // If a detach step throws, for instance while allocating, the copied name is cut back so
        // the name buffer stays in step with the filled columns.
        try {
            detachColumns(index, columnIndex, columnKey);
            detachColumnBounds(index, x, y, width, height);
            detachColumnText(index, start, nameLength, blank);
        } catch (RuntimeException | Error exception) {
            rollbackText(nameMark);
            throw exception;
        }
        // Reached only after every step that can throw, so a failed call never advances
        // columnsFilled.
        storeColumn(index, columnIndex, columnKey, x, y,
                width, height, start, Math.max(0, nameLength), blank);
        // In shared mode the reserved total advances only once the column is stored.
        setSharedTextEnd(sharedMark);
        columnsFilled++;
    }

    /**
     * Cell without a delegate-child slot.
     */
    public void addCell(int x, int y, int width, int height,
            boolean selected, boolean exposed, RenderSnapshot render,
            int nameStart, int nameLength) {
        insertCell(x, y, width, height, selected,
                exposed, render, nameStart, nameLength, -1);
    }

    /**
     * ownerChildSlot is -1 for none; otherwise it must be greater than every earlier slot.
     */
    public void addCell(int x, int y, int width, int height,
            boolean selected, boolean exposed, RenderSnapshot render,
            int nameStart, int nameLength, int ownerChildSlot) {
        insertCell(x, y, width, height, selected,
                exposed, render, nameStart, nameLength, ownerChildSlot);
    }

    /**
     * Whole-row selection: each cell's selected flag must match whether its row is the one found
     * by resolveSelectedRow. If that call never finds a row, every cell must be unselected.
     */
    public void enableRowSelection() {
        checkBuilding();
        if (cellsFilled != 0) throw new IllegalStateException(
                "row selection must be declared before accessibility cells");
        rowSelectionMode = true;
    }

    /**
     * Multi-row selection: each row's first cell sets the row's flag and the rest of the row must
     * agree. The lead cell is reset to -1 and stays there unless resolveIndependentLead sets it.
     */
    public void allocateRowSelection() {
        enableRowSelection();
        selectedRows = new boolean[declaredRowCount()];
        rowSelectionResolved = true;
        selectedRow = selectedCellIndex = -1;
    }

    /**
     * The lead is found by row key, then by column key. If the row key is missing, or the row has
     * no matching column key, the lead stays -1. Example: with 3 columns, a lead at row 2 and
     * column 1 gives cell index 7.
     */
    public void resolveIndependentLead(long leadRow, long leadColumn) {
        checkBuilding();
        if (selectedRows == null || cellsFilled != 0) throw new IllegalStateException(
                "independent lead requires multiple row selection before cells");
        if (rowsFilled != declaredRowCount() || columnsFilled != columnCount())
            throw new IllegalStateException(
                    "independent lead resolves after all accessibility identities");
        rowSelectionResolved = true;
        selectedCellIndex = -1;
        for (var row = 0; row < rowsFilled; row++) if (rowKey(row) == leadRow) {
            for (var column = 0; column < columnsFilled; column++)
                if (columnKey(column) == leadColumn) {
                    selectedCellIndex = row * columnsFilled + column;
                    return;
                }
            return;
        }
    }

    // The selection calls under the names the table controls use.

    /** {@link #allocateRowSelection()} under another name. */
    public void enableSort() { allocateRowSelection(); }

    /** {@link #enableRowSelection()} under another name. */
    public void disableSort() { enableRowSelection(); }

    /** {@link #resolveIndependentLead(long, long)} under another name. */
    public void setSortedSelection(long leadRow, long leadColumn) { resolveIndependentLead(leadRow, leadColumn); }

    /** {@link #resolveSelectedRow(long, long)} under another name. */
    public void setSelection(long rowKey, long columnKey) { resolveSelectedRow(rowKey, columnKey); }

    /**
     * Returns the flag a cell must carry in the row modes. A cell index maps to index / columns,
     * so index 7 with 3 columns is row 2. In multi-row mode a column-0 cell writes its row's flag
     * and therefore always agrees; later cells in the row are compared against that flag. Outside
     * row mode the result is ignored.
     */
    private boolean recordSelection(int index, boolean selected) {
        int columns = columnCount(), row = index / columns;
        if (selectedRows != null) {
            if (index % columns == 0) selectedRows[row] = selected;
            return selectedRows[row];
        }
        // Single-row mode: a cell is selected only when it lies in the resolved row, and no cell
        // is selected when none was resolved.
        if (!rowSelectionMode || selectedRow < 0) return false;
        return row == selectedRow;
    }

    /**
     * If the row key is found but the column key is not, the row stays selected with no lead cell.
     * If the row key is missing, nothing is selected.
     */
    public void resolveSelectedRow(long rowKey, long columnKey) {
        checkBuilding();
        if (!rowSelectionMode) throw new IllegalStateException(
                "selected rows require row-selection mode");
        if (rowsFilled != declaredRowCount() || columnsFilled != columnCount()
                || cellsFilled != 0) throw new IllegalStateException(
                        "selected rows resolve after identities and before accessibility cells");
        selectedRow = selectedCellIndex = -1;
        for (var row = 0; row < rowsFilled; row++)
            if (rowKey(row) == rowKey) { selectedRow = row; break; }
        if (selectedRow < 0) return;
        for (var column = 0; column < columnsFilled; column++)
            if (columnKey(column) == columnKey) {
                selectedCellIndex = selectedRow * columnsFilled + column;
                return;
            }
    }

    private void insertCell(int x, int y, int width, int height,
            boolean selected, boolean exposed, RenderSnapshot render,
            int nameStart, int nameLength, int ownerChildSlot) {
        checkBuilding();
        // -1 means no slot; anything lower is rejected.
        if (ownerChildSlot < -1) throw new IllegalArgumentException(
                "ownerChildSlot must be non-negative");
        // With zero columns the cell count is zero, so this check throws before recordSelection
        // could divide by zero.
        var cells = cellCount();
        if (cellsFilled >= cells) throw new IllegalStateException(
                "all declared accessibility cells are already filled");
        checkDimensions(width, height);
        var index = cellsFilled;
        // Selection rules are checked before any name text is written, so a rejected cell leaves
        // no text behind.
        var rowSelected = recordSelection(index, selected);
        if (rowSelectionMode && selected != rowSelected)
            throw new IllegalArgumentException(
                    "row-selection cells must agree with the selected row");
        // Outside row mode, at most one cell per window may be selected; selectedCellIndex is
        // already set only if an earlier cell took it.
        if (!rowSelectionMode && selected && selectedCellIndex >= 0)
            throw new IllegalArgumentException(
                    "accessibility table window has more than one selected cell");
        // Example: slots 0, 2 and 5 are accepted in that order; a following 5 or 4 throws.
        if (ownerChildSlot >= 0 && ownerChildSlot <= lastOwnerSlot)
            throw new IllegalArgumentException(
                    "delegate-child slots must follow row-major cell order");
        var nameMark = textMark();
        var sharedMark = reserveText(nameMark, nameLength);
        var start = textStart(nameStart, nameLength, nameMark);
        var blank = renderName(render, nameStart, nameLength, nameMark);
        // Same rollback pattern as addColumn: a throwing detach step cuts the copied name back to
        // nameMark.
        try {
            detachCellText(index, start, nameLength, blank);
            detachCells(index, x, y, width, height, exposed);
            prepareOwnerSlot(index, ownerChildSlot);
        } catch (RuntimeException | Error exception) {
            rollbackText(nameMark);
            throw exception;
        }
        // Owner slot bookkeeping and the shared-text total are updated only after the cell is
        // stored.
        storeCell(index, x, y, width, height, selected,
                exposed, start, Math.max(0, nameLength), blank);
        recordOwnerChild(index, ownerChildSlot);
        setSharedTextEnd(sharedMark);
        cellsFilled++;
    }

    /**
     * Packs first, which ends building, then wraps any description text. A window without
     * descriptions of a given kind gets null for that string table.
     */
    public AccessibilityTable build() {
        var storage = toPackedTable();
        StringTable cellStrings = null, columns = null;
        if (cellTextStarts != null) {
            var buffer = cellText.getBuffer();
            cellStrings = new StringTable(buffer,
                    cellTextStarts, cellTextLengths, cellTextCount);
        }
        if (columnTextStarts != null) {
            var buffer = columnText.getBuffer();
            columns = new StringTable(buffer,
                    columnTextStarts, columnTextLengths, columnTextCount);
        }
        return new AccessibilityTable(ownerId, sourceRevision,
                totalRowCount, totalColumnCount, storage, cellStrings, columns);
    }

    /**
     * Attaches an optional description to a cell that has already been added. It is capped at
     * 65536 characters and at whatever remains of the 4194304-character budget shared by cell and
     * column descriptions. Returns the number of characters kept, or 0 when nothing was stored.
     */
    public int describeCell(int row, int column, char[] characters,
            int start, int length) {
        checkBuilding();
        Objects.requireNonNull(characters, "characters");
        var columns = columnCount();
        if (row < 0 || column < 0 || column >= columns)
            throw new IllegalArgumentException(
                    "a described cell must lie in the exposed rectangle");
        // Row-major position: with 4 columns, row 2 column 1 is cell 9, which needs at least 10
        // cells added. Long arithmetic keeps a large row from wrapping into a valid-looking index.
        var linear = (long) row * columns + column;
        if (linear >= cellsFilled) throw new IllegalStateException(
                "a cell is described only once it is added");
        var index = (int) linear;
        // Written as start > length - ... so that start + length cannot overflow.
        if (start < 0 || length < 0 || start > characters.length - length)
            throw new IndexOutOfBoundsException(
                    "a cell description must lie in its characters");
        if (cellTextStarts != null && cellTextStarts[index] >= 0)
            throw new IllegalStateException("a cell takes one description");
        var textLength = cellText == null ? 0 : cellText.length();
        var available = MAX_TEXT_CHARACTERS - textLength - columnTextLength();
        // Example: a 70000-character request keeps 65536 characters, or fewer if the budget has
        // less room.
        var take = Math.min(Math.min(length, MAX_PROPERTY_TEXT_CHARACTERS), available);
        // Never cut a surrogate pair in half when the description is truncated.
        if (take < length && take > 0 && Character.isHighSurrogate(
                characters[start + take - 1])) take--;
        // A blank or empty description stores nothing and leaves the start at -1, so the same cell
        // may be described again later.
        if (take == 0 || isBlankChars(characters, start, take)) return 0;
        // Sized to all declared cells and filled with -1 so cells without a description can be
        // recognised.
        if (cellTextStarts == null) {
            var cellCount = cellCount();
            cellTextStarts = new int[cellCount];
            Arrays.fill(cellTextStarts, -1);
            cellTextLengths = new int[cellCount];
            cellText = new TextBuilder(take, MAX_TEXT_CHARACTERS);
        }
        cellText.appendChars(characters, start, take);
        // The start is the buffer length measured before the append.
        cellTextStarts[index] = textLength;
        cellTextLengths[index] = take;
        cellTextCount++;
        return take;
    }

    /** {@link #describeCell(int, int, char[], int, int)} under another name. */
    public int appendDescription(int row, int column, char[] characters, int start, int length) {
        return describeCell(row, column, characters, start, length);
    }

    /** {@link #describeColumn(int, char[], int, int)} under another name. */
    public int appendHeaderDescription(int column, char[] characters, int start, int length) {
        return describeColumn(column, characters, start, length);
    }

    /**
     * Same rules as describeCell, applied to a column that has already been added.
     */
    public int describeColumn(int column, char[] characters,
            int start, int length) {
        checkBuilding();
        Objects.requireNonNull(characters, "characters");
        if (column < 0 || column >= columnCount())
            throw new IllegalArgumentException(
                    "a described column must lie in the exposed rectangle");
        if (column >= columnsFilled) throw new IllegalStateException(
                "a column is described only once it is added");
        if (start < 0 || length < 0 || start > characters.length - length)
            throw new IndexOutOfBoundsException(
                    "a column description must lie in its characters");
        if (columnTextStarts != null && columnTextStarts[column] >= 0)
            throw new IllegalStateException("a column takes one description");
        var cellLength = cellText == null ? 0 : cellText.length();
        var marked = columnTextLength();
        var take = Math.min(Math.min(length, MAX_PROPERTY_TEXT_CHARACTERS),
                MAX_TEXT_CHARACTERS - cellLength - marked);
        // As for cells, a truncated description never ends on a high surrogate.
        if (take < length && take > 0 && Character.isHighSurrogate(
                characters[start + take - 1])) take--;
        // A blank or empty description stores nothing, so the column may be described again.
        if (take <= 0 || isBlankChars(characters, start, take)) return 0;
        if (columnTextStarts == null) {
            var columns = columnCount();
            columnTextStarts = new int[columns];
            Arrays.fill(columnTextStarts, -1);
            columnTextLengths = new int[columns];
            columnText = new TextBuilder(take, MAX_TEXT_CHARACTERS);
        }
        columnText.appendChars(characters, start, take);
        // marked is the column buffer length before the append.
        columnTextStarts[column] = marked;
        columnTextLengths[column] = take;
        columnTextCount++;
        return take;
    }

    private int columnTextLength() {
        return columnText == null ? 0 : columnText.length();
    }

    /**
     * Blank means every character is Character.isWhitespace; a zero length counts as blank.
     */
    private static boolean isBlankChars(char[] characters, int start, int length) {
        int until = start + length;
        for (int index = start; index < until; index++)
            if (!Character.isWhitespace(characters[index])) return false;
        return true;
    }

    /**
     * Owned-text variant that takes the name directly. The name must be non-blank and at most
     * 65536 characters. It is appended last inside the try, so any failure cuts nameText back to
     * start.
     */
    public void addNamedColumn(long columnIndex, long columnKey,
            int x, int y, int width, int height, CharSequence name) {
        checkBuilding(); requireOwnText(); var columns = columnCount();
        if (columnsFilled >= columns) throw new IllegalStateException(
                "all declared accessibility columns are already filled");
        checkIndex(columnIndex, totalColumnCount, "column");
        if (columnsFilled > 0 && columnIndex <= columnIndex(columnsFilled - 1))
            throw new IllegalArgumentException(
                    "accessibility table columns must be ordered by unique logical index");
        checkDimensions(width, height); var index = columnsFilled;
        var text = Objects.requireNonNull(name, "name");
        int nameLength = text.length(), start = nameText.length();
        try {
            detachColumns(index, columnIndex, columnKey);
            detachColumnBounds(index, x, y, width, height);
            detachColumnText(index, start, nameLength, false);
            appendName(text, nameLength, start);
        } catch (RuntimeException | Error exception) {
            nameText.setLength(start);
            throw exception;
        }
        storeColumn(index, columnIndex, columnKey, x, y, width, height,
                start, nameLength, false); columnsFilled++;
    }

    /**
     * Owned-text cell with a direct, non-blank name and no delegate-child slot; the selection
     * rules are the same as in insertCell.
     */
    public void addNamedCell(int x, int y, int width, int height,
            boolean selected, boolean exposed, CharSequence name) {
        checkBuilding(); requireOwnText(); var cells = cellCount();
        if (cellsFilled >= cells) throw new IllegalStateException(
                "all declared accessibility cells are already filled");
        checkDimensions(width, height); var index = cellsFilled;
        var rowSelected = recordSelection(index, selected);
        if (rowSelectionMode && selected != rowSelected)
            throw new IllegalArgumentException(
                    "row-selection cells must agree with the selected row");
        if (!rowSelectionMode && selected && selectedCellIndex >= 0)
            throw new IllegalArgumentException(
                    "accessibility table window has more than one selected cell");
        var text = Objects.requireNonNull(name, "name");
        int nameLength = text.length(), start = nameText.length();
        try {
            detachCellText(index, start, nameLength, false);
            detachCells(index, x, y, width, height, exposed);
            prepareOwnerSlot(index, -1);
            appendName(text, nameLength, start);
        } catch (RuntimeException | Error exception) {
            nameText.setLength(start);
            throw exception;
        }
        storeCell(index, x, y, width, height, selected, exposed,
                start, nameLength, false); recordOwnerChild(index, -1); cellsFilled++;
    }

    /**
     * Every declared row, column and cell must be filled. The resulting arrays are a mix of
     * candidate arrays and the builder's own, whichever is current for each field.
     */
    PackedCellTable toPackedTable() {
        checkBuilding();
        var rows = declaredRowCount();
        if (rowsFilled != rows) throw new IllegalStateException(
                "not all declared accessibility rows were filled");
        var columns = columnCount();
        if (columnsFilled != columns) throw new IllegalStateException(
                "not all declared accessibility columns were filled");
        var cells = cellCount();
        if (cellsFilled != cells) throw new IllegalStateException(
                "not all declared accessibility cells were filled");
        // storageRows true means the candidate's row arrays are handed on unchanged.
        var storageRows = reusePrevious; var storageColumns = axes != null && axes.indexes != null;
        var first = firstRowIndex(); var stored = rowIndexes();
        var retainedRows = rowKeys(); var storedColumns = columnIndexes();
        var retainedColumns = columnKeys();
        // Own rows need a key check only when keys are stored. Implicit keys equal the strictly
        // rising indexes and so cannot repeat.
        if (!storageRows && retainedRows != null) checkUniqueKeys(retainedRows, "row");
        // Column keys still shared with the candidate are passed on without a new check.
        if (storageColumns) checkUniqueKeys(retainedColumns, "column");
        char[] buffer; int textLength;
        // Owned mode: the buffer is cut to the exact text length when it has spare room, and the
        // builder drops its reference.
        if (sharedText == null) {
            buffer = nameText.getBuffer(); textLength = nameText.length();
            if (textLength != buffer.length) buffer = nameText.copyChars();
            nameText = null;
        } else {
            // Shared mode: the names reserved must add up to exactly the declared length.
            if (sharedTextEnd != sharedLength)
                throw new IllegalStateException(
                        "shared accessibility text did not fill its declared packed length");
            buffer = null; textLength = sharedTextEnd;
        }
        var starts = rowStarts(); var parents = cellParents();
        var slots = cellRowSlots(); var cellColumns = cellColumns();
        var rowParents = rowParents(); var spans = rowSpans();
        var textStarts = cellStarts(); var textLengths = rowChildSlots();
        var levels = rowLevels(); var firstCells = rowFirstCells();
        var roles = cellRoles(); var rowRoles = rowRoles();
        var children = cellDelegateChildren(); var flags = rowExposed();
        // building is cleared only after every check above, so a failed check does not mark the
        // builder complete.
        var positions = exposedPositions(); building = false;
        return new PackedCellTable(first, stored, retainedRows, rows, storedColumns,
                retainedColumns, starts,
                parents, slots, cellColumns, rowParents, spans, textStarts,
                textLengths, levels, firstCells, roles, rowRoles,
                children, flags, positions, delegateCount,
                selectedCellIndex, rowSelectionMode, selectedRow,
                selectedRows, buffer, sharedText, textLength);
    }

    /**
     * Returns whether the name is blank; a negative length means no name and counts as blank. In
     * shared mode the snapshot must hold the very same RetainedText instance and nothing is
     * copied. On a failed copy the owned buffer is cut back to mark.
     */
    private boolean renderName(RenderSnapshot render, int start, int length, int mark) {
        if (length < 0) return true; checkNameLength(length);
        var text = Objects.requireNonNull(render, "render");
        if (sharedText != null) {
            if (text.getText() != sharedText) throw new IllegalArgumentException(
                    "rendered accessibility names must share one immutable text arena");
            return sharedText.isBlank(start, length);
        }
        try {
            text.copyTextInto(start, length, nameText);
            return isNameBlank(mark, length);
        } catch (RuntimeException | Error exception) {
            nameText.setLength(mark);
            throw exception;
        }
    }

    /**
     * Where the next name starts: the reserved total in shared mode, the buffer length in owned
     * mode.
     */
    private int textMark() { return sharedText != null ? sharedTextEnd : nameText.length(); }

    /**
     * Summed in long so the sum cannot wrap. Example: a mark of 4194300 plus a length of 10
     * exceeds 4194304 and throws before anything is copied.
     */
    private static int reserveText(int mark, int length) {
        if (length < 0) return mark; checkNameLength(length);
        var next = (long) mark + length;
        if (next > MAX_TEXT_CHARACTERS) throw new IllegalStateException(
                "accessibility table text exceeds its frame budget");
        return Math.toIntExact(next);
    }

    /**
     * Shared names are located by the caller's start in the arena, owned names by where they were
     * appended, and a missing name gets 0.
     */
    private int textStart(int start, int length, int mark) {
        if (length < 0) return 0;
        return sharedText != null ? start : mark;
    }

    private void setSharedTextEnd(int mark) { if (sharedText != null) sharedTextEnd = mark; }

    private void rollbackText(int mark) { if (sharedText == null) nameText.setLength(mark); }
    private void requireOwnText() { if (sharedText != null) throw new IllegalStateException(
            "shared-render accessibility builder requires rendered names"); }
    /**
     * Reads from the candidate while sharing, then from the explicit array, and otherwise computes
     * firstIndex plus position, throwing on overflow.
     */
    private long rowIndex(int index) {
        if (reusePrevious) return previous.rowIndexAt(index);
        if (rowIndexes != null) return rowIndexes[index];
        return Math.addExact(firstIndex, index);
    }

    /**
     * Implicit keys equal the row's logical index.
     */
    private long rowKey(int index) { return reusePrevious ? previous.rowKeyAt(index)
            : rowKeys != null ? rowKeys[index] : rowIndex(index); }

    /**
     * Falls back to the candidate only while no own column identity arrays exist.
     */
    private long columnIndex(int index) { return axes != null && axes.indexes != null
            ? axes.indexes[index] : previous.cellIndexes[index]; }
    private long columnKey(int index) { return axes != null && axes.keys != null
            ? axes.keys[index] : previous.cellKeys[index]; }
    // Stops sharing the candidate's rows once a row differs, copying the rows written so far.
    private void detachRows(int index, long targetIndex, long targetKey) {
        // Sharing continues while the candidate's row at this position has the same index and key.
        if (!reusePrevious || previous.rowIndexAt(index) == targetIndex
                && previous.rowKeyAt(index) == targetKey) return;
        // Example: the candidate has rows 5, 6, 7 with keys equal to indexes, and the new rows are
        // 5, 6, 9. At index 2 this keeps keys and indexes implicit with firstIndex 5, and writeRow
        // then stores [5, 6, 9].
        var rows = declaredRowCount(); long[] keys = null, indexes = null;
        for (var row = 0; row < index; row++) {
            var oldIndex = previous.rowIndexAt(row); var oldKey = previous.rowKeyAt(row);
            // A key array is made only once an earlier row's key differs from its index; rows
            // before it are back-filled from the candidate.
            if (keys == null && oldKey != oldIndex) {
                keys = new long[rows];
                for (var j = 0; j < row; j++) keys[j] = previous.rowKeyAt(j);
            }
            if (keys != null) keys[row] = oldKey;
        }
        // For index 0, firstIndex is left for writeRow to set.
        if (index > 0) {
            firstIndex = previous.rowIndexAt(0);
            for (var row = 1; row < index; row++)
                if (!isContiguous(row, previous.rowIndexAt(row))) {
                    indexes = new long[rows];
                    for (var j = 0; j < index; j++) indexes[j] = previous.rowIndexAt(j);
                    break;
                }
        }
        rowIndexes = indexes; rowKeys = keys; reusePrevious = false;
    }

    // Rows stay implicit (first index plus offset, key equal to index) until a row breaks the pattern.
    private void writeRow(int index, long target, long targetKey) {
        if (index == 0) {
            firstIndex = target; if (rowIndexes != null) rowIndexes[index] = target;
        } else if (rowIndexes != null) rowIndexes[index] = target;
        else if (!isContiguous(index, target)) {
            var arrays = new long[declaredRowCount()];
            for (var j = 0; j < index; j++) arrays[j] = Math.addExact(firstIndex, j);
            arrays[index] = target; rowIndexes = arrays;
        }
        // Earlier rows had keys equal to their indexes, so rowIndex supplies their keys.
        if (rowKeys == null && targetKey != target) {
            rowKeys = new long[declaredRowCount()];
            for (var j = 0; j < index; j++) rowKeys[j] = rowIndex(j);
        }
        if (rowKeys != null) rowKeys[index] = targetKey;
    }

    private boolean isContiguous(int index, long logicalIndex) {
        // Guards the addition: a firstIndex near Long.MAX_VALUE counts as non-contiguous instead
        // of wrapping.
        if (firstIndex > Long.MAX_VALUE - index) return false;
        return firstIndex + index == logicalIndex;
    }

    /**
     * Column identities keep sharing while the candidate matches at this index. On the first
     * difference, the first index entries are copied into fresh arrays and storeColumn writes the
     * rest.
     */
    private void detachColumns(int index, long targetIndex, long targetKey) {
        if (axes != null && axes.indexes != null) return;
        if (previous.cellIndexes[index] == targetIndex
                && previous.cellKeys[index] == targetKey) return;
        var columns = columnCount(); var indexes = new long[columns]; var keys = new long[columns];
        System.arraycopy(previous.cellIndexes, 0, indexes, 0, index);
        System.arraycopy(previous.cellKeys, 0, keys, 0, index);
        if (axes == null) axes = new AxisArrays();
        axes.indexes = indexes; axes.keys = keys;
    }

    private void detachColumnBounds(int index, int targetX,
            int targetY, int targetWidth, int targetHeight) {
        // Bounds are compared against the candidate's cellRowSlots, cellColumns, rowParents and
        // rowSpans, the arrays handed on in the positions of column x, y, width and height.
        if (axes != null && axes.xs != null) return;
        if (previous.cellRowSlots[index] == targetX
                && previous.cellColumns[index] == targetY
                && previous.rowParents[index] == targetWidth
                && previous.rowSpans[index] == targetHeight) return;
        var columns = columnCount(); var xs = new int[columns]; var ys = new int[columns];
        var widths = new int[columns]; var heights = new int[columns];
        System.arraycopy(previous.cellRowSlots, 0, xs, 0, index);
        System.arraycopy(previous.cellColumns, 0, ys, 0, index);
        System.arraycopy(previous.rowParents, 0, widths, 0, index);
        System.arraycopy(previous.rowSpans, 0, heights, 0, index);
        if (axes == null) axes = new AxisArrays(); axes.xs = xs; axes.ys = ys;
        axes.widths = widths; axes.heights = heights;
    }

    private void detachColumnText(int index, int targetStart, int targetLength, boolean targetBlank) {
        // Compared in encoded form, so a change in blankness alone ends sharing.
        var encoded = encodeText(Math.max(0, targetLength), targetBlank); var columns = columnCount();
        if (axes != null && axes.textStarts != null) return;
        if (previous.rowStarts[index] == targetStart
                && previous.cellParents[index] == encoded) return;
        var starts = new int[columns]; var lengths = new int[columns];
        System.arraycopy(previous.rowStarts, 0, starts, 0, index);
        System.arraycopy(previous.cellParents, 0, lengths, 0, index);
        if (axes == null) axes = new AxisArrays(); axes.textStarts = starts; axes.textLengths = lengths;
    }

    /**
     * Cell names are compared against the candidate's cellStarts and rowChildSlots, the arrays
     * handed on in the positions of cell name start and encoded length.
     */
    private void detachCellText(int index, int targetStart, int targetLength, boolean targetBlank) {
        var encoded = encodeText(Math.max(0, targetLength), targetBlank);
        var arrays = cells;
        if (arrays != null && arrays.textStarts != null) return;
        if (previous.cellStarts[index] == targetStart
                && previous.rowChildSlots[index] == encoded) return;
        var cellCount = cellCount();
        var starts = new int[cellCount]; var lengths = new int[cellCount];
        System.arraycopy(previous.cellStarts, 0, starts, 0, index);
        System.arraycopy(previous.rowChildSlots, 0, lengths, 0, index);
        if (arrays == null) arrays = new CellArrays(); arrays.textStarts = starts; arrays.textLengths = lengths;
        cells = arrays;
    }

    private void detachCells(int index, int targetX, int targetY,
            int targetWidth, int targetHeight, boolean targetExposed) {
        // With own bounds arrays, only the first hidden cell needs extra work.
        if (cells != null && cells.xs != null) { recordUnselectedCells(index, targetExposed); return; }
        // Bounds and exposure are compared against the candidate's rowLevels, rowFirstCells,
        // cellRoles, rowRoles and exposure flags.
        if (previous.rowLevels[index] == targetX
                && previous.rowFirstCells[index] == targetY
                && previous.cellRoles[index] == targetWidth
                && previous.rowRoles[index] == targetHeight
                && previous.isRowExposed(index) == targetExposed) return;
        var cellCount = cellCount(); var xs = new int[cellCount];
        var ys = new int[cellCount]; var widths = new int[cellCount];
        var heights = new int[cellCount]; boolean[] retainedFlags = null;
        int[] retainedIndexes = null;
        System.arraycopy(previous.rowLevels, 0, xs, 0, index);
        System.arraycopy(previous.rowFirstCells, 0, ys, 0, index);
        System.arraycopy(previous.cellRoles, 0, widths, 0, index);
        System.arraycopy(previous.rowRoles, 0, heights, 0, index);
        // Exposure flags are only stored once some cell is not exposed.
        var anyHidden = !targetExposed;
        for (var row = 0; row < index && !anyHidden; row++)
            anyHidden = !previous.isRowExposed(row);
        // Positions list the indexes of earlier exposed cells in order, so count ends equal to
        // delegateCount.
        if (anyHidden) {
            retainedFlags = new boolean[cellCount];
            retainedIndexes = new int[cellCount]; var count = 0;
            for (var row = 0; row < index; row++) {
                var exposed = previous.isRowExposed(row); retainedFlags[row] = exposed;
                if (exposed) retainedIndexes[count++] = row;
            }
        }
        if (cells == null) cells = new CellArrays(); cells.xs = xs; cells.ys = ys;
        cells.widths = widths; cells.heights = heights;
        cells.exposedFlags = retainedFlags; cells.exposedPositions = retainedIndexes;
    }

    /**
     * Runs on the first hidden cell while own arrays carry no flags. Every earlier cell was
     * exposed, so delegateCount equals index: flags 0..index-1 are true and positions are
     * 0..index-1.
     */
    private void recordUnselectedCells(int index, boolean exposed) {
        var arrays = cells; if (exposed || arrays.exposedFlags != null) return;
        var cellCount = cellCount(); var flags = new boolean[cellCount];
        var positions = new int[cellCount]; Arrays.fill(flags, 0, index, true);
        for (var j = 0; j < delegateCount; j++) positions[j] = j;
        arrays.exposedFlags = flags; arrays.exposedPositions = positions;
    }

    /**
     * Writes only into own arrays. Values still shared with the candidate already match it, so
     * they need no write.
     */
    private void storeColumn(int index, long logicalIndex, long key,
            int x, int y, int width, int height,
            int start, int length, boolean blank) {
        if (axes != null && axes.indexes != null) { axes.indexes[index] = logicalIndex; axes.keys[index] = key; }
        if (axes != null && axes.xs != null) {
            axes.xs[index] = x; axes.ys[index] = y;
            axes.widths[index] = width; axes.heights[index] = height;
        }
        if (axes != null && axes.textStarts != null) {
            axes.textStarts[index] = start; axes.textLengths[index] = encodeText(length, blank);
        }
    }

    /**
     * exposedPositions[delegateCount] is written before delegateCount rises, so positions fill
     * densely. For example, exposed cells 0, 2 and 3 occupy slots 0, 1 and 2.
     */
    private void storeCell(int index, int x, int y, int width, int height,
            boolean selected, boolean exposed, int nameStart, int nameLength, boolean blank) {
        if (cells != null && cells.xs != null) {
            cells.xs[index] = x; cells.ys[index] = y;
            cells.widths[index] = width; cells.heights[index] = height;
            if (cells.exposedFlags != null) {
                cells.exposedFlags[index] = exposed;
                if (exposed) cells.exposedPositions[delegateCount] = index;
            }
        }
        if (exposed) delegateCount++;
        // Single-cell mode records the one selected cell.
        if (selected && !rowSelectionMode) selectedCellIndex = index;
        // In multi-row mode selectedRow becomes the row of the first selected cell.
        if (selected && selectedRows != null && selectedRow < 0) {
            if (!rowSelectionResolved) selectedCellIndex = index;
            selectedRow = index / columnCount();
        }
        if (cells != null && cells.textStarts != null) {
            cells.textStarts[index] = nameStart; cells.textLengths[index] = encodeText(nameLength, blank);
        }
    }

    /**
     * Slots must rise strictly, which the check in insertCell enforces through lastOwnerSlot.
     */
    private void recordOwnerChild(int index, int slot) {
        if (slot >= 0) { ownerSlotCount++; lastOwnerSlot = slot; }
        if (cells != null && cells.ownerChildSlots != null) cells.ownerChildSlots[index] = slot;
    }

    /**
     * Without sharing, the slot array is made on the first real slot and filled with -1 so earlier
     * cells read as having none.
     */
    private void prepareOwnerSlot(int index, int slot) {
        if (!reusePreviousCells) {
            if (slot < 0) return;
            var arrays = cells != null ? cells : new CellArrays();
            if (arrays.ownerChildSlots != null) return;
            var slots = new int[cellCount()]; Arrays.fill(slots, -1);
            arrays.ownerChildSlots = slots; cells = arrays; return;
        }
        // Sharing continues while the candidate has the same slot at this cell.
        if (previous.delegateChildAt(index) == slot) return;
        var cellCount = cellCount(); int[] slots = null;
        // If neither this cell nor any earlier one has a slot, the array stays null, meaning none.
        // Otherwise the candidate's earlier slots are copied.
        if (slot >= 0 || ownerSlotCount > 0) {
            slots = new int[cellCount]; Arrays.fill(slots, -1);
            for (var row = 0; row < index; row++) slots[row] = previous.delegateChildAt(row);
        }
        // After this, later cells take the non-sharing branch.
        if (cells == null) cells = new CellArrays(); cells.ownerChildSlots = slots; reusePreviousCells = false;
    }

    private int declaredRowCount() { return declaredRows; }
    /**
     * The column count is not stored. It is read from whichever own column array exists, else from
     * the candidate, which is reached only when the constructor found a matching count.
     */
    private int columnCount() {
        if (axes != null && axes.indexes != null) return axes.indexes.length;
        if (axes != null && axes.textStarts != null) return axes.textStarts.length;
        if (axes != null && axes.xs != null) return axes.xs.length;
        return previous.cellKeyCount();
    }

    /**
     * Throws on overflow.
     */
    private int cellCount() { var columns = columnCount(); return Math.multiplyExact(declaredRows, columns); }
    private long firstRowIndex() { return reusePrevious ? previous.firstIndex : firstIndex; }
    private long[] rowIndexes() { return reusePrevious ? previous.rowIndexes : rowIndexes; }
    private long[] rowKeys() { return reusePrevious ? previous.rowKeys : rowKeys; }
    /**
     * Each of these getters hands on the builder's own array when it exists and the candidate's
     * otherwise.
     */
    private long[] columnIndexes() { return axes != null && axes.indexes != null
            ? axes.indexes : previous.cellIndexes; }
    private long[] columnKeys() { return axes != null && axes.keys != null
            ? axes.keys : previous.cellKeys; }
    private int[] rowStarts() { return axes != null && axes.textStarts != null
            ? axes.textStarts : previous.rowStarts; }
    private int[] cellParents() { return axes != null && axes.textLengths != null
            ? axes.textLengths : previous.cellParents; }
    private int[] cellRowSlots() { return axes != null && axes.xs != null
            ? axes.xs : previous.cellRowSlots; }
    private int[] cellColumns() { return axes != null && axes.ys != null
            ? axes.ys : previous.cellColumns; }
    private int[] rowParents() { return axes != null && axes.widths != null
            ? axes.widths : previous.rowParents; }
    private int[] rowSpans() { return axes != null && axes.heights != null
            ? axes.heights : previous.rowSpans; }
    private int[] cellStarts() { return cells != null && cells.textStarts != null
            ? cells.textStarts : previous.cellStarts; }
    private int[] rowChildSlots() { return cells != null && cells.textLengths != null
            ? cells.textLengths : previous.rowChildSlots; }
    private int[] rowLevels() { return cells != null && cells.xs != null
            ? cells.xs : previous.rowLevels; }
    private int[] rowFirstCells() { return cells != null && cells.ys != null
            ? cells.ys : previous.rowFirstCells; }
    private int[] cellRoles() { return cells != null && cells.widths != null
            ? cells.widths : previous.cellRoles; }
    private int[] rowRoles() { return cells != null && cells.heights != null
            ? cells.heights : previous.rowRoles; }
    /**
     * Null when no cell has a delegate-child slot.
     */
    private int[] cellDelegateChildren() { if (ownerSlotCount == 0) return null;
        return reusePreviousCells ? previous.cellDelegateChildren : cells.ownerChildSlots; }
    /**
     * Own bounds arrays carry their own exposure data; null flags there mean every cell is
     * exposed.
     */
    private boolean[] rowExposed() { return cells != null && cells.xs != null
            ? cells.exposedFlags : previous.rowExposed; }
    private int[] exposedPositions() { return cells != null && cells.xs != null
            ? cells.exposedPositions : previous.exposedPositions; }
    /**
     * Checks the just-copied name in the owned buffer, starting at the mark where it was appended.
     */
    private boolean isNameBlank(int start, int length) {
        var buffer = nameText.getBuffer(); int until = start + length;
        for (var index = start; index < until; index++)
            if (!Character.isWhitespace(buffer[index])) return false;
        return true;
    }

    private static boolean isBlankSequence(CharSequence text, int length) {
        for (int index = 0; index < length; index++)
            if (!Character.isWhitespace(text.charAt(index))) return false;
        return true;
    }

    /**
     * Unlike rendered names, which are only marked blank, a blank direct name is rejected.
     */
    private void appendName(CharSequence text, int length, int start) {
        checkNameLength(length);
        if (isBlankSequence(text, length)) throw new IllegalArgumentException("name must not be blank");
        try { nameText.appendSequence(text, length); }
        catch (RuntimeException | Error exception) { nameText.setLength(start); throw exception; }
    }

    /**
     * At most 65536 characters per name.
     */
    private static void checkNameLength(int length) {
        if (length < 0) throw new IllegalArgumentException("text length must not be negative");
        if (length > MAX_NAME_CHARACTERS) throw new IllegalArgumentException(
                "accessibility table name exceeds its text budget");
    }

    // Blank text is marked by storing the complement of its length.
    private static int encodeText(int length, boolean blank) {
        if (length < 0) throw new IllegalArgumentException("text length must not be negative");
        // Example: length 3 blank gives -4, and no name gives -1; non-blank lengths stay
        // non-negative.
        return blank ? ~length : length;
    }

    private static void checkIndex(long value, long total, String axis) {
        if (value < 0) throw new IllegalArgumentException(axis + " logical index must be non-negative");
        if (value >= total) throw new IllegalArgumentException(
                "table " + axis + " lies outside its total count");
    }

    private static void checkDimensions(int width, int height) {
        if (width < 0 || height < 0) throw new IllegalArgumentException(
                "accessibility bounds dimensions must be non-negative");
    }
    /**
     * Up to 16 keys are compared pairwise. Larger arrays are sorted in a copy, so the caller's
     * order is kept, and neighbours are then compared.
     */
    private static void checkUniqueKeys(long[] values, String axis) {
        if (values.length <= 16) {
            for (var index = 1; index < values.length; index++) {
                var key = values[index];
                for (var prior = 0; prior < index; prior++)
                    if (key == values[prior]) throw new IllegalArgumentException(
                            "duplicate table " + axis + " key");
            }
            return;
        }
        var sorted = Arrays.copyOf(values, values.length); Arrays.sort(sorted);
        for (var index = 1; index < sorted.length; index++)
            if (sorted[index] == sorted[index - 1]) throw new IllegalArgumentException(
                    "duplicate table " + axis + " key");
    }

    private void checkBuilding() { if (!building) throw new IllegalStateException(
            "accessibility table builder has already completed"); }
    /**
     * Limits: 65535 rows, 256 columns, 65535 cells, 4194304 characters for names or for
     * descriptions, and 65536 characters per name or description.
     */
    private static final int MAX_ROWS = (1 << 16) - 1, MAX_COLUMNS = 1 << 8, MAX_CELLS = (1 << 16) - 1,
            MAX_TEXT_CHARACTERS = 1 << 22, DEFAULT_TEXT_CAPACITY = 256,
            MAX_NAME_CHARACTERS = 1 << 16, MAX_PROPERTY_TEXT_CHARACTERS = 1 << 16,
            BLOCK_SIZE = 16;
}
