package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchCache;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;
import java.util.List;
import java.util.OptionalLong;

/**
 * Windowed table viewer over an {@link OffsetMapper}. Only the columns that
 * fit the viewport are measured and laid out at a time.
 */
public final class VirtualTable extends ContainerElement
        implements ValueProvider, TimedValueProvider, CellSource, HitTester, SpanSource {
    final CellSelection selection = new CellSelection();
    public static final int MAX_WINDOW_COLUMNS = 256;
    public static final int MAX_CELLS = 4096;
    public static final int DEFAULT_VISIBLE_ROWS = 4;
    static final int HEADER_HEIGHT = 9;
    static final int ROW_HEIGHT = 8;
    static final List<RowDecoration> NO_DECORATIONS = List.of();
    static final CellRenderer DEFAULT_RENDERER = new DefaultCellRenderer();
    static final CellEditor DEFAULT_EDITOR = new DefaultCellEditor();
    public static final int DEFAULT_MAX_ROWS = 3;
    private static final String CELL_INDENT = "   ";
    static final int COLUMN_GAP = 4;
    OffsetMapper source;
    private final FillRectBatchCache footerBorderCacheA = new FillRectBatchCache();
    private final AccessibilityHelper accessibilityHelper = new AccessibilityHelper(this);
    private final List<ColumnDefinition> columns;
    private final int maxCellBudget;
    final boolean selectionEnabled;
    final long initialRevision;
    private final ColumnWidthStore columnWidthStore = new ColumnWidthStore();
    PaintState paintState = new PaintState();
    final CellFocusState cellFocusState = new CellFocusState();
    long layoutStamp;
    boolean dirty;
    private boolean layoutPending;
    SelectionHandler selectionHandler;
    private FocusState focusState = FocusState.NONE;
    private boolean suppressSelectionScroll;
    IntentHandler tailAttachment;
    CellRenderer cellRenderer;
    final RangeRequest rangeRequest = new RangeRequest();
    private final WidthDistributor columnSortState = new WidthDistributor();
    VirtualColumnOrder columnKeys = VirtualColumnOrder.natural();
    HiddenColumnSet columnOrder = HiddenColumnSet.none();
    final int minColumnWidth;
    final boolean allowSorting;
    final boolean rowHeadersVisible;
    final SelectionController selectionController;
    final boolean hasRowNumbers;
    final boolean stretchColumns;
    boolean followLive;
    private final PressTracker state = new PressTracker(this);
    private boolean activeEventHandler;
    private long activeSourceKey;
    private AttachMode attachMode = AttachMode.NONE;
    boolean activeAnchorColumnKey;
    long selectedColumn;
    long scrollRow;
    long firstVisible;
    private final ColumnRail columnRail = new ColumnRail(this);
    ScrollMarks scrollMarks = ScrollMarks.empty();
    private final ColumnDragController dragController = new ColumnDragController(this);
    private boolean hasPendingAnchor;
    private long pendingAnchorKey;
    private long pendingColumnStableId;
    private int[] cellMask = new int[0];
    long[] columnIds = new long[0];
    long[] activeColumnSourceKeys = new long[0];
    int[] columnFlags = new int[0];
    int[] columnWidths2 = new int[0];
    long frameRevision;
    boolean columnSortActive;
    int headerRowCount;
    int columnCount;
    int dragView;

    private SemanticId activeCellId(long rowKey, long columnKey, String part) {
        // Path segments are activeCell, rowKey, the row key, columnKey, the column key, then part.
        return semanticId().child("activeCell").child("rowKey").child(Long.toString(rowKey))
                .child("columnKey").child(Long.toString(columnKey)).child(part);
    }

    private void refreshVisibleRange(long first, int rows, boolean fullLayout) {
        if (fullLayout) {
            firstVisible = 0L;
            // layoutRows writes first entries from index 0, so capacity must be ensured
            // beforehand.
            ensureWindowCapacity(Math.toIntExact(first));
            columnCount = layoutRows(source, first, rows, columnIds, activeColumnSourceKeys, columnFlags, columnWidths2);
            onWindowLaidOut();
            return;
        }

        int last = fillVisibleRows(first, rows);
        // The window reaches the end but leaves space: slide it back to fill.
        if (firstVisible + columnCount == first && last < rows && firstVisible > 0L) {
            long start = scanBackward(first - 1L, rows);
            if (start < firstVisible) {
                firstVisible = start;
                last = fillVisibleRows(first, rows);
            }
        }
        adjustTrailingRow(source, columnIds, columnFlags, columnWidths2, columnCount, firstVisible, first, rows, last);
        onWindowLaidOut();
    }

    private boolean fitsWithin(OffsetMapper source, long first, int rows) {
        return isWithinBounds(first, rows, sumSizesUpTo(source, first, rows));
    }

    private static boolean isWithinBounds(long first, int rows, long total) {
        // A total of -1 marks that the entries did not fit, and the total >= 0 check rejects it.
        return total >= 0L && first <= rows && total <= rows;
    }

    private long sumSizesUpTo(OffsetMapper source, long endExclusive, int rows) {
        // 256 matches the window cap used by fillVisibleRows and scanBackward.
        if (endExclusive > 256L || endExclusive > rows) {
            return -1L;
        }
        if (hasRowNumbers) {
            return sumSizesCapped(source, endExclusive, rows);
        }

        long total = 0L;
        for (long i = 0L; i < endExclusive; i++) {
            total += rowSizeAt(source, i);
            if (total > rows) {
                return -1L;
            }
        }
        return total;
    }

    private long sumSizesCapped(OffsetMapper source, long endExclusive, int rows) {
        // With no cell model the sizes count as 0, so any range within the limits fits.
        if (cellModelOf(source) == null) {
            return 0L;
        }

        long total = 0L;
        for (long i = 0L; i < endExclusive; i++) {
            total += columnSizeAt(source, i);
            if (total > rows) {
                return -1L;
            }
        }
        return total;
    }

    private void setWrapped(boolean wrapped) {
        if (state.pressedIndex != -1) {
            int width = getBounds().width();
            // A cached press is stale once size, revision, first column or wrap mode changes.
            boolean widthChanged = state.cachedWidth != width;
            boolean revisionChanged = state.frameRevision != frameRevision;
            boolean columnChanged = state.cacheTopIndex != firstVisible;
            boolean wrapChanged = followLive != wrapped &&
                            !state.wrapThrottled && (hasRowNumbers || allowSorting);
            if (widthChanged || revisionChanged || columnChanged || wrapChanged) {
                state.clearPressState();
            }
        }
        followLive = wrapped;
        if (!wrapped) {
            return;
        }
        firstVisible = 0L;
        columnRail.refresh();
    }

    private int layoutRows(OffsetMapper source, long first, int rows, long[] indices,
                           long[] sourceRows, int[] offsets, int[] sizes) {
        // Lays out every entry from 0, so first must fit an int and the arrays must already hold
        // first slots.
        int count = Math.toIntExact(first);
        long total = 0L;
        for (int i = 0; i < count; i++) {
            total += rowSizeAt(source, i);
        }
        long cumulative = 0L;
        int start = 0;
        // Direct layout places entries at their cumulative sizes and stretches the last one to
        // rows. Otherwise the ends are scaled to rows by clampStart and then adjusted by
        // distributeWidths.
        boolean directLayout = (!hasRowNumbers && !allowSorting)
                || (hasRowNumbers && !stretchColumns && total <= rows);
        for (int i = 0; i < count; i++) {
            long row = i;
            long sourceRow = source.columnKeyAt(row);
            cumulative += rowSizeAt(source, row);
            int end = clampStart(cumulative, total, i + 1, count, rows);
            if (directLayout) {
                end = i == count - 1 ? rows : Math.toIntExact(cumulative);
            }
            indices[i] = row;
            sourceRows[i] = sourceRow;
            offsets[i] = start;
            sizes[i] = end - start;
            start = end;
        }
        if (directLayout) {
            clampLastRow(source, indices, sizes, count);
        } else {
            distributeWidths(source, indices, offsets, sizes, count, rows);
        }
        return count;
    }

    private void distributeWidths(OffsetMapper source, long[] indices,
                                  int[] offsets, int[] sizes, int count,
                                  int rows) {
        if (cellModelOf(source) == null) {
            return;
        }
        columnSortState.ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            long row = indices[i];
            int required = rowSizeAt(source, row);
            int current = columnSizeAt(source, row);
            int ceiling = spanAt(source, row);
            columnSortState.setEntry(i, required, current, ceiling);
        }
        // Sizes are left as computed when the distributor reports nothing to do.
        if (!columnSortState.needsDistribution(sizes, count)) {
            return;
        }
        columnSortState.distribute(offsets, sizes, count, rows);
    }

    private void clampLastRow(OffsetMapper source, long[] indices, int[] sizes, int count) {
        // The last entry is capped at its span. With no entries or no cell model, sizes stay as
        // laid out.
        if (count == 0 || cellModelOf(source) == null) {
            return;
        }
        int last = count - 1;
        sizes[last] = Math.min(spanAt(source, indices[last]), sizes[last]);
    }

    /**
     * Proportional end of an entry, kept so that every earlier entry gets at
     * least one unit and every later one still fits.
     */
    static int clampStart(long cumulative, long total, int previous, int count, int rows) {
        // The end of entry i is kept at least i + 1, so every earlier entry has one unit. It is
        // kept at most rows - (count - i - 1), so each later entry can still get one. Example:
        // sizes 1, 1, 2 over 8 rows give ends 2, 4, 8.
        return Math.min(rows - (count - previous), Math.max(previous,
                scaledFloor(cumulative, rows, total)));
    }

    /** Returns {@code floor(numerator * scale / denominator)} without overflowing the product. */
    static int scaledFloor(long numerator, int scale, long denominator) {
        // Binary long multiplication over the bits of scale, so numerator * scale is never formed.
        // Bits 30 to 0 cover every non-negative int. Because numerator <= denominator, the
        // remainder stays below three times the denominator and the quotient never exceeds scale.
        // Example: 3 * 10 / 4 gives 7. A zero denominator or a numerator above it throws instead.
        if (numerator >= 0L && numerator <= denominator && scale >= 0 && denominator > 0L) {
            long quotient = 0L;
            long remainder = 0L;
            for (int bit = 30; bit >= 0; bit--) {
                quotient *= 2L;
                remainder *= 2L;
                if ((scale & 1 << bit) != 0) {
                    remainder += numerator;
                }
                if (remainder >= denominator) {
                    quotient += remainder / denominator;
                    remainder %= denominator;
                }
            }
            return Math.toIntExact(quotient);
        }
        throw new IllegalArgumentException("scaled floor requires a bounded non-negative ratio");
    }

    /**
     * Gives the unused space at the end of a window that reaches the last
     * entry either to all entries in proportion or to the trailing one.
     */
    private void adjustTrailingRow(OffsetMapper source, long[] indices,
                                   int[] offsets, int[] sizes, int count,
                                   long previous, long first, int rows, int used) {
        if (count == 0 || used >= rows) {
            return;
        }
        // Only a window that ends at the last entry gets the unused space.
        if (previous + count != first) {
            return;
        }
        // Only a window covering every entry from 0 is spread proportionally. Any other window
        // gives all the leftover space to its trailing entry, capped at that entry's span.
        boolean pure = previous == 0L && count == first;
        if (allowSorting && pure) {
            redistribute(offsets, sizes, count, rows, used);
            distributeWidths(source, indices, offsets, sizes, count, rows);
        } else {
            sizes[count - 1] += rows - used;
            clampLastRow(source, indices, sizes, count);
        }
    }

    /**
     * Spreads the free space over all entries in proportion to their sizes,
     * rounding on the running total so no space is lost.
     */
    static void redistribute(int[] offsets, int[] sizes, int count,
                             int rows, int used) {
        int freeSpace = rows - used;
        long width = 0L;
        long left = 0L;
        long line = 0L;
        for (int i = 0; i < count; i++) {
            offsets[i] = Math.toIntExact(line);
            int inherent = sizes[i];
            width += inherent;
            // Rounds on the running prefix, not per entry, so the added amounts sum exactly to
            // freeSpace once width reaches used. Example: sizes 2, 3 with used 5 and rows 8 become
            // 3 and 5, at offsets 0 and 3.
            long prefix = freeSpace * width / used;
            long size = inherent + (prefix - left);
            sizes[i] = Math.toIntExact(size);
            left = prefix;
            line += size;
        }
    }

    private int fillVisibleRows(long first, int rows) {
        // At most 256 entries are filled. Each entry is cut to the space left, and used never
        // exceeds rows. columnFlags holds each entry's offset.
        int limit = Math.toIntExact(Math.min(first - firstVisible, 256L));
        int used = 0;
        int columns = 0;
        while (columns < limit && used < rows) {
            long absolute = firstVisible + columns;
            int next = rowSizeAt(source, absolute);
            ensureWindowCapacity(columns + 1);
            int size = Math.toIntExact(Math.min(rows - used, next));
            long sourceRow = source.columnKeyAt(absolute);
            columnIds[columns] = absolute;
            activeColumnSourceKeys[columns] = sourceRow;
            columnFlags[columns] = Math.toIntExact(used);
            columnWidths2[columns] = size;
            used = Math.toIntExact(Math.min((long) used + next, rows));
            columns++;
        }
        columnCount = columns;
        return used;
    }

    private void invalidateLayout() {
        layoutPending = true;
        // dirty is cleared while the layout is marked pending.
        dirty = false;
        accessibilityHelper.reset();
    }

    private int computeFullRows() {
        return computeRowCount(getBounds().height(), rowHeight(), followLive);
    }

    final int visibleRowCount() {
        int full = computeFullRows();
        // The row cap applies only while sorting is active and the window has columns.
        // visibleRowCount counts full rows, while visibleRowsCapacity counts partial ones.
        if (columnSortActive && columnCount != 0) {
            return Math.min(full, pinnedRowLimit());
        }
        return full;
    }

    private int computeExactRows() {
        return computeVisibleRows(getBounds().height(), rowHeight(), followLive);
    }

    int visibleRowsCapacity() {
        int exact = computeExactRows();
        if (columnSortActive && columnCount != 0) {
            return Math.min(exact, pinnedRowLimit());
        }
        return exact;
    }

    private int pinnedRowLimit() {
        return maxRowsForBudget(columnCount);
    }

    private int maxRowsForBudget(int cols) {
        int denominator = Math.max(1, cols);
        int rows = cellBudget() / denominator;
        if (!columns.isEmpty()) {
            int boundedCols = Math.min(denominator, columns.size());
            rows = Math.min(rows, maxCellBudget / boundedCols);
        }
        if (!retainsAllRows()) {
            return rows;
        }
        // Keeps the retained node count below 65535.
        return Math.min(rows, Math.max(1, Math.min(rows, 65_535 / (denominator + 2)) - 2));
    }

    private void updateScrollAnchor(long selected, long selectedColumn, long first) {
        if (getBounds().isEmpty()) {
            // Without bounds, remember the cell by key and re-anchor once laid out.
            captureAnchor(selected, selectedColumn);
            return;
        }

        hasPendingAnchor = false;

        // Checked before the scroll state changes. firstVisible is only recomputed when the column
        // was off-window.
        boolean alreadyVisible = containsActiveColumn(selectedColumn);
        int requested = visibleRowsCapacity();
        int scrollRows = requested;
        ColumnLocator runtime = asRowModel(source);
        if (runtime != null) {
            int cappedRows = visibleRowCount();
            int viewportSize = visibleLineCount();
            scrollRows = alignAnchorRow(runtime, selected, scrollRow, first,
                    cappedRows, scrollRows, viewportSize);
        }
        scrollRow = alignScroll(selected, scrollRow, first, scrollRows);
        if (!alreadyVisible) {
            firstVisible = computeFirstColumn(selectedColumn);
        }
    }

    private static long alignScroll(long selected, long scroll, long first, int rows) {
        // Reveal is given at least one row even when no rows fit.
        return clampToCount(ScrollMath.reveal(selected, scroll, Math.max(1, rows)), first);
    }

    private long alignedStart(long row) {
        return alignDown(row, rowSpan(row));
    }

    private static long alignDown(long row, int span) {
        if (row <= 0L) {
            return 0L;
        }
        // Moves back one span from row and clamps to 0. Example: row 10 with span 3 gives 7. A
        // span below 1 counts as 1.
        return clampToCount(row - 1L - Math.max(1, span) + 1L, row);
    }

    private long resolveScrollOffset(long scroll, long first) {
        Rect bounds = getBounds();
        if (activeAnchorColumnKey && !bounds.isEmpty()) {
            // Attached to the tail: keep the last rows in view.
            return alignedStart(first);
        }
        return scroll;
    }

    private long applyAnchoredWindow(
            OffsetMapper source,
            long revision,
            long first,
            long requestedColumns,
            long firstLineRow,
            long column
    ) {
        applyWindow(source, revision, first, requestedColumns, firstLineRow, column);
        Rect bounds = getBounds();
        if (activeAnchorColumnKey && !bounds.isEmpty()) {
            // Attached to the tail: realign once the window knows the tail's span.
            long tailRow = alignDown(first, tailSpan(cellFocusState, source));
            if (tailRow != cellFocusState.firstRow) {
                applyWindow(source, revision, first, requestedColumns, tailRow, column);
            }
            return cellFocusState.firstRow;
        }
        return cellFocusState.firstRow;
    }

    private void applyScrollAnchor(long first) {
        scrollRow = resolveScrollOffset(scrollRow, first);
    }

    private void captureAnchor(long selected, long selectedColumn) {
        hasPendingAnchor = true;
        pendingAnchorKey = source.rowKeyAt(selected);
        pendingColumnStableId = source.columnKeyAt(selectedColumn);
    }

    private void restoreAnchor(long first, long columnCount) {
        if (!hasPendingAnchor || getBounds().isEmpty()) {
            return;
        }

        hasPendingAnchor = false;
        long restoredRow = source.rowIndexOf(pendingAnchorKey);
        long restoredColumn = source.columnIndexOf(pendingColumnStableId);
        // A key whose index is gone (-1) or now out of range drops the anchor silently.
        if (restoredRow >= 0L && restoredRow < first
                && restoredColumn >= 0L && restoredColumn < columnCount) {
            updateScrollAnchor(restoredRow, restoredColumn, first);
        }
    }

    private long computeFirstColumn(long selected) {
        long columnTotal = liveColumnCount();
        int width = clampRowCount(getBounds().width());
        if (fitsWithin(source, columnTotal, width)) {
            return 0L;
        }

        // If every column fits, the window starts at 0. A column left of the window becomes the
        // first one. Otherwise the scan back makes the selected column the last that fits.
        if (selected <= firstVisible) {
            return selected;
        }
        return scanBackward(selected, width);
    }

    private long scanBackward(long selected, int rows) {
        return scanBackward(source, selected, rows);
    }

    private long scanBackward(OffsetMapper source, long selected, int rows) {
        long total = 0L;
        long row = selected;
        for (int i = 0; i < 256; i++) {
            total += rowSizeAt(source, row);
            if (total > rows) {
                // Starts just after the entry that overflowed, but never after selected. A single
                // entry wider than rows still starts at itself. Example: sizes 2, 2, 2, rows 5 and
                // selected 2 give a start of 1.
                return Math.min(selected, Math.addExact(row, 1L));
            }
            if (row == 0L) {
                return 0L;
            }
            row--;
        }
        // 256 entries fitted without overflow, so the window starts at the last one counted.
        return Math.addExact(row, 1L);
    }

    // Selection ------------------------------------------------------------

    /** Selects a cell for a gesture of the given kind. */
    private Outcome selectCellWithKind(
            long row, long column, SelectionOrigin selection
    ) {
        return selectionController.select(this, row, column, selection, selection.label());
    }

    /** Selects a cell without a gesture. */
    private Outcome selectNamedCell(
            long row, long column, String role
    ) {
        return selectionController.select(this, row, column, null, role);
    }

    /**
     * Moves the cell selection, scrolls it into view and, for a gesture,
     * schedules one selection intent.
     */
    private Outcome applySelection(
            long selected, long selectedColumn, SelectionOrigin kind, String role
    ) {
        long first = liveRowCount();
        long cols = liveColumnCount();
        // Both indices are validated before any state changes, so a bad index leaves the selection
        // untouched.
        long requestedRow = requireRowIndex(selected, first);
        long requestedColumn = requireColumnIndex(selectedColumn, cols);
        boolean previousSelected = selection.isPresent();
        long previousRow = selection.getValue();
        long previousColumn = this.selectedColumn;
        long previousFirst = scrollRow;
        long previousStart = firstVisible;
        boolean pendingAnchor = hasPendingAnchor;
        long anchorStableKey = pendingAnchorKey;
        long anchorColumnStableId = pendingColumnStableId;

        selection.setValue(selected);
        this.selectedColumn = selectedColumn;
        notifySelectionChanged(previousSelected, previousRow, selected);
        if (!suppressSelectionScroll) {
            updateScrollAnchor(requestedRow, requestedColumn, first);
        }

        boolean changed = !previousSelected
                || previousRow != selected
                || previousColumn != selectedColumn
                || previousFirst != scrollRow
                || previousStart != firstVisible;
        // A call without a gesture that moved nothing skips the window rebuild and the intent.
        if (kind == null && !changed) {
            return Outcome.NONE;
        }
        if (hasActiveRows()) {
            ResolvedPresentation presentation;
            // Selection, scroll and anchor were already changed above. Any failure while
            // rebuilding the window is rolled back to the snapshot taken before, including the
            // pending anchor that updateScrollAnchor may have set or cleared.
            try {
                long revision = liveRevision();
                applyWindow(source, revision, first, cols, scrollRow, firstVisible);
                presentation = resolvePresentation(
                        cellFocusState, source, null, false);
            } catch (RuntimeException | Error repairFailure) {
                // Restore the previous selection and window before rethrowing.
                scrollRow = previousFirst;
                firstVisible = previousStart;
                selection.restore(previousSelected, previousRow);
                selection.notifyChanged();
                this.selectedColumn = previousColumn;
                hasPendingAnchor = pendingAnchor;
                pendingAnchorKey = anchorStableKey;
                pendingColumnStableId = anchorColumnStableId;
                throw repairFailure;
            }
            // Mask and plan are applied only after both the window and the presentation have
            // succeeded.
            applyMask(presentation.mask);
            applyPlan(presentation.plan);
        }
        if (kind != null) {
            OptionalLong prior = previousSelected ? OptionalLong.of(previousRow) : OptionalLong.empty();
            OptionalLong priorColumn = previousSelected ? OptionalLong.of(previousColumn) : OptionalLong.empty();
            SelectionHandler handler = selectionHandler;
            SelectionIntent intent = new SelectionIntent(
                    prior, priorColumn, selected, selectedColumn,
                    kind, focusState.isExtending(), focusState.isToggling(), focusState.isKeyboard());
            SelectionEvent event =
                    new SelectionEvent(handler, intent);
            enqueueIntent("selectCell:" + role, selected, event);
        }
        return currentRange();
    }

    /** Detaches the window from the tail and reports it. */
    Outcome warnStaleWrite(String role) {
        // Only a table that is attached reports a change and enqueues the detach intent.
        if (!activeAnchorColumnKey) {
            return Outcome.NONE;
        }
        activeAnchorColumnKey = false;
        enqueueIntent("tailAttachment:" + role, 0L,
                new IntentRunnable(
                        tailAttachment,
                        new TailAttachmentPayload(true, false)));
        return Outcome.CHANGED;
    }

    private Outcome attachTailSemantic() {
        if (activeAnchorColumnKey) {
            return Outcome.NONE;
        }
        // The handler is read before setTailActive, so the intent goes to the handler that was
        // current when the call began.
        IntentHandler previous = tailAttachment;
        Outcome outcome = setTailActive(true);
        enqueueIntent("tailAttachment:semantic", 0L,
                new IntentRunnable(
                        previous,
                        new TailAttachmentPayload(false, true)));
        return outcome;
    }

    private Outcome setTailActive(boolean active) {
        if (activeAnchorColumnKey == active) {
            return Outcome.NONE;
        }
        activeAnchorColumnKey = active;
        // Detaching never scrolls. Attaching scrolls only when the tail start differs from the
        // current row, and reports CHANGED either way.
        if (!active) {
            return Outcome.CHANGED;
        }
        long first = liveRowCount();
        long topRow = resolveScrollOffset(scrollRow, first);
        if (topRow == scrollRow) {
            return Outcome.CHANGED;
        }
        long cols = liveColumnCount();
        return scrollTo(topRow, firstVisible, first, cols)
                .and(Outcome.CHANGED);
    }

    /** Commits pending edits and, with a selection, republishes it. */
    final Outcome flushEdits() {
        // The active editor is committed before pending edits are drained, so its value is
        // included.
        commitActiveEditor();
        Outcome outcome = drainPendingEdits();
        if (!selection.isPresent()) {
            return outcome;
        }
        selection.revalidate();
        selection.notifyChanged();
        return defaultRange().and(outcome);
    }

    private Outcome setColumnWidth2(long column, int width) {
        // The width is checked before the key, so a width below the minimum throws even for an
        // unknown column.
        if (width < minColumnWidth) {
            throw new IllegalArgumentException(
                    "column width must be at least the authored minimum "
                            + minColumnWidth + ": " + width);
        }
        checkColumnKey(column);
        return applyColumnWidth(column, resolveColumnWidth(column, width));
    }

    /** Applies the current column order and hidden set to a source. */
    private OffsetMapper resolveRevision(OffsetMapper source) {
        ReorderedTable wrapped = ReorderedTable.createWithHidden(source, columnKeys, columnOrder);
        // A null result means no wrapper is needed, so the raw source is used.
        return wrapped == null ? source : wrapped;
    }

    private static VirtualColumnOrder columnKeysOf(OffsetMapper source) {
        return source instanceof ReorderedTable reordered ? reordered.getViewOrder() : VirtualColumnOrder.natural();
    }

    /**
     * Returns the key itself while it is still visible, else the nearest
     * visible key after it in the source order, else the nearest before it.
     */
    private static long nearestVisibleKey(ReorderedTable previous, long oldKey) {
        // Example: when a hidden key has visible neighbours on both sides in the source order, the
        // one after it wins. A key missing from the source order is returned unchanged.
        if (previous.columnIndexOf(oldKey) != -1L) {
            return oldKey;
        }

        VirtualColumnOrder sourceOrder = previous.getSourceOrder();
        int width = sourceOrder.size();
        int position = 0;
        while (position < width && sourceOrder.keyAt(position) != oldKey) {
            position++;
        }
        if (position == width) {
            return oldKey;
        }
        for (int i = position + 1; i < width; i++) {
            long key = sourceOrder.keyAt(i);
            if (previous.columnIndexOf(key) != -1L) {
                return key;
            }
        }
        for (int i = position - 1; i >= 0; i--) {
            long key = sourceOrder.keyAt(i);
            if (previous.columnIndexOf(key) != -1L) {
                return key;
            }
        }
        return oldKey;
    }

    private void checkColumnKey(long key) {
        OffsetMapper source = rawSource();
        // Checked against rawSource(), not the current reordered view.
        if (findColumnIndex(source, key, columnCountOf(source)) != -1L) {
            return;
        }
        throw new InvalidSemanticArgumentException(
                "unknown column key: " + key
                        + " in live source revision " + liveRevision());
    }

    /** For a reordered source, moves the column key into the record's last slot. */
    private static WindowRecord withColumnKey(
            WindowRecord frozen, OffsetMapper provider, long column) {
        if (!(provider instanceof ReorderedTable)) {
            return frozen;
        }
        long selected = frozen.row();
        long originalColumn = frozen.column();
        // The third field is zeroed and the given column goes into the last one.
        return new WindowRecord(selected, originalColumn, 0L, column);
    }

    /**
     * Sets a new column order and hidden set. When the visible columns change,
     * the window, selection and presentation are rebuilt against the new view.
     */
    private Outcome updateColumnModel(VirtualColumnOrder order, HiddenColumnSet hidden) {
        if (order.equals(columnKeys) && hidden.equals(columnOrder)) {
            return Outcome.NONE;
        }
        OffsetMapper previous = rawSource();
        ReorderedTable replacement = ReorderedTable.createWithHidden(previous, order, hidden);
        OffsetMapper next = replacement == null ? previous : replacement;
        // Compared against the current view rather than the raw source, so a change to the hidden
        // set alone can still rebuild.
        VirtualColumnOrder previousOrder = columnKeysOf(source);
        VirtualColumnOrder nextOrder = columnKeysOf(next);

        columnKeys = order;
        columnOrder = hidden;
        // The column order and hidden set are stored even when the visible order is unchanged. In
        // that case only the source is replaced and no window is rebuilt.
        if (nextOrder.equals(previousOrder)) {
            // Same visible columns: only the source is swapped.
            source = next;
            accessibilityHelper.reset();
            return Outcome.NONE;
        }

        // Press handling is released and suspended while the window is rebuilt against the next
        // source, and resumed only after headers and body are rebuilt.
        Outcome released = state.release(false);
        state.suspend();
        long rowRevision = revisionOf(next);
        long rowTotal = rowCountOf(next);
        long cols = columnCountOf(next);
        // Keeps the first column within the new column count, or at 0 when no columns remain.
        long firstColumn = cols == 0L ? 0L : Math.min(firstVisible, cols - 1L);
        long selected = resolveSelectedColumn(next);
        boolean hasSelection = hasSelectedCell(next, selected, rowTotal, cols);
        ResolvedPresentation presentation = null;
        if (hasActiveRows()) {
            applyWindow(next, rowRevision, rowTotal, cols, scrollRow, firstColumn);
            presentation = resolvePresentation(cellFocusState, next, null, true);
        }
        // The presentation is resolved against next before the source is swapped. It is applied
        // only after headers and body have been rebuilt.
        source = next;

        Outcome range = resolveRangeRequest();
        rebuildHeaders();
        rebuildBody();
        accessibilityHelper.reset();
        state.resume();
        firstVisible = firstColumn;
        selectedColumn = selected;
        selection.setPresent(hasSelection);
        if (columns.isEmpty()) {
            columnSortActive = false;
            headerRowCount = 0;
            columnCount = 0;
            dragView = 0;
        }
        if (presentation != null) {
            applyMask(presentation.mask);
            applyPlan(presentation.plan);
        }

        return currentRange()
                .and(range)
                .and(released);
    }

    /** Serves a pending range request by re-applying the current window. */
    final Outcome refreshRange() {
        if (rangeRequest.isEmpty()) {
            return Outcome.NONE;
        }
        // The request is cleared before any work, so a failure below does not leave it pending.
        rangeRequest.clear();
        if (!hasActiveRows()) {
            return defaultRange();
        }
        long first = liveRowCount();
        long cols = liveColumnCount();
        long revision = liveRevision();
        applyWindow(source, revision, first, cols, scrollRow, firstVisible);
        ResolvedPresentation presentation = resolvePresentation(
                cellFocusState, source, null, false);
        applyMask(presentation.mask);
        applyPlan(presentation.plan);
        return Outcome.REFRESHED;
    }

    /** Sets or clears the pending attach on a column. */
    private Outcome setPendingAttach(
            boolean active, long sourceKey, AttachMode kind
    ) {
        if (!active) {
            // Clearing when nothing is pending changes nothing.
            if (!activeEventHandler) {
                return Outcome.NONE;
            }
            activeEventHandler = false;
            return defaultRange();
        }

        // The key is validated before activation and throws InvalidSemanticArgumentException when
        // unknown. A repeat of the same key and mode is a no-op.
        checkColumnKey(sourceKey);
        if (activeEventHandler && activeSourceKey == sourceKey
                && attachMode == kind) {
            return Outcome.NONE;
        }
        activeEventHandler = true;
        activeSourceKey = sourceKey;
        attachMode = kind;
        return defaultRange();
    }

    private void acceptRevision(OffsetMapper source) {
        // The tail is unwrapped first, so the retarget and the key lookup see the underlying
        // source.
        source = unwrapTail(source);
        if (!rangeRequest.isEmpty()) {
            rangeRequest.retarget(source);
        }
        if (!activeEventHandler) {
            return;
        }
        // Drop the pending attach once its column is gone.
        if (source.columnIndexOf(activeSourceKey) == -1L) {
            activeEventHandler = false;
        }
    }
}
