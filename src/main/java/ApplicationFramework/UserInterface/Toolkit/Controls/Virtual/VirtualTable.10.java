package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchCache;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import java.util.List;
import java.util.Objects;

/**
 * Virtual table control over a keyed, revisioned table source.
 */
public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {

    /** Selected row key, if any. */
    final RowAnchor selection = new RowAnchor();

    public static final int CELL_FLAG_PRIMARY = 0x0100;
    public static final int CELL_FLAG_SECONDARY = 0x1000;

    public static final int DEFAULT_PADDING = 4;
    /**
     * Example: 4 * 2 + 1 gives 9.
     */
    static final int DEFAULT_BORDER2 = DEFAULT_PADDING * 2 + 1;

    static final int COLUMN_FLAG_BITS = 8;

    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();

    static final CellChangeListener DEFAULT_ADAPTER = new NoOpChangeListener();

    /**
     * Sentinel returned by the index lookups for an absent key.
     */
    static final int NO_INDEX = -1;
    static final long NO_KEY = -1;

    public static final int DEFAULT_CHUNK = 256;
    public static final int MAX_ROWS = 65536;

    // Authoritative data model.
    OffsetMapper source;
    final CapacityMath columnRegistry = new CapacityMath();
    private final FillRectBatchCache footerBorderCacheB = new FillRectBatchCache();
    private final TableAccessibilityBuilder accessibilityHelper = new TableAccessibilityBuilder(this);
    private final List<ColumnPresentation> columns;
    private final VirtualCellContext selectionState = new VirtualCellContext();
    final TreeNodeBuffers cellFocusState = new TreeNodeBuffers();
    private List<ActiveTableCell> cellEditors = List.of();
    long activeEditorRevision;
    boolean dirty;
    // Previous source kept by the last strict update.
    private OffsetMapper activeTail;
    /**
     * Revision of activeTail at the time it was kept.
     */
    private long anchorOffset2;
    private WindowRecord focusedCell;

    // Previous source kept by the last rows-slid update.
    private OffsetMapper retiredSource;
    /**
     * Revision of retiredSource; columnRevision and cellRevision below hold that slide's dropped
     * and retained row counts.
     */
    private long headerOffset2;
    private long columnRevision;
    private long cellRevision;

    CellEventHandler emptyTextHandler;
    VirtualColumnOrder columnKeys = VirtualColumnOrder.empty();

    // Durable keyboard cursor.
    long anchorRow;
    long firstRow;
    long anchorColumnKey;

    ScrollMarks viewport = ScrollMarks.empty();

    // Derived frame snapshot.
    final CellHandler cellHandler = new CellHandler(this);
    private final RowTextRenderer adjuster = new RowTextRenderer(this);
    long[] rowIds = new long[0];
    long[] rowKeys = new long[0];
    long[] columnIds = new long[0];
    long[] activeColumnSourceKeys = new long[0];
    int[] columnFlags = new int[0];
    int[] columnWidths2 = new int[0];
    int[] columnOffsets = new int[0];
    int[] cellTextOffsets = new int[0];
    /**
     * Revision the snapshot arrays were built from. Update checks skip the arrays when it differs
     * from the current revision.
     */
    long frameRevision;
    /**
     * Every check that reads the snapshot arrays is gated on this flag.
     */
    boolean cellIndexValid;
    int rowCount;
    int columnCount;
    int activeSpanCount;

    /**
     * Every check and every derived value is computed before the first field write at source =
     * resolved. A rejected replacement therefore leaves the table exactly as it was. Cell editor
     * failures are held back and rethrown only after the new source is committed.
     */
    private Outcome replaceSource(OffsetMapper next) {
        OffsetMapper current = source;
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        long currentRevision = revisionOf(current);
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        long anchorRowValue = computeAnchorRow(resolved, resolvedRows);
        long anchorColumnValue = computeAnchorColumn(resolved, resolvedColumns);
        long selectedColumn = resolveSelectedColumn(resolved);
        boolean selectionPresent = hasSelectedCell(resolved, selectedColumn, resolvedRows, resolvedColumns);
        // The revisions are re-read after the anchor and selection lookups, which call into both
        // sources. A source whose revision moved during those reads is rejected before anything is
        // committed.
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "");
        EditorPlacement editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            firstRowValue = resolveAnchoredOffset(resolved, resolvedRevision, resolvedRows, resolvedColumns, anchorRowValue, anchorColumnValue);
            editor = rebuildCellEditors(cellFocusState, resolved, null, true);
        } else {
            firstRowValue = resolveScrollOffset(anchorRowValue, resolvedRows);
        }
        source = resolved;
        Outcome outcome = buildOutcome();
        acceptRevision(resolved);
        // A full replacement leaves no base for incremental comparison, so both previous-source
        // records are cleared.
        clearPreviousSource();
        clearRetiredSource();
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        anchorColumnKey = anchorColumnValue;
        // anchorRow holds the selected column key here. isSelectionRetained resolves it with
        // findColumnIndex.
        anchorRow = selectedColumn;
        selection.setPresent(selectionPresent);
        // With no cell editors left, the snapshot is marked invalid and its counts zeroed. The
        // checks gated on cellIndexValid then skip the stale arrays.
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        // The primary failure wins. The secondary one surfaces only when there is no primary,
        // because rethrowChecked ignores null.
        if (editor != null) { rethrowChecked(editor.primaryFailure); rethrowChecked(editor.secondaryFailure); }
        return currentRange().merge(outcome);
    }

    /**
     * The caller must name the exact current revision. An update prepared against an older
     * revision is refused rather than merged.
     */
    private Outcome applyStrictSource(StrictSourceUpdate update) {
        OffsetMapper current = source;
        long currentRevision = revisionOf(current);
        if (update.revision() != currentRevision) {
            throw new IllegalArgumentException("strict source update expected revision "
                    + update.revision() + " but current revision is " + currentRevision);
        }
        OffsetMapper next = update.source();
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long currentRows = rowCountOf(current);
        long currentColumns = columnCountOf(current);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        // The unresolved replacement's column count is compared with the previous source's tail,
        // not with the resolved count.
        long previousColumnsOfTail = columnCountOf(unwrapTail(current));
        long nextColumns = columnCountOf(next);
        // A strict update rewrites cells in place and may not change the row or column count.
        if (resolvedRows != currentRows || resolvedColumns != currentColumns
                || nextColumns != previousColumnsOfTail) {
            throw new IllegalArgumentException("strict source update cannot change table dimensions");
        }
        WindowRecord changed = update.changedRectangle();
        checkChangedRectangle(changed, resolvedRows, nextColumns);
        WindowRecord changedRect = withColumnKey(changed, resolved, resolvedColumns);
        checkStrictActiveMappings(current, resolved, currentRevision);
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "strict ");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "strict ");
        if (auditsSourceUpdates()) {
            columnRegistry.recordChange(resolved, current, currentRevision, changedRect);
            checkStrictControlCells(current, currentRevision, resolved, resolvedRevision, changedRect);
        }
        long previousFirst = firstRow;
        EditorPlacement editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            // Rows keep their positions in a strict update, so the current top row is reused as
            // the anchor.
            firstRowValue = resolveAnchoredOffset(resolved, resolvedRevision, resolvedRows, resolvedColumns, previousFirst, anchorColumnKey);
            editor = rebuildCellEditors(cellFocusState, resolved, changedRect, false);
        } else {
            firstRowValue = resolveScrollOffset(previousFirst, resolvedRows);
        }
        source = resolved;
        Outcome outcome = buildOutcome();
        acceptRevision(resolved);
        clearRetiredSource();
        // The replaced source, its revision and the changed rectangle are kept. Only a retired
        // slide record is cleared.
        activeTail = current;
        anchorOffset2 = currentRevision;
        focusedCell = changedRect;
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        if (editor != null) { rethrowChecked(editor.primaryFailure); rethrowChecked(editor.secondaryFailure); }
        return currentRange().merge(outcome);
    }

    /**
     * A slide drops droppedHead rows from the front and appends rows at the end. Every retained
     * previous row r must appear at r - droppedHead. For example, 100 rows with 10 dropped and 25
     * appended must yield exactly 115 rows, with previous rows 10..99 at 0..89.
     */
    private Outcome applyRowsSlidSource(RowsSlidUpdate update) {
        OffsetMapper current = source;
        long currentRevision = revisionOf(current);
        if (update.revision() != currentRevision) {
            throw new IllegalArgumentException("rows-slid source update expected revision "
                    + update.revision() + " but current revision is " + currentRevision);
        }
        OffsetMapper next = update.source();
        if (next == current || next == unwrapTail(current))
            throw new IllegalArgumentException("replacement source must be a distinct immutable revision");
        validateSource(next);
        OffsetMapper resolved = resolveRevision(next);
        long resolvedRevision = revisionOf(resolved);
        RevisionChecks.requireNewerRevision(resolvedRevision, currentRevision);
        long currentRows = rowCountOf(current);
        long currentColumns = columnCountOf(current);
        long resolvedRows = rowCountOf(resolved);
        long resolvedColumns = columnCountOf(resolved);
        long droppedHead = update.droppedHeadRowCount();
        long appended = update.appendedRowCount();
        // This also keeps retainedRows non-negative, which the overlap checks below rely on.
        if (droppedHead > currentRows)
            throw new IllegalArgumentException("droppedHeadRowCount exceeds the previous row count");
        long retainedRows = currentRows - droppedHead;
        long addedExact;
        // An overflowing declared count is reported as a bad argument rather than an
        // ArithmeticException.
        try { addedExact = Math.addExact(retainedRows, appended); }
        catch (ArithmeticException e1) { throw new IllegalArgumentException("rows-slid replacement row count exceeds the long domain", e1); }
        if (resolvedRows != addedExact)
            throw new IllegalArgumentException("rows-slid replacement row count does not match its declared slide");
        if (resolvedColumns != currentColumns)
            throw new IllegalArgumentException("rows-slid source update cannot change the column count");
        applySlidRowMappings(current, resolved, currentRows, currentColumns, droppedHead, retainedRows);
        remapActiveSlots(current, resolved, currentRevision, currentRows, resolvedRows, droppedHead, retainedRows);
        long anchorRowValue = slideAnchorRow(current, resolved, currentRevision, currentRows, resolvedRows, droppedHead, retainedRows);
        long anchorColumnValue = computeAnchorColumn(resolved, resolvedColumns);
        boolean selectionRetained = isSelectionRetained(current, resolved, currentRows, resolvedRows, currentColumns, droppedHead, retainedRows);
        RevisionChecks.requireUnchangedSource(currentRevision, revisionOf(current),
                "table", "rows-slid ");
        RevisionChecks.requireUnchangedReplacement(resolvedRevision, revisionOf(resolved),
                "table", "rows-slid ");
        if (auditsSourceUpdates()) {
            columnRegistry.recordRowsSlid(resolved, current, currentRevision, droppedHead);
            checkSlidControlCells(current, currentRevision, resolved, resolvedRevision, droppedHead);
        }
        EditorPlacement editor = null;
        long firstRowValue;
        if (hasLiveRange()) {
            firstRowValue = resolveAnchoredOffset(resolved, resolvedRevision, resolvedRows, resolvedColumns, anchorRowValue, anchorColumnValue);
            SlideInfo slide = new SlideInfo(droppedHead, retainedRows);
            editor = rebuildSlidCellEditors(cellFocusState, resolved, null, false, slide);
        } else {
            firstRowValue = resolveScrollOffset(anchorRowValue, resolvedRows);
        }
        source = resolved;
        Outcome outcome = buildOutcome();
        acceptRevision(resolved);
        clearPreviousSource();
        // The previous source and its slide parameters are kept for later comparison. Any record
        // from a strict update is cleared, so at most one of the two records is set.
        retiredSource = current;
        headerOffset2 = currentRevision;
        columnRevision = droppedHead;
        cellRevision = retainedRows;
        accessibilityHelper.reset();
        firstRow = firstRowValue;
        anchorColumnKey = anchorColumnValue;
        selection.setPresent(selectionRetained);
        if (cellEditors.isEmpty()) {
            cellIndexValid = false;
            rowCount = 0;
            columnCount = 0;
            activeSpanCount = 0;
        }
        if (editor != null) { rethrowChecked(editor.primaryFailure); rethrowChecked(editor.secondaryFailure); }
        return currentRange().merge(outcome);
    }

    /**
     * Only the ends of the retained overlap are checked here; active rows are checked in
     * remapActiveSlots. With 100 previous rows and 10 dropped, previous row 10 must map to next
     * row 0 and previous row 99 to next row 89. The first and last columns must keep their keys.
     */
    private void applySlidRowMappings(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long previousColumnCount, long droppedHeadRowCount,
            long retainedRowCount) {
        if (retainedRowCount != 0) {
            checkRowEndpoints(previous, next, droppedHeadRowCount, 0);
            if (retainedRowCount > 1) {
                checkRowEndpoints(previous, next, previousRowCount - 1, retainedRowCount - 1);
            }
        }
        if (previousColumnCount != 0) {
            checkColumnEndpoints(previous, next, 0, previous.getLineStart(0));
            if (previousColumnCount > 1) {
                long lastColumn = previousColumnCount - 1;
                checkColumnEndpoints(previous, next, lastColumn,
                        previous.getLineStart(lastColumn));
            }
        }
    }

    /**
     * Each row must round-trip through its key in its own source, and both rows must carry the
     * same key.
     */
    private static void checkRowEndpoints(OffsetMapper previous, OffsetMapper next,
            long previousRow, long nextRow) {
        long previousLocal = previous.toLocalOffset(previousRow);
        long previousGlobal = previous.toGlobalOffset(previousLocal);
        long nextLocal = next.toLocalOffset(nextRow);
        long nextGlobal = next.toGlobalOffset(nextLocal);
        if (previousGlobal != previousRow || nextGlobal != nextRow || nextLocal != previousLocal)
            throw new IllegalArgumentException("rows-slid source update changed a retained row endpoint mapping");
    }

    /**
     * This runs only when the frame snapshot was built from the current revision. The results of
     * remapRowKey are discarded; the calls are made for the exceptions they throw on any broken
     * mapping.
     */
    private void remapActiveSlots(OffsetMapper previous, OffsetMapper next, long frameRev,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows) {
        if (!cellIndexValid || frameRevision != frameRev) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                    retainedRows, rowIds[i1], rowKeys[i1]);
        }
        for (int i1 = 0; i1 < columnCount; i1++) {
            checkColumnEndpoints(previous, next, columnIds[i1], activeColumnSourceKeys[i1]);
        }
        for (ActiveTableCell cell : cellEditors) {
            remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                    retainedRows, cell.rowIndex, cell.rowKey);
            checkColumnEndpoints(previous, next, cell.columnIndex, cell.columnKey);
        }
    }

    /** Maps a previous row to its index in the next source, or -1 when it was dropped. */
    private static long remapRowKey(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows,
            long previousRow, long previousKey) {
        checkRowIndex(previousRow, previousRowCount);
        long previousLocal = previous.toLocalOffset(previousRow);
        long previousGlobal = previous.toGlobalOffset(previousKey);
        if (previousLocal != previousKey || previousGlobal != previousRow)
            throw new IllegalArgumentException("rows-slid source update found an invalid previous row mapping");
        // A dropped row's key must not resolve in the next source. Otherwise a different row would
        // silently inherit its identity.
        if (previousRow < droppedHead) {
            if (findRowIndex(next, previousKey, nextRowCount) != -1)
                throw new IllegalArgumentException("rows-slid source update recycled a dropped row key");
            return -1;
        }
        // Example: with droppedHead 10, previous row 25 must sit at next row 15 under the same
        // key.
        long retainedRow = previousRow - droppedHead;
        if (retainedRow >= retainedRows)
            throw new IllegalArgumentException("rows-slid source update retained a row outside its overlap");
        long nextLocal = next.toLocalOffset(retainedRow);
        long nextGlobal = next.toGlobalOffset(previousKey);
        if (nextLocal != previousKey || nextGlobal != retainedRow)
            throw new IllegalArgumentException("rows-slid source update changed a retained row mapping");
        return retainedRow;
    }

    /**
     * Callers pass the column index as previousColumn and the column key as nextColumn. Both
     * sources must map index to key through getLineStart and key back to index through getLineEnd.
     * The width must be positive and unchanged, and range, format and flags must be kept.
     */
    private static void checkColumnEndpoints(OffsetMapper previous, OffsetMapper next,
            long previousColumn, long nextColumn) {
        long previousStart = previous.getLineStart(previousColumn);
        long previousEnd = previous.getLineEnd(nextColumn);
        long nextStart = next.getLineStart(previousColumn);
        long nextEnd = next.getLineEnd(nextColumn);
        if (previousStart != nextColumn || previousEnd != previousColumn
                || nextStart != nextColumn || nextEnd != previousColumn)
            throw new IllegalArgumentException("rows-slid source update changed a column mapping");
        int previousWidth = previous.getLineIndex(previousColumn);
        int nextWidth = next.getLineIndex(previousColumn);
        boolean range = retainsColumnRange(previous, next, previousColumn);
        boolean format = retainsColumnFormat(previous, next, previousColumn);
        boolean flags = retainsColumnFlags(previous, next, previousColumn);
        if (previousWidth <= 0 || nextWidth != previousWidth || !range || !format || !flags)
            throw new IllegalArgumentException("rows-slid source update changed a column width");
    }

    /**
     * The top row moves up by droppedHead and is clamped. A top row that was dropped becomes 0.
     * Example: firstRow 25 with droppedHead 10 gives 15; firstRow 5 gives 0.
     */
    private long slideAnchorRow(OffsetMapper previous, OffsetMapper next, long frameRev,
            long previousRowCount, long nextRowCount, long droppedHead, long retainedRows) {
        if (nextRowCount == 0) return 0;
        long clamped = clampToCount(firstRow < droppedHead ? 0 : firstRow - droppedHead, nextRowCount);
        if (!cellIndexValid || frameRevision != frameRev || rowCount == 0) return clamped;
        long rowId = rowIds[0];
        // The key is used only when the first visible slot really is the top row.
        if (rowId != firstRow) return clamped;
        long remapped = remapRowKey(previous, next, previousRowCount, nextRowCount,
                droppedHead, retainedRows, rowId, rowKeys[0]);
        return remapped == -1 ? 0 : remapped;
    }

    /**
     * A selection whose row or column key does not resolve in the current source breaks the
     * selection invariant, so this throws instead of clearing it. The selection survives only when
     * its row was not dropped.
     */
    private boolean isSelectionRetained(OffsetMapper previous, OffsetMapper next,
            long previousRowCount, long nextRowCount, long previousColumnCount,
            long droppedHead, long retainedRows) {
        if (!selection.isPresent()) return false;
        long selectedRow = selection.getValue();
        long rowIndex = findRowIndex(previous, selectedRow, previousRowCount);
        if (rowIndex == -1) throw new IllegalStateException("selected row key is absent from the current table source");
        long columnIndex = findColumnIndex(previous, anchorRow, previousColumnCount);
        if (columnIndex == -1) throw new IllegalStateException("selected column key is absent from the current table source");
        checkColumnEndpoints(previous, next, columnIndex, anchorRow);
        return remapRowKey(previous, next, previousRowCount, nextRowCount, droppedHead,
                retainedRows, rowIndex, selectedRow) != -1;
    }

    /**
     * A slide promises unchanged contents for retained rows, so any difference in a visible
     * control cell rejects the update. Dropped rows are skipped.
     */
    private void checkSlidControlCells(OffsetMapper previous, long previousRevision,
            OffsetMapper next, long nextRevision, long droppedHead) {
        if (columns.isEmpty() || !cellIndexValid || frameRevision != previousRevision) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            if (rowIndex < droppedHead) continue;
            long retainedIndex = rowIndex - droppedHead;
            long rowKey = rowKeys[i1];
            for (int i2 = 0; i2 < columnCount; i2++) {
                long columnKey = activeColumnSourceKeys[i2];
                ColumnPresentation presentation = presentationAt(columnKey);
                if (presentation == null) continue;
                long columnId = columnIds[i2];
                String diff = cellSnapshot(presentation, previous, previousRevision,
                        rowIndex, rowKey, columnId, columnKey).diff(cellSnapshot(presentation,
                        next, nextRevision, retainedIndex, rowKey, columnId, columnKey));
                if (diff != null) {
                    throw new IllegalStateException("rows-slid source update changed retained control cell at rowKey "
                            + rowKey + ", columnKey " + columnKey + " (" + diff + ")");
                }
            }
        }
    }

    /**
     * Every visible row and column must keep its index-to-key mapping in both directions, and
     * every visible column its width and format.
     */
    private void checkStrictActiveMappings(OffsetMapper previous, OffsetMapper next,
            long frameRev) {
        if (!cellIndexValid || frameRevision != frameRev) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            long rowKey = rowKeys[i1];
            if (next.toLocalOffset(rowIndex) != rowKey
                    || next.toGlobalOffset(rowKey) != rowIndex) {
                throw new IllegalArgumentException("strict source update changed an active row mapping");
            }
        }
        for (int i1 = 0; i1 < columnCount; i1++) {
            long columnIndex = columnIds[i1];
            long columnKey = activeColumnSourceKeys[i1];
            if (next.getLineStart(columnIndex) != columnKey
                    || next.getLineEnd(columnKey) != columnIndex) {
                throw new IllegalArgumentException("strict source update changed an active column mapping");
            }
            int previousWidth = previous.getLineIndex(columnIndex);
            int nextWidth = next.getLineIndex(columnIndex);
            boolean range = retainsColumnRange(previous, next, columnIndex);
            boolean format = retainsColumnFormat(previous, next, columnIndex);
            boolean flags = retainsColumnFlags(previous, next, columnIndex);
            if (previousWidth <= 0 || nextWidth != previousWidth || !range || !format || !flags)
                throw new IllegalArgumentException("strict source update changed an active column width");
        }
    }

    /**
     * Visible cells inside the declared rectangle may change. Every other visible cell must
     * compare equal, so the rectangle has to cover every visible change.
     */
    private void checkStrictControlCells(OffsetMapper previous, long previousRevision,
            OffsetMapper next, long nextRevision, WindowRecord changed) {
        if (columns.isEmpty() || !cellIndexValid || frameRevision != previousRevision) return;
        for (int i1 = 0; i1 < rowCount; i1++) {
            long rowIndex = rowIds[i1];
            long rowKey = rowKeys[i1];
            for (int i2 = 0; i2 < columnCount; i2++) {
                long columnKey = activeColumnSourceKeys[i2];
                ColumnPresentation presentation = presentationAt(columnKey);
                if (presentation == null) continue;
                long columnId = columnIds[i2];
                if (changed.containsCell(rowIndex, columnId)) continue;
                String diff = cellSnapshot(presentation, previous, previousRevision,
                        rowIndex, rowKey, columnId, columnKey).diff(cellSnapshot(presentation,
                        next, nextRevision, rowIndex, rowKey, columnId, columnKey));
                if (diff != null) {
                    throw new IllegalStateException(
                            "strict table source update declared changed rectangle "
                                    + changed + " under-covered the actual source change: "
                                    + "retained control cell differs at rowKey " + rowKey
                                    + ", columnKey " + columnKey + " (" + diff + ")");
                }
            }
        }
    }

    /**
     * A null rectangle throws NullPointerException, and an overflowing end throws
     * ArithmeticException. The end is exclusive, so a rectangle ending exactly at the row or
     * column count is accepted.
     */
    private static void checkChangedRectangle(WindowRecord changed, long rows, long columns) {
        WindowRecord rect = Objects.requireNonNull(changed, "change");
        long rowEnd = Math.addExact(rect.rowStart(), rect.rowSpan());
        long columnEnd = Math.addExact(rect.columnStart(), rect.columnSpan());
        if (rowEnd > rows || columnEnd > columns)
            throw new IllegalArgumentException("strict changed rectangle lies outside the replacement source");
    }

    private void clearPreviousSource() {
        activeTail = null;
        anchorOffset2 = 0;
        focusedCell = null;
    }

    private void clearRetiredSource() {
        retiredSource = null;
        headerOffset2 = 0;
        columnRevision = 0;
        cellRevision = 0;
    }

    /**
     * The top row is kept by key when the first visible slot is the top row. Otherwise the old
     * index is clamped. Example: firstRow 50 in a 20-row source gives 19. An empty source gives 0.
     */
    private long computeAnchorRow(OffsetMapper previous, long rowCountValue) {
        if (rowCountValue == 0) return 0;
        long clamped = clampToCount(firstRow, rowCountValue);
        if (!cellIndexValid || rowCount == 0) return clamped;
        if (rowIds[0] != firstRow) return clamped;
        long found = findRowIndex(previous, rowKeys[0], rowCountValue);
        return found == -1 ? clamped : clampToCount(found, rowCountValue);
    }

    /**
     * Example: anchor 12 in a 5-column source gives 4.
     */
    private long computeAnchorColumn(OffsetMapper previous, long columnCountValue) {
        if (columnCountValue == 0) return 0;
        long min = Math.min(anchorColumnKey, columnCountValue - 1);
        if (!cellIndexValid || columnCount == 0) return min;
        // anchorColumnKey is compared with columnIds, so it holds a column index.
        if (columnIds[0] != anchorColumnKey) return min;
        long found = findColumnIndex(previous, activeColumnSourceKeys[0], columnCountValue);
        return found == -1 ? min : found;
    }

    /**
     * Both the selected row key and the given column key must resolve; an empty table never has a
     * selected cell.
     */
    private boolean hasSelectedCell(OffsetMapper previous, long columnKey,
            long rowCountValue, long columnCountValue) {
        if (!selection.isPresent() || rowCountValue == 0 || columnCountValue == 0)
            return false;
        long rowIndex = findRowIndex(previous, selection.getValue(), rowCountValue);
        long columnIndex = findColumnIndex(previous, columnKey, columnCountValue);
        return rowIndex != -1 && columnIndex != -1;
    }

    /** Resolves the selected column key against the replacement source. */
    private long resolveSelectedColumn(OffsetMapper previous) {
        // Only a reordered source remaps the key; any other source keeps it unchanged.
        if (!selection.isPresent() || !(previous instanceof ReorderedTable reordered))
            return anchorRow;
        return nearestVisibleKey(reordered, anchorRow);
    }

    private long resolveSourceColumn(long columnKey) {
        return source instanceof ReorderedTable reordered
                ? nearestVisibleKey(reordered, columnKey) : columnKey;
    }

    private long requireRowIndex(long rowKey, long rowCountValue) {
        long rowIndex = findRowIndex(source, rowKey, rowCountValue);
        if (rowIndex == -1) {
            throw new InvalidSemanticArgumentException(
                    "unknown row key: " + rowKey + " in live source revision " + liveRevision());
        }
        return rowIndex;
    }

    long requireColumnIndex(long columnKey, long columnCountValue) {
        long columnIndex = findColumnIndex(source, columnKey, columnCountValue);
        if (columnIndex == -1) {
            throw new InvalidSemanticArgumentException(
                    "unknown column key: " + columnKey + " in live source revision " + liveRevision());
        }
        return columnIndex;
    }

    /**
     * -1 means the key is absent. A found index must lie inside the table and map back to the same
     * key, or this throws.
     */
    private static long findRowIndex(OffsetMapper previous, long rowKey,
            long rowCountValue) {
        long rowIndex = previous.toGlobalOffset(rowKey);
        if (rowIndex == -1) return -1;
        checkRowIndex(rowIndex, rowCountValue);
        if (previous.toLocalOffset(rowIndex) != rowKey) {
            throw new IllegalStateException("row key lookup is not its declared inverse");
        }
        return rowIndex;
    }

    static long findColumnIndex(OffsetMapper previous, long columnKey,
            long columnCountValue) {
        // Column keys resolve through getLineEnd and map back through getLineStart.
        long columnIndex = previous.getLineEnd(columnKey);
        if (columnIndex == -1) return -1;
        checkColumnIndex(columnIndex, columnCountValue);
        if (previous.getLineStart(columnIndex) != columnKey) {
            throw new IllegalStateException("column key lookup is not its declared inverse");
        }
        return columnIndex;
    }

    long liveRevision() {
        return revisionOf(source);
    }

    /**
     * Negative revisions are rejected, so the revision checks never see one.
     */
    private static long revisionOf(OffsetMapper mapper) {
        long revision = mapper.revision();
        if (revision < 0) throw new IllegalStateException("source revision must not be negative: " + revision);
        return revision;
    }

    long liveRowCount() {
        return rowCountOf(source);
    }

    private static long rowCountOf(OffsetMapper mapper) {
        long rows = mapper.rowCount();
        if (rows < 0) throw new IllegalStateException("rowCount must not be negative: " + rows);
        return rows;
    }

    long liveColumnCount() {
        return columnCountOf(source);
    }

    static long columnCountOf(OffsetMapper mapper) {
        long columns = mapper.columnCount();
        if (columns < 0) throw new IllegalStateException("columnCount must not be negative: " + columns);
        return columns;
    }

    private static void checkRowIndex(long rowIndex, long rowCountValue) {
        if (rowIndex < 0 || rowIndex >= rowCountValue)
            throw new IndexOutOfBoundsException("row index lies outside the table");
    }

    private static void checkColumnIndex(long columnIndex, long columnCountValue) {
        if (columnIndex < 0 || columnIndex >= columnCountValue)
            throw new IndexOutOfBoundsException("column index lies outside the table");
    }

    private void checkRowSlot(int slot) {
        if (slot < 0 || slot >= rowCount)
            throw new IndexOutOfBoundsException("row slot lies outside the viewport");
    }

    private void checkColumnSlot(int slot) {
        if (slot < 0 || slot >= columnCount)
            throw new IndexOutOfBoundsException("column slot lies outside the viewport");
    }

    private void checkHeaderText(int slot) {
        if (columnOffsets[slot] < 0)
            throw new IllegalStateException("header text has not been appended to the frame");
    }

    private void checkCellText(int slot) {
        if (cellTextOffsets[slot] < 0)
            throw new IllegalStateException("cell text has not been appended to the frame");
    }

    private boolean containsActiveColumn(long columnIndex) {
        for (int i1 = 0; i1 < columnCount; i1++) if (columnIds[i1] == columnIndex) return true;
        return false;
    }

    /**
     * Each slot covers the half-open span from its start to start plus width. For example, start
     * 40 and width 60 cover x 40 to 99. The first match wins, and -1 means no column.
     */
    int columnAt(long x) {
        if (x < 0) return -1;
        for (int i1 = 0; i1 < columnCount; i1++) {
            int start = columnFlags[i1];
            int end = start + columnWidths2[i1];
            if (x >= start && x < end) return i1;
        }
        return -1;
    }

    /**
     * Example: value 12 with count 5 gives 4, and -3 gives 0. A count of 0 always gives 0.
     */
    static long clampToCount(long value, long count) {
        if (count == 0) return 0;
        return Math.max(0, Math.min(value, count - 1));
    }

    static long clampToLast(long value, long count) {
        if (count == 0) return 0;
        return Math.max(0, Math.min(value, count - 1));
    }

    /**
     * Example: Long.MAX_VALUE - 1 plus 5 saturates at Long.MAX_VALUE instead of wrapping.
     */
    static long addSaturated(long value, int delta) {
        try { return Math.addExact(value, delta); }
        catch (ArithmeticException e1) { return delta > 0 ? Long.MAX_VALUE : Long.MIN_VALUE; }
    }

    private static Outcome defaultRange() { return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS); }
    /**
     * With a live range, nothing extra is invalidated; otherwise paint and semantics are
     * invalidated.
     */
    private Outcome currentRange() { return hasLiveRange() ? Outcome.UNCHANGED : defaultRange(); }

    /**
     * Rethrows an Exception or Error without declaring it. A null failure is a no-op.
     */
    private static void rethrowChecked(Throwable failure) {
        try { if (failure instanceof Exception exception) throw exception; if (failure instanceof Error error) throw error; }
        catch (Throwable undeclared) { throw rethrowUnchecked(undeclared); }
    }

    /**
     * Unchecked failures propagate as they are. A checked one is wrapped, and null does nothing.
     */
    private static void rethrowCleanupFailure(Throwable failure) {
        if (failure instanceof RuntimeException runtime) throw runtime;
        if (failure instanceof Error error) throw error;
        if (failure != null) throw new IllegalStateException("active table cell cleanup failed", failure);
    }

}
