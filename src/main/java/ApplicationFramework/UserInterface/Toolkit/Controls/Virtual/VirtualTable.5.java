package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Clipboard2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextStore;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeSpec;
import java.util.Objects;
import java.util.OptionalLong;

public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource
{
    public static final int PINNED_CELL_FLAG = 256;
    public static final int SELECTED_CELL_FLAG = 4096;
    public static final int DEFAULT_PADDING = 4;
    public static final int DEFAULT_ROW_HEIGHT = 16;

    OffsetMapper source;

    static final int DEFAULT_BORDER2 = 9;
    static final int COLUMN_FLAG_BITS = 8;

    static final CellEventHandler DEFAULT_STRATEGY = new DefaultCellEventHandler();
    static final CellChangeListener DEFAULT_ADAPTER = new DefaultCellChangeListener();
    static final GridIntentHandler DEFAULT_CONSTRAINTS = new DefaultGridIntentHandler();
    static final long NO_KEY = -1L;

    static final long MIN_LONG_OFFSET = Long.MIN_VALUE;
    public static final int DEFAULT_ROWS = 3;
    private static final String INDENT = "   ";
    private static final int NO_ROW = -1;

    static final int MIN_SPAN = 4;
    public static final int MAX_ROWS = 1 << 16;

    final CapacityMath columnRegistry = new CapacityMath();

    private final TextStore textSource;
    private TextBuilder textBuilder = new TextBuilder(0);
    final long maxKey;

    private final VirtualCellContext selectionState = new VirtualCellContext();
    final TreeNodeBuffers cellFocusState = new TreeNodeBuffers();

    long activeEditorRevision;
    private boolean hasPendingRow;
    private long lastMeasureTime;

    private final SelectionState pendingChanges = new SelectionState();

    private long contentHeight;

    final OffsetWindow cellMeasure = new OffsetWindow();
    private SelectionCause focusState = SelectionCause.NONE;

    final IntLongSortedMap columnWidths = new IntLongSortedMap();
    GridIntentHandler columnOrderHandler;
    private RowEventListener keyboardHandler;

    private final PressTracker columnWidthCache = new PressTracker();

    HiddenColumnSet columnOrder = HiddenColumnSet.defaults();

    final int maxRows;

    final boolean allowsSort;

    private final boolean hasHeaderRow;

    boolean scrollSuppressed;

    private final VirtualTableHeaderInteraction cellIndex = new VirtualTableHeaderInteraction(this);
    private boolean columnSortActive;
    private long attachKey;
    private SortDirection attachMode = SortDirection.ASCENDING;

    long firstRow;

    long anchorColumnKey;
    private final ScrollRailPair clipRegions = new ScrollRailPair(this);
    private final RowTextRenderer adjuster = new RowTextRenderer(this);
    private boolean layoutDirty;

    long[] rowKeys = new long[0];
    private int[] columnWidths3 = new int[0];
    long[] columnIds = new long[0];

    long[] activeColumnSourceKeys = new long[0];
    private ColumnWidthCache cellRenderContext;
    private TextMeasurer2 renderContext;
    private ThemeSpec themeData;
    private int cachedFlag;

    int rowCount;
    int columnCount;
    int activeSpanCount;
    private int headerOffset;

    private final SnapshotTracker treeListener = new SnapshotTracker(this);

    Clipboard2 clipboard() { return currentClipboard(); }

    void postTask(String attribute, long key, Runnable task) {
        postDiagnosticTask(attribute, key, task);
    }

    Theme getTheme() { return currentTheme(); }

    private static ColumnWidthSpec columnWidthSpec(OffsetMapper source, long columnKey) {
        if (unwrapTail(source) instanceof VirtualRowHeightSource cwSpec)
            return cwSpec.getRowHeightSpec(columnKeyFor(source, columnKey));
        return null;
    }

    private static boolean sameWidthSpec(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        return Objects.equals(columnWidthSpec(source, columnKey), columnWidthSpec(rNew, columnKey));
    }

    /**
     * Resolves the width first and clamps it second, so tracked and spec widths still respect the
     * bounds.
     */
    int columnWidth(OffsetMapper source, long columnKey) {
        return clampWidth(source, columnKey, resolveColumnWidth(source, columnKey));
    }

    /// A tracked width, when present, replaces the source or measured width.
    private int resolveColumnWidth(OffsetMapper source, long columnKey) {
        // The source width must be positive or the lookup fails with IllegalStateException. With a
        // spacing of 4, a source width of 40 becomes 44.
        int eWidth = source.getLineIndex(columnKey);
        if (eWidth <= 0)
            throw new IllegalStateException(
                "column width must be positive at index " + columnKey);
        int delta = spacingFor(source, columnKey);
        int width = addCapped(eWidth, delta);
        // A spec width replaces the padded width outright and gets no spacing added.
        ColumnWidthSpec cwSpec = columnWidthSpec(source, columnKey);
        if (cwSpec != null)
            width = widthFromSpec(source, columnKey, cwSpec);
        if (columnWidths.isEmpty())
            return width;
        long columnIndex = source.getLineStart(columnKey);
        // A tracked width of 0 counts as no entry. Any other tracked width wins and is padded
        // again, so a tracked 100 with spacing 4 gives 104.
        int tracked = columnWidths.getOrDefault(columnIndex, 0);
        if (tracked == 0)
            return width;
        return addCapped(tracked, delta);
    }

    private int widthFromSpec(OffsetMapper source, long columnKey, ColumnWidthSpec cwSpec) {
        if (cellRenderContext == null) {
            cellRenderContext = new ColumnWidthCache();
            if (themeData != null)
                cellRenderContext.updateContext(renderContext, themeData);
        }
        OffsetMapper cellStrategy = unwrapTail(source);
        long columnIndex = columnKeyFor(source, columnKey);
        return cellRenderContext.measureColumnWidth(cellStrategy, columnIndex, cwSpec);
    }

    private int clampWidth(OffsetMapper source, long columnKey, int width) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return width;
        int maxShare = minColumnWidth(source, columnKey);
        int maxWidth = maxColumnWidth(source, columnKey);
        // The maximum is applied last, so it wins over the minimum. With min 20 and max 60, a
        // width of 80 gives 60 and a width of 10 gives 20.
        return Math.min(maxWidth, Math.max(maxShare, width));
    }

    int minColumnWidth(OffsetMapper source, long columnKey) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return 1;
        long columnIndex = columnKeyFor(source, columnKey);
        int eWidth = addCapped(checkedMinWidth(bounds, columnIndex), spacingFor(source, columnKey));
        // Only a pinned column with a width spec raises its floor to the measured width, and that
        // floor is still capped at the column maximum.
        if (!bounds.isRowPinned(columnIndex))
            return eWidth;
        ColumnWidthSpec cwSpec = columnWidthSpec(source, columnKey);
        if (cwSpec == null)
            return eWidth;
        int measuredWidth = widthFromSpec(source, columnKey, cwSpec);
        return Math.min(maxColumnWidth(source, columnKey), Math.max(eWidth, measuredWidth));
    }

    int maxColumnWidth(OffsetMapper source, long columnKey) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return Integer.MAX_VALUE;
        long columnIndex = columnKeyFor(source, columnKey);
        int eWidth = checkedMinWidth(bounds, columnIndex);
        // Spacing is added to the maximum as well, so the allowed range is shifted rather than
        // narrowed.
        int maxWidth = addCapped(checkedMaxWidth(bounds, columnIndex, eWidth), spacingFor(source, columnKey));
        return maxWidth;
    }

    private static int checkedMinWidth(RowLayoutSource bounds, long columnIndex) {
        int eWidth = bounds.getRowHeight(columnIndex);
        if (eWidth <= 0)
            throw new IllegalStateException("column width bounds must have a positive minimum at index " + columnIndex + ": " + eWidth);
        return eWidth;
    }

    private static int checkedMaxWidth(RowLayoutSource bounds, long columnIndex, int eWidth) {
        int maxWidth = bounds.getRowOffset(columnIndex);
        // A maximum equal to the minimum is accepted and describes a fixed width. Only a smaller
        // maximum throws.
        if (maxWidth < eWidth)
            throw new IllegalStateException(
                "column width bounds must not have a maximum below the minimum at index " + columnIndex + ": " + maxWidth);
        return maxWidth;
    }

    private static boolean sameBounds(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        RowLayoutSource bOld = rowLayoutOf(source);
        RowLayoutSource bNew = rowLayoutOf(rNew);
        // Two sources without bounds count as the same; a source with bounds never matches one
        // without.
        if (bOld == null || bNew == null) {
            return bOld == null && bNew == null;
        }
        long columnIndex = columnKeyFor(source, columnKey);
        long newColumnIndex = columnKeyFor(rNew, columnKey);
        // The raw getters are compared without the positivity and ordering checks that the width
        // paths enforce.
        int mMin = bOld.getRowHeight(columnIndex);
        int nMin = bNew.getRowHeight(newColumnIndex);
        int mMax = bOld.getRowOffset(columnIndex);
        int oMax = bNew.getRowOffset(newColumnIndex);
        boolean mFixed = bOld.isRowPinned(columnIndex);
        boolean oFixed = bNew.isRowPinned(newColumnIndex);
        return mMin == nMin && mMax == oMax && mFixed == oFixed;
    }

    private int columnMinExtent(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return maxRows;
        long columnKey = anchorIndex(anchorIndex);
        if (columnKey == NO_ROW)
            return maxRows;
        int mMin = checkedMinWidth(bounds, columnKey);
        int mMax = clampedExtent(bounds, anchorIndex, columnKey, checkedMaxWidth(bounds, columnKey, mMin));
        // The result is never below maxRows. That holds even when the bounds give a smaller
        // minimum and clampedExtent gives 0.
        return Math.max(maxRows, Math.max(mMin, mMax));
    }

    private int clampedExtent(RowLayoutSource bounds, long anchorIndex, long columnKey, int mMax) {
        // Returns 0 for unpinned columns and for columns without a spec, so only pinned, measured
        // columns can raise the minimum extent.
        if (!bounds.isRowPinned(columnKey))
            return 0;
        OffsetMapper effectiveTail = getEffectiveTail();
        ColumnWidthSpec cwSpec = columnWidthSpec(effectiveTail, columnKey);
        if (cwSpec == null)
            return 0;
        int mWidth = widthFromSpec(effectiveTail, columnKey, cwSpec);
        // The measured width includes spacing, so the spacing is removed before capping at the
        // column maximum.
        return Math.min(mMax, mWidth - spacingAt(anchorIndex));
    }

    private int maxExtent(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null)
            return Integer.MAX_VALUE;
        long columnKey = anchorIndex(anchorIndex);
        if (columnKey == NO_ROW)
            return Integer.MAX_VALUE;
        int mMin = checkedMinWidth(bounds, columnKey);
        int mMax = checkedMaxWidth(bounds, columnKey, mMin);
        // The maximum extent is never below maxRows or the column minimum, so the extent range
        // cannot come out inverted.
        return Math.max(Math.max(maxRows, mMin), mMax);
    }

    private int clampExtent(long anchorIndex, int width) {
        int mWidth = columnMinExtent(anchorIndex);
        return Math.min(maxExtent(anchorIndex), Math.max(mWidth, width));
    }

    boolean isColumnFixed(long anchorIndex) {
        RowLayoutSource bounds = rowLayoutOf(source);
        if (bounds == null) return false;
        int minWidth = columnMinExtent(anchorIndex);
        int maxWidth = maxExtent(anchorIndex);
        // A column counts as fixed when its extent range has collapsed to one value or less.
        return maxWidth <= minWidth;
    }

    private long anchorIndex(long columnKey) {
        OffsetMapper effectiveTail = getEffectiveTail();
        long count = rowCountOf(effectiveTail);
        return columnAnchorOf(effectiveTail, columnKey, count);
    }

    private int spacingFor(OffsetMapper source, long columnKey) {
        // A zero spacing returns before the exclusion predicate is looked up.
        if (cachedFlag == 0) {
            return 0;
        }
        return isExcluded(source, columnKey) ? 0 : cachedFlag;
    }

    private static boolean isExcluded(OffsetMapper source, long columnKey) {
        IconKeyPredicate exclusion = iconPredicateOf(source);
        if (exclusion == null) return false;
        long columnIndex = columnKeyFor(source, columnKey);
        return exclusion.test(columnIndex);
    }

    private static boolean sameExclusion(OffsetMapper source, OffsetMapper rNew, long columnKey) {
        boolean mExcluded = isExcluded(source, columnKey);
        boolean nExcluded = isExcluded(rNew, columnKey);
        return mExcluded == nExcluded;
    }

    private int spacingAt(long anchorIndex) {
        if (cachedFlag == 0) return 0;
        IconKeyPredicate exclusion = iconPredicateOf(source);
        if (exclusion == null) return cachedFlag;
        long columnCount = liveColumnCount();
        long columnKey = columnAnchorOf(source, anchorIndex, columnCount);
        // A position that resolves to no column gets the full spacing, as if no exclusion applied.
        if (columnKey == NO_ROW) return cachedFlag;
        return spacingFor(source, columnKey);
    }

    /**
     * Sums in long so two large widths cap at Integer.MAX_VALUE instead of wrapping:
     * Integer.MAX_VALUE + 4 gives Integer.MAX_VALUE. Only the upper end is capped, so a sum below
     * Integer.MIN_VALUE makes toIntExact throw.
     */
    private static int addCapped(int a, int b) {
        return Math.toIntExact(Math.min((long) a + b, Integer.MAX_VALUE));
    }

    int totalExtentAt(long anchorIndex) {
        int spacing = spacingAt(anchorIndex);
        return addCapped(columnMinExtent(anchorIndex), spacing);
    }

    int maxTotalExtentAt(long anchorIndex) {
        int spacing = spacingAt(anchorIndex);
        return addCapped(maxExtent(anchorIndex), spacing);
    }

    int clampToRange(long anchorIndex, int width) {
        int usableMax = width - spacingAt(anchorIndex);
        // Takes the larger of the width capped at maxRows and the width minus spacing. With
        // spacing 4 and maxRows 20, a width of 50 gives max(20, 46) = 46, and a width of 10 gives
        // max(10, 6) = 10.
        return Math.max(Math.min(width, maxRows), usableMax);
    }

    Outcome outcomeAt(long anchorIndex, int width) {
        int clamped = clampToRange(anchorIndex, width);
        return selectCellAt(anchorIndex, clamped);
    }

    void reportViewportCounts(int visibleColumns, int visibleRows) {
        assertHostAccess();
        // Both counts are checked before anything is recorded, so a rejected call leaves the
        // counters untouched.
        if (visibleColumns < 0 || visibleColumns > columnCount)
            throw new IllegalArgumentException("header request count is outside the viewport");
        if (visibleRows < 0 || visibleRows > activeSpanCount)
            throw new IllegalArgumentException("cell request count is outside the viewport");

        int headerRequests = columnRegistry.headerTextMisses();
        int cellRequests = columnRegistry.cellTextMisses();
        recordDiagnostic(DiagnosticType.REQUEST_COUNT, "tableHeaders", headerRequests);
        recordDiagnostic(DiagnosticType.REQUEST_COUNT, "tableCells", cellRequests);

        // addExact throws on int overflow instead of reporting a wrapped total.
        int textRequests = Math.addExact(columnRegistry.headerTextHits(), columnRegistry.cellTextHits());
        int textMisses = Math.addExact(headerRequests, cellRequests);
        int textCharacters = columnRegistry.textCharacters();
        recordDiagnostic(DiagnosticType.TEXT_CACHE, "tableTextHits", textRequests);
        recordDiagnostic(DiagnosticType.TEXT_CACHE, "tableTextMisses", textMisses);
        recordDiagnostic(DiagnosticType.TEXT_CACHE, "tableTextCharacters", textCharacters);
        // The counters are reset only after all values are recorded, so each report covers the
        // interval since the previous one.
        columnRegistry.resetCounters();
        clearPreviousSource();
        clearRetiredSource();
    }

    @Override
    public Outcome scrollByLines(int delta) {
        long rowCount = liveRowCount();
        // An empty table or a zero delta does nothing and leaves the first row as it is.
        if (rowCount == 0 || delta == 0) {
            return Outcome.NONE;
        }
        return scrollRows(rowKeyOf(offsetOfRowIndex(firstRow, delta), rowCount), rowCount, "scrollLines");
    }

    Outcome scrollRows(long startKey, long rowCount, String scrollChannel) {

        // The pending row is cleared before either path runs, so a scroll drops a pending press.
        clearPendingRow();
        if (!hasPendingChange()) {
            // Without a pending change, only the first row is stored and the rebuild is left to
            // the next layout pass.
            firstRow = startKey;
            Outcome outcome = scrollFeedback(scrollChannel);
            return invalidateLayout().combine(outcome);
        }

        long columnCount = liveColumnCount();
        long token = liveRevision();
        // With a pending change, the viewport is rebuilt right away with the current anchor
        // column, and the new ids are applied secondary before primary.
        rebuildViewport(source, token, rowCount, columnCount, startKey, anchorColumnKey);
        LayoutPair ids = layoutCells(cellFocusState, source, null, false);
        applySecondaryLayout(ids.secondary);
        applyPrimaryLayout(ids.primary);
        Outcome outcome = scrollFeedback(scrollChannel);
        return Outcome.RELAYOUT.combine(outcome);
    }

    @Override
    public Outcome scrollColumns(int delta) {
        long columnCount = liveColumnCount();
        // Column scrolling is also blocked while scrollSuppressed is set; row scrolling does not
        // check it.
        if (columnCount == 0 || delta == 0 || scrollSuppressed) {
            return Outcome.NONE;
        }
        return scrollToRow(columnAt(offsetOfRowIndex(anchorColumnKey, delta), columnCount), columnCount);
    }

    Outcome scrollToRow(long columnKey, long columnCount) {
        // Clears layoutDirty before either path runs.
        layoutDirty = false;

        clearPendingRow();
        if (!hasPendingChange()) {
            anchorColumnKey = columnKey;
            return invalidateLayout();
        }

        long rowCount = liveRowCount();
        long token = liveRevision();
        rebuildViewport(source, token, rowCount, columnCount, firstRow, columnKey);
        LayoutPair ids = layoutCells(cellFocusState, source, null, false);
        applySecondaryLayout(ids.secondary);
        applyPrimaryLayout(ids.primary);
        return Outcome.RELAYOUT;
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        clearPendingRow();
        // The corner is tested before both rails, so a press where the rails meet reaches neither
        // rail.
        if (clipRegions.corner().contains(x, y)) {
            return Outcome.NONE;
        }
        if (clipRegions.horizontalRail().contains(x, y)) {
            Outcome outcome = clipRegions.pressHorizontal(x, y);
            refreshSelectionState();
            return outcome;
        }
        // Rails are handled before the empty-table check, so scrolling still responds when there
        // are no rows or columns.
        if (clipRegions.verticalRail().contains(x, y)) {
            Outcome outcome = clipRegions.pressVertical(x, y);
            refreshSelectionState();
            return outcome;
        }

        if (rowCount == 0 || columnCount == 0) {
            return Outcome.NONE;
        }

        Rect headerRect = headerBounds();
        int headerHeight = headerHeight();

        // Computed in long so a large header top plus header height cannot overflow int.
        long relativeOffset = y - ((long) headerRect.top() + headerHeight);
        // Above the first row the press lands on the header strip.
        if (relativeOffset < 0) {
            int columnOffset = headerRect.left();
            Outcome outcome = cellIndex.pressAt(x, columnOffset);
            return outcome;
        }

        long rowIndex = rowIndexFromOffset(relativeOffset);
        // A press below the last laid-out row is ignored.
        if (rowIndex >= rowCount) {
            return Outcome.NONE;
        }

        // Cannot overflow, because rowIndex is below the int rowCount here.
        int filteredRow = Math.toIntExact(rowIndex);
        int filteredColumn = columnIndexFromOffset((long) x - headerRect.left());
        // A negative column index means the press fell outside every column, so it is ignored.
        if (filteredColumn < 0) {
            return Outcome.NONE;
        }

        long pressedKey = rowKeys[filteredRow];
        long columnKey = activeColumnSourceKeys[filteredColumn];
        Outcome outcome = pressOutcome(pressedKey);

        if (hasEditor()) {
            resetRowAttributes();
            // The active editor is committed before a new cell is focused.
            Outcome editOutcome = commitActiveEditor();

            EditorSource cellSnapshot = editorSourceAt(columnKey);
            // When hasHeaderRow is set, only editable cells record a pending edit. The row key and
            // column key are kept in lastMeasureTime and contentHeight.
            if (cellSnapshot != null && (!hasHeaderRow || cellSnapshot.isEditable()))
            {
                hasPendingRow = true;
                lastMeasureTime = pressedKey;
                contentHeight = columnKey;
            }

            Outcome focusOutcome = focusCell(pressedKey, columnKey);
            beginRowDrag(pressedKey, y);
            return outcome.combine(editOutcome.combine(focusOutcome));
        }

        Outcome focusOutcome = focusCell(pressedKey, columnKey);
        beginRowDrag(pressedKey, y);
        return outcome.combine(focusOutcome);
    }

    /// Arms a row drag when a row listener is installed and the element owns focus.
    private void beginRowDrag(long rowKey, int y) {
        // A drag is armed only when a row listener exists and this element owns focus.
        if (keyboardHandler == null || !hasFocusOwner()) {
            return;
        }
        // No drag is armed while focusState is active or pending.
        if (focusState.isActive() || focusState.isPending()) {
            return;
        }
        long columnWidth = source.toGlobalOffset(rowKey);
        // A negative global offset means the row has no position, so no drag is armed.
        if (columnWidth >= 0) {
            columnWidthCache.arm(rowKey, columnWidth, y);
        }
    }

    /// Scrolls by one line while a drag is held past the top or bottom edge.
    private Outcome onCellPointerDelta(int screenY) {
        Rect contentRect = headerBounds();
        int scrollBottom = contentRect.top() + headerHeight();
        int scrollTop = contentRect.top() + contentRect.height();
        Outcome scrollOutcome = Outcome.NONE;
        // While dragging, a pointer above the first row scrolls up one line, and a pointer at or
        // below the bottom edge scrolls down one line.
        if (columnWidthCache.isDragging() && screenY < scrollBottom) {
            scrollOutcome = scrollByLines(-1);
        } else if (columnWidthCache.isDragging() && screenY >= scrollTop) {
            scrollOutcome = scrollByLines(1);
        }

        long pressedKey = rowKeyAtY(screenY);
        boolean handled = columnWidthCache.trackMove(screenY, pressedKey);
        // A repaint is added only when the tracker reports that the move changed something.
        return handled ? scrollOutcome.combine(Outcome.REPAINT) : scrollOutcome;
    }

    /// Maps a screen y, clamped to the row viewport, to a row position.
    private long rowKeyAtY(int screenY) {
        long rowCount = liveRowCount();
        Rect contentRect = headerBounds();
        int viewportTop = contentRect.top() + headerHeight();
        // Clamps y into the row area before subtracting. With top 100, header 20 and height 200, a
        // y of 50 gives offset 0 and a y of 400 gives 299 - 120 = 179.
        long viewportOffset = (long) Math.min(contentRect.top() + contentRect.height() - 1,
            Math.max(viewportTop, screenY)) - viewportTop;
        ColumnLocator rh = columnLocatorOf(source);
        // Variable row heights go through the fitted offsets; otherwise every row uses the same
        // height.
        if (rh != null) {
            int maxRows = visibleRowCount();
            int maxTotal = computeViewportSize();
            int rowCount1 = countRowsFitting(cellMeasure, rh, firstRow, rowCount, maxRows, maxTotal);
            int[] offsets = cellMeasure.offsets();
            return PressTracker.rowAtOffset(firstRow, rowCount, viewportOffset, offsets, rowCount1);
        }
        int rowHeight = getRowHeight();

        return PressTracker.scaleRow(firstRow, rowCount, viewportOffset, rowHeight);
    }

    private Outcome onPointerPosition(int screenY) {
        if (!columnWidthCache.isArmed()) {
            return Outcome.NONE;
        }

        boolean scrolled = columnWidthCache.isDragging();
        // A final move is tracked only when a drag was under way, so a plain press never changes
        // the drop row.
        if (scrolled) {
            long pressedKey2 = rowKeyAtY(screenY);
            columnWidthCache.trackMove(screenY, pressedKey2);
        }
        long pressedKey = columnWidthCache.pressedRowKey();
        long dropPosition = columnWidthCache.finish();
        long selectedKey = source.toGlobalOffset(pressedKey);

        // A move is posted only for a real drop, a row that has a global offset, and a target that
        // differs from the start.
        if (dropPosition != -1 && selectedKey >= 0 && PressTracker.isDistinctRow(selectedKey, dropPosition)) {
            postRowMove(pressedKey, selectedKey, dropPosition, "pointer");
        }

        // A repaint is requested only when a drag was active.
        return scrolled ? Outcome.REPAINT : Outcome.NONE;
    }

    private void postRowMove(long rowKey, long rowIndex, long targetIndex, String mechanism) {

        long rowCount = liveRowCount();
        long token = liveRevision();
        long rowCount1 = PressTracker.adjustForRemoval(rowIndex, targetIndex);
        OptionalLong targetOffset = OptionalLong.empty();
        // The target offset stays empty when the drop lands at or past the last row.
        if (targetIndex < rowCount) {
            targetOffset = OptionalLong.of(source.toLocalOffset(targetIndex));
        }

        RowMoveEvent displaced = new RowMoveEvent(token, rowKey, rowIndex, rowCount1, targetOffset);
        // The listener is posted as a task rather than called inline.
        DeferredCall<RowMoveEvent> notification = new DeferredCall<>(keyboardHandler, RowEventListener::handle, displaced);
        postDiagnosticTask("rowMove:" + mechanism, rowKey, notification);
    }

    /// Returns the screen y of the drop indicator row, or -1 when it is not visible.
    int pendingRowScreenY() {
        assertHostAccess();
        long pendingY = columnWidthCache.dropIndicatorRow();
        // Returns -1 when there is no drop row or the drop row lies above the first visible row.
        if (pendingY == -1L || pendingY < firstRow) {
            return -1;
        }
        Rect contentRect = headerBounds();
        int viewportTop = contentRect.top() + headerHeight();
        long localRow = pendingY - firstRow;
        ColumnLocator rh = columnLocatorOf(source);
        if (rh != null) {
            return screenYFor(rh, localRow, viewportTop, contentRect);
        }
        // Projected in long so many rows of a large height cannot overflow before the bottom
        // check.
        long projected = viewportTop + localRow * getRowHeight();
        if (projected > contentRect.top() + contentRect.height()) {
            return -1;
        }
        return Math.toIntExact(projected);
    }

    private int screenYFor(ColumnLocator rh, long localRow, int viewportTop, Rect contentRect) {
        long rowCount = liveRowCount();
        int maxRows = visibleRowCount();
        int maxTotal = computeViewportSize();
        int rowCount1 = countRowsFitting(cellMeasure, rh, firstRow, rowCount, maxRows, maxTotal);
        // A localRow equal to the fitted count is still accepted. The cast below fits because
        // localRow is at most that int count.
        if (localRow > rowCount1) {
            return -1;
        }
        int projected = viewportTop + cellMeasure.offsetAt((int) localRow);
        if (projected > contentRect.top() + contentRect.height()) {
            return -1;
        }
        return projected;
    }

    private Outcome pressOutcome(long pressedKey) {
        // Returns a repaint only when the pressed key changed and the skin shows focus.
        return pendingChanges.setKey(pressedKey) ? focusOutcome() : Outcome.NONE;
    }

    private Outcome rowHoverOutcome() {
        return pendingChanges.consume() ? focusOutcome() : Outcome.NONE;
    }

    private Outcome focusOutcome() {
        if (!isLiveFocusTarget()) {
            return Outcome.NONE;
        }
        Theme theme = currentTheme();
        return DefaultSkin3.ofTheme(theme.style()).showsFocus() ? Outcome.REPAINT : Outcome.NONE;
    }

    boolean hasPendingFor(long pressedKey) {
        assertHostAccess();
        return pendingChanges.matches(pressedKey);
    }

    Outcome moveColumnTo(long columnKey, int targetIndex) {
        long liveColumns = liveColumnCount();
        // Moves are only allowed with 2 to 1024 live columns and a non-empty layout.
        if (liveColumns < 2 || liveColumns > 1024 || columnCount == 0) {
            return Outcome.NONE;
        }
        long mIdx = columnAnchorOf(source, columnKey, liveColumns);
        if (mIdx == NO_ROW) {
            return Outcome.NONE;
        }

        int count = columnCount - 1;
        int insertOffset = Math.min(targetIndex, columnCount);
        // A target past the end means after the last visible column. With ids [0,1,2], targetIndex
        // 3 gives 3.
        long nIdx = insertOffset < columnCount ? columnIds[insertOffset] : (columnIds[count] + 1);
        if (nIdx > mIdx) {
            // Removing the moved column first shifts later positions down by one. Moving from 0 to
            // targetIndex 3 therefore lands at 2.
            nIdx--;
        }
        if (nIdx == mIdx) {
            return Outcome.NONE;
        }

        return moveColumnTransaction(columnKey, mIdx, nIdx, "moveColumn");
    }

    /// Applies the reordered column keys and notifies the column order handler.
    private Outcome moveColumnTransaction(long columnKey, long fromPos, long toPos,
                                          String cause) {
        long columnCount = liveColumnCount();
        int colCount = Math.toIntExact(columnCount);
        long[] snapshot = new long[colCount];
        for (int i = 0; i < colCount; i++) {
            // Snapshots the current order by position before shifting it.
            snapshot[i] = source.getLineStart(i);
        }
        int beforeMoved = Math.toIntExact(fromPos);
        int afterMoved = Math.toIntExact(toPos);
        // Shifts the columns between the two positions by one and then writes the moved key into
        // the gap. Moving from 1 to 3 in [a,b,c,d] gives [a,c,d,b].
        if (beforeMoved < afterMoved) {
            System.arraycopy(snapshot, beforeMoved + 1, snapshot, beforeMoved, afterMoved - beforeMoved);
        } else {
            System.arraycopy(snapshot, afterMoved, snapshot, afterMoved + 1,
                beforeMoved - afterMoved);
        }
        snapshot[afterMoved] = columnKey;
        VirtualColumnOrder order = columnOrderFrom(snapshot, afterMoved);
        Outcome outcome = updateColumnModel(order, columnOrder);
        GridIntentHandler columnStrategy = columnOrderHandler;
        // The handler is notified only when it is not the default, and the notice is posted as a
        // task.
        if (columnStrategy != DEFAULT_CONSTRAINTS) {
            ColumnMoveIntent cpEvent = new ColumnMoveIntent(columnKey, fromPos, toPos, order);
            postDiagnosticTask(cause, columnKey, new GridIntentRunnable(columnStrategy, cpEvent));
        }
        return outcome;
    }

    /// When the source hides columns, the moved key is placed next to its visible neighbour in the full order.
    private VirtualColumnOrder columnOrderFrom(long[] snapshot, int afterMoved) {
        if (source instanceof ReorderedTable reps) {
            VirtualColumnOrder sourceColumnOrder = reps.getSourceOrder();
            int cols = sourceColumnOrder.size();
            // When no columns are hidden, the visible order is the full order.
            if (cols == snapshot.length) {
                return VirtualColumnOrder.of(snapshot);
            }
            long movedColumnKey = snapshot[afterMoved];
            long[] remainder = new long[cols - 1];
            int idx = 0;
            for (int i = 0; i < cols; i++) {
                long key = sourceColumnOrder.getColumnKey(i);
                if (key == movedColumnKey) {
                    continue;
                }
                remainder[idx++] = key;
            }
            // The moved key is anchored to its visible left neighbour, or to its right neighbour
            // when it moved to the front. Index 1 exists because a move needs at least two
            // columns.
            long beforeKey = afterMoved > 0 ? snapshot[afterMoved - 1] : snapshot[1];
            int remainderIdx = 0;
            // The anchor key is expected to be in the source order; the scan does not stop at its
            // end.
            while (remainder[remainderIdx] != beforeKey)
                remainderIdx++;
            // With full order [a,h,b,c], moving c to the front gives snapshot [c,a,b] and anchor
            // a. The remainder is [a,h,b], c goes in before a, and the result is [c,a,h,b].
            int insertionPoint = afterMoved > 0 ? remainderIdx + 1 : remainderIdx;
            long[] merged = new long[cols];
            System.arraycopy(remainder, 0, merged, 0, insertionPoint);
            merged[insertionPoint] = movedColumnKey;
            System.arraycopy(remainder, insertionPoint, merged, insertionPoint + 1, cols - 1 - insertionPoint);
            return VirtualColumnOrder.of(merged);
        }
        return VirtualColumnOrder.of(snapshot);
    }

    Outcome selectCellAt(long columnKey, int y) {
        // An unchanged width returns NONE without invalidating anything.
        if (!columnWidths.setWidth(columnKey, y)) {
            return Outcome.NONE;
        }
        if (!hasPendingChange()) {
            return invalidateLayout();
        }

        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        long token = liveRevision();
        rebuildViewport(source, token, rowCount, columnCount, firstRow, anchorColumnKey);
        LayoutPair ids = layoutCells(cellFocusState, source, null, false);
        applySecondaryLayout(ids.secondary);
        applyPrimaryLayout(ids.primary);
        return Outcome.RELAYOUT;
    }
}
