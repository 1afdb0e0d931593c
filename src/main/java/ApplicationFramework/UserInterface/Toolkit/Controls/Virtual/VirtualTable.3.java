package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.PendingResult;
import java.util.List;
import java.util.Objects;
import java.util.OptionalLong;

/**
 * Virtualized table that materializes cells only for the visible row and column window. Every
 * public mutator enqueues a command keyed by the table's authoredId, and getters require host
 * access.
 */
public final class VirtualTable extends ContainerElement
        implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {

    final RowAnchor selection = new RowAnchor();
    public static final int CELL_FLAG_PRIMARY = 256;
    public static final int CELL_FLAG_SECONDARY = 4096;
    public static final int DEFAULT_PADDING = 4;
    public static final int DEFAULT_ROW_HEIGHT = 16;
    /**
     * Shared no-op defaults that onUnmount restores in place of the handlers that were set.
     */
    static final List<FixedChoiceCellEditor> EMPTY_COLUMNS2 = List.of();
    static final TreeIntentHandler NO_SELECTION_HANDLER = new NoOpSelectionListener();
    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();
    static final IntentHandler3 NO_EDITOR_FACTORY = new NoOpChangeHandler();
    static final CellChangeListener DEFAULT_ADAPTER = new NoOpChangeListener();
    static final GridIntentHandler DEFAULT_CONSTRAINTS = new NoOpListener();
    /**
     * NO_INDEX, -1, marks an absent row or column index. The long fields focusRowRevision and
     * activeRow use -1 the same way.
     */
    static final int NO_INDEX = -1;
    private static final String INDENT = "   ";
    static final IntentHandler NO_TAIL_ATTACHMENT = new NoOpScrollListener();
    OffsetMapper source;
    private final String scrollName;
    final boolean fixedHeader;
    private final VirtualCellContext selectionState = new VirtualCellContext();
    CellIndexMap cellCache = new CellIndexMap();
    final TreeNodeBuffers cellFocusState = new TreeNodeBuffers();
    private List<ActiveTableCell> cellEditors = List.of();
    long activeEditorId;
    long activeEditorRevision;
    private final SelectionState pendingChanges = new SelectionState();
    private int cachedHeight;
    private int lastVisibleColumn;
    private int cachedViewportLeft;
    private int cachedViewportTop;
    private boolean hasVariableHeights;
    private OffsetWindow lastSize = new OffsetWindow();
    final OffsetWindow cellMeasure = new OffsetWindow();
    boolean dirty;
    private boolean layoutPending;
    private OffsetMapper activeTail;
    private WindowRecord focusedCell;
    private OffsetMapper retiredSource;
    private long headerOffset2;
    private long columnRevision;
    private long cellRevision;
    TreeIntentHandler selectionHandler;
    ScrollListener rowActivationHandler;
    long focusRowRevision = -1L;
    long activeRow = -1L;
    int activeColumn = NO_INDEX;
    private SelectionCause focusState = SelectionCause.NONE;
    private boolean inSecondaryPress;
    ListIntentHandler rowActivationHandler2;
    IntentHandler tailAttachment;
    CellEventHandler emptyTextHandler;
    IntentHandler3 activeMode;
    CellChangeListener columnWidthHandler;
    final IntLongSortedMap columnWidths = new IntLongSortedMap();
    private final ProportionalDistributor columnSortState = new ProportionalDistributor();
    GridIntentHandler columnOrderHandler;
    private RowEventListener keyboardHandler;
    private final PressTracker columnWidthCache = new PressTracker();
    VirtualColumnOrder columnKeys = VirtualColumnOrder.empty();
    HiddenColumnSet columnOrder = HiddenColumnSet.empty();
    final boolean allowsMultiSelect;
    final boolean allowsKeyboard;
    final int maxRows;
    final boolean allowSorting;
    final boolean allowsSort;
    final SelectionBehavior cellFactory;
    private final boolean hasHeaderRow;
    boolean autoWidth;
    private final int levelCount;
    private final boolean hasStickyColumns;
    boolean rightToLeft;
    private final RailPolicy rowLimiter;
    private final VirtualTableHeaderInteraction headerInteraction = new VirtualTableHeaderInteraction(this);
    private int focusedRowIndex = NO_INDEX;
    private int focusedColumnIndex = NO_INDEX;
    private boolean columnSortActive;
    private long attachKey;
    private SortDirection attachMode = SortDirection.ASCENDING;
    final CommonProperties emptyMessage;
    long anchorRow;
    long firstRow;
    long anchorColumnKey;
    private final ScrollRailPair clipRegions = new ScrollRailPair(this);
    ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks viewport = ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks.initial();
    final CellEventRouter cellHandler = new CellEventRouter(this);
    private final RowTextRenderer adjuster = new RowTextRenderer(this);
    private boolean layoutDirty;
    /**
     * These buffers are grown on demand and never shrunk here. Only the first rowCount entries, or
     * activeSpanCount entries for spans, belong to the current viewport.
     */
    long[] rowIds = new long[0];
    long[] rowKeys = new long[0];
    private int[] columnWidths3 = new int[0];
    long[] activeColumnSourceKeys = new long[0];
    long frameRevision;
    long lastVisibleRow;
    long snapshotViewportRevision;
    /**
     * Gates the hit-test methods. rebuildViewport sets it, and onArrange clears it when padding or
     * the cell control changes.
     */
    boolean cellIndexValid;
    private ColumnWidthCache cellRenderContext;
    private ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 renderContext;
    private ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme themeData;
    private int cachedFlag;
    int rowCount;
    int columnCount;
    int activeSpanCount;
    private int leftInset;
    private int maxVisibleColumnCount;
    private int headerOffset;

    int indexWithOffset(int index, int offset) {
        // Adds only the part of offset beyond the available rail space, never less than zero, so
        // the index never moves backwards. In right-to-left mode the whole offset counts. For
        // example, with index 3, offset 10 and 4 units of space, left-to-right gives 3 + 6 = 9 and
        // right-to-left gives 13. An offset of 2 gives 3 in left-to-right mode.
        return index + Math.max(0, offset - (rightToLeft ? 0 : clipRegions.getAvailableSpace()));
    }

    @Override
    protected String getHostSnapshot() {
        return "maximumActiveCellControlCount";
    }

    @Override
    protected boolean allowsEmptyTopology() {
        return false;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl resolvePointerTarget(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        ActiveTableCell cell = findCell(control);
        // A pointer on a cell whose control is an ImageView is routed to the table. Any other
        // control, or one outside a cell, keeps the pointer.
        if (cell != null && cell.control instanceof ImageView) {
            return this;
        }
        return control;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onFocusedChildPointer(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        ActiveTableCell cell = findCell(control);
        if (cell == null) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        // A pointer on a cell control selects that cell under the "cellFocus" name. Controls
        // outside any cell produce no outcome.
        return selectNamedCell(cell.rowIndex, cell.columnIndex, "cellFocus");
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onAnchorPointer(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl control) {
        if (!hasActiveCell()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        ActiveTableCell cell = findEditor(activeEditorId);
        // The active editor is reconciled only when the pointer landed inside its control.
        if (cell != null && cell.control.containsControl(control)) {
            reconcileCellEditor(cell);
        }
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult onKeyChildDispatch(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl focusedDescendant,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent input) {
        return dispatchKeyFrom(Objects.requireNonNull(focusedDescendant, "focusedDescendant"), Objects.requireNonNull(input, "input"));
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult onKeyChildResult(ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl focusedDescendant,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent input,
                                                                                               ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult result) {
        // Only a consumed key event with a present selection adds a focus outcome. The target is
        // the cell for the selection and anchorRow, or the table itself when that cell is not
        // materialized.
        if (result.isConsumed() && selection.isPresent()) {
            ActiveTableCell cell = findCellByKey(selection.getValue(), anchorRow);
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome outcome = computeFocusOutcome(cell == null ? this : cell.control);
            return ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult.withOutcome(result.outcome().merge(outcome));
        }
        return result;
    }

    @Override
    protected void onArrange(ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext layout) {
        LayoutContext context = Objects.requireNonNull(layout, "context");
        // Deferred clip changes are applied first. The rails are released when there is no cell
        // render context.
        clipRegions.applyDeferred();
        if (!hasCellRenderContext()) {
            clipRegions.releaseRails();
        }
        renderContext = context.getRenderContext();
        themeData = context.getTheme();
        if (cellRenderContext != null
                && cellRenderContext.matches(renderContext, themeData)
                && currentCellControl() instanceof FixedCellControl) {
            cellIndexValid = false;
        }
        // A change in padding width invalidates the cell index. A header press in progress is
        // dropped because its index refers to the previous layout.
        int paddingWidth = getPaddingWidth(themeData);
        if (paddingWidth != cachedFlag) {
            cachedFlag = paddingWidth;
            cellIndexValid = false;
            if (headerInteraction.activeIndex != -1) {
                headerInteraction.clearPressState();
            }
        }
        // Without a source the arrange stops here, and measureCore and the size adjustments are
        // not run.
        if (!hasSource()) {
            return;
        }
        boolean changed = isSelfSized(liveRevision(), liveRowCount(), liveColumnCount());
        LayoutRequirement size = requireLayout(cellFocusState, source, null, false, null, true);
        // layoutDirty is cleared only when isSelfSized reports true for the live revision and
        // counts read before requireLayout.
        if (changed) {
            layoutDirty = false;
        }
        measureCore(context);
        adjustSize(size.width);
        adjustHeight(size.height);
    }

    @Override
    protected void onUnmount() {
        pendingChanges.clear();
        // The render cache is reset before the reference is dropped.
        if (cellRenderContext != null) {
            cellRenderContext.reset();
        }
        cellRenderContext = null;
        renderContext = null;
        themeData = null;
        // Resetting cachedFlag to 0 means that, after a remount, any nonzero padding width counts
        // as a change on the first arrange and invalidates the cell index.
        cachedFlag = 0;
        // Most handlers go back to shared no-op instances. rowActivationHandler,
        // rowActivationHandler2 and keyboardHandler become null instead, so users of those three
        // must handle null.
        selectionHandler = NO_SELECTION_HANDLER;
        rowActivationHandler = null;
        rowActivationHandler2 = null;
        tailAttachment = NO_TAIL_ATTACHMENT;
        emptyTextHandler = DEFAULT_STRATEGY;
        activeMode = NO_EDITOR_FACTORY;
        columnWidthHandler = DEFAULT_ADAPTER;
        columnOrderHandler = DEFAULT_CONSTRAINTS;
        keyboardHandler = null;
        columnWidthCache.reset();
        focusedRowIndex = NO_INDEX;
        focusedColumnIndex = NO_INDEX;
        headerInteraction.reset();
        clipRegions.refreshRowRail();
        clipRegions.releaseRails();
        cellEditors = List.of();
        resetEditorState();
        clearPendingRow();
        clearViewportState();
    }

    public long sourceRevisionValue() {
        assertHostAccess();
        return liveRowCount();
    }

    public long layoutRevisionValue() {
        assertHostAccess();
        return liveColumnCount();
    }

    public long viewportRevisionValue() {
        assertHostAccess();
        return liveRevision();
    }

    public PendingResult<Long> setSource(OffsetMapper replacement) {
        Objects.requireNonNull(replacement, "replacement");
        // setSource, setSourceOrReplace, updateSource, slideRows and setSourceSorted all enqueue
        // under the same ".source" key. The OrReplace variants go through enqueueAt instead of
        // enqueue.
        return enqueue(authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    /**
     * Batch variants add the command to the given batch and return no PendingResult.
     */
    public void setSource(UiBatch batch, OffsetMapper replacement) {
        Objects.requireNonNull(batch, "batch");
        Objects.requireNonNull(replacement, "replacement");
        enqueueIn(batch, authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    public PendingResult<Long> setSourceOrReplace(OffsetMapper replacement) {
        Objects.requireNonNull(replacement, "replacement");
        return enqueueAt(authoredId() + ".source", new ReplaceSourceCommand(this, replacement));
    }

    public PendingResult<Long> updateSource(SourceUpdate update) {
        SourceUpdate checkedUpdate = Objects.requireNonNull(update, "update");
        return enqueue(authoredId() + ".source", new ApplySourceUpdateCommand(this, checkedUpdate));
    }

    public void updateSource(UiBatch batch, SourceUpdate update) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        SourceUpdate checkedUpdate = Objects.requireNonNull(update, "update");
        enqueueIn(checkedBatch, authoredId() + ".source", new ApplySourceUpdateCommand(this, checkedUpdate));
    }

    public PendingResult<Long> slideRows(RowSlide rowsSlid) {
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        return enqueue(authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public void slideRows(UiBatch batch, RowSlide rowsSlid) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        enqueueIn(checkedBatch, authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public PendingResult<Long> slideRowsOrReplace(RowSlide rowsSlid) {
        RowSlide checkedSlide = Objects.requireNonNull(rowsSlid, "rowsSlid");
        return enqueueAt(authoredId() + ".source", new SlideRowsCommand(this, checkedSlide));
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult query(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryRequest request,
                                                                                      ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryCursor cursor) {
        assertHostAccess();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryRequest checkedRequest = Objects.requireNonNull(request, "request");
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryCursor checkedCursor = Objects.requireNonNull(cursor, "cursor");
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey target = checkedRequest.target();
        // A request aimed at any other key than this table's authoredId is rejected with
        // IllegalArgumentException.
        if (!authoredId().equals(target)) {
            throw new IllegalArgumentException("table query target does not match this table");
        }
        return TableQueryResolver.resolve(source, checkedRequest, checkedCursor);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText getEmptyText() {
        assertHostAccess();
        return emptyMessage.text();
    }

    boolean isEmptyTextShown() {
        assertHostAccess();
        // The empty text is shown only when it is not suppressed and the live source has exactly
        // zero rows.
        return !emptyMessage.isSuppressed() && liveRowCount() == 0L;
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText getResolvedEmptyText() {
        assertHostAccess();
        return emptyMessage.resolvedText();
    }

    public PendingResult<Long> setEmptyText(ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText value) {
        ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText checkedValue = Objects.requireNonNull(value, "value");
        return enqueue(authoredId() + ".emptyText", new SetEmptyTextCommand(this, checkedValue));
    }

    public void setEmptyText(UiBatch batch, ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText checkedValue = Objects.requireNonNull(value, "value");
        enqueueIn(checkedBatch, authoredId() + ".emptyText", new SetEmptyTextCommand(this, checkedValue));
    }

    public PendingResult<Long> setSelectionHandler(TreeIntentHandler handler) {
        TreeIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".selectionHandler", new SetSelectionHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setRowActivationHandler(IntentHandler3 handler) {
        IntentHandler3 checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".rowActivationHandler", new SetRowActivationHandlerCommand(this, checkedHandler));
    }

    public void setRowActivationHandler(UiBatch batch, IntentHandler3 handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        IntentHandler3 checkedHandler = Objects.requireNonNull(handler, "handler");
        enqueueIn(checkedBatch, authoredId() + ".rowActivationHandler", new SetRowActivationHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setTailAttachmentHandler(IntentHandler handler) {
        IntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".tailAttachmentHandler", new SetTailAttachmentHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setTailAttached(boolean attached) {
        return enqueue(authoredId() + ".tailAttached", new SetTailAttachedCommand(this, attached));
    }

    public void setTailAttached(UiBatch batch, boolean attached) {
        Objects.requireNonNull(batch, "batch");
        enqueueIn(batch, authoredId() + ".tailAttached", new SetTailAttachedCommand(this, attached));
    }

    public PendingResult<Long> setRowSelectionHandler(ListIntentHandler handler) {
        ListIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".rowSelectionHandler", new SetRowSelectionHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setViewportHandler(ScrollListener handler) {
        ScrollListener checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".viewportHandler", new SetViewportHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setSelection(long anchor, long focus) {
        return enqueue(authoredId() + ".selection", new SetSelectionCommand(this, anchor, focus));
    }

    public void setSelection(UiBatch batch, long anchor, long focus) {
        Objects.requireNonNull(batch, "batch");
        enqueueIn(batch, authoredId() + ".selection", new SetSelectionCommand(this, anchor, focus));
    }

    public PendingResult<Long> clearSelection() {
        // clearSelection uses the same ".selection" key as setSelection.
        return enqueue(authoredId() + ".selection", new ClearSelectionCommand(this));
    }

    public PendingResult<Long> setColumnWidthHandler(CellChangeListener handler) {
        CellChangeListener checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".columnWidthHandler", new SetColumnWidthHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setColumnWidth(long columnKey, int width) {
        return enqueue(authoredId() + ".columnWidth", new SetColumnWidthCommand(this, columnKey, width));
    }

    public void setColumnWidth(UiBatch batch, long columnKey, int width) {
        Objects.requireNonNull(batch, "batch");
        enqueueIn(batch, authoredId() + ".columnWidth", new SetColumnWidthCommand(this, columnKey, width));
    }

    public PendingResult<Long> resetColumnWidths() {
        // resetColumnWidths uses the same ".columnWidth" key as setColumnWidth.
        return enqueue(authoredId() + ".columnWidth", new ResetColumnWidthsCommand(this));
    }

    public int columnWidthCount() {
        assertHostAccess();
        return columnWidths.size();
    }

    public long columnWidthKeyAt(int index) {
        assertHostAccess();
        return columnWidths.keyAt(index);
    }

    public int columnWidthAt(int index) {
        assertHostAccess();
        return columnWidths.valueAt(index);
    }

    public boolean isKeyboardAllowed() {
        assertHostAccess();
        return allowsKeyboard;
    }

    public int getMaxRows() {
        assertHostAccess();
        return maxRows;
    }

    public PendingResult<Long> setColumnOrderHandler(GridIntentHandler handler) {
        GridIntentHandler checkedHandler = Objects.requireNonNull(handler, "handler");
        return enqueue(authoredId() + ".columnOrderHandler", new SetColumnOrderHandlerCommand(this, checkedHandler));
    }

    public PendingResult<Long> setColumnOrder(VirtualColumnOrder order) {
        VirtualColumnOrder checkedOrder = Objects.requireNonNull(order, "order");
        return enqueue(authoredId() + ".columnOrder", new SetColumnOrderCommand(this, checkedOrder));
    }

    public void setColumnOrder(UiBatch batch, VirtualColumnOrder order) {
        Objects.requireNonNull(batch, "batch");
        VirtualColumnOrder checkedOrder = Objects.requireNonNull(order, "order");
        enqueueIn(batch, authoredId() + ".columnOrder", new SetColumnOrderCommand(this, checkedOrder));
    }

    public PendingResult<Long> resetColumnOrder() {
        // This resets by delegating with an empty order, so it shares the ".columnOrder" key and
        // command.
        return setColumnOrder(VirtualColumnOrder.empty());
    }

    public VirtualColumnOrder getColumnOrder() {
        assertHostAccess();
        return columnKeys;
    }

    public boolean isMultiSelectAllowed() {
        assertHostAccess();
        return allowsMultiSelect;
    }

    public PendingResult<Long> setHiddenColumns(HiddenColumnSet hidden) {
        HiddenColumnSet checkedHidden = Objects.requireNonNull(hidden, "hidden");
        return enqueue(authoredId() + ".hiddenColumns", new SetHiddenColumnsCommand(this, checkedHidden));
    }

    public void setHiddenColumns(UiBatch batch, HiddenColumnSet hidden) {
        Objects.requireNonNull(batch, "batch");
        HiddenColumnSet checkedHidden = Objects.requireNonNull(hidden, "hidden");
        enqueueIn(batch, authoredId() + ".hiddenColumns", new SetHiddenColumnsCommand(this, checkedHidden));
    }

    public PendingResult<Long> setHeaderVisible(boolean visible) {
        return enqueue(authoredId() + ".headerVisible", new SetHeaderVisibleCommand(this, visible));
    }

    public void setHeaderVisible(UiBatch batch, boolean visible) {
        Objects.requireNonNull(batch, "batch");
        enqueueIn(batch, authoredId() + ".headerVisible", new SetHeaderVisibleCommand(this, visible));
    }

    public boolean isAutoWidth() {
        assertHostAccess();
        return autoWidth;
    }

    public PendingResult<Long> setStyle(String name) {
        String checkedName = Objects.requireNonNull(name, "name");
        return enqueue(authoredId() + ".style", new SetStyleCommand(this, checkedName));
    }

    public void setStyle(UiBatch batch, String name) {
        Objects.requireNonNull(batch, "batch");
        String checkedName = Objects.requireNonNull(name, "name");
        enqueueIn(batch, authoredId() + ".style", new SetStyleCommand(this, checkedName));
    }

    public HiddenColumnSet getHiddenColumns() {
        assertHostAccess();
        return columnOrder;
    }

    public PendingResult<Long> resetColumnLayout() {
        return enqueue(authoredId() + ".columnLayout", new ResetColumnLayoutCommand(this));
    }

    public OptionalLong headerColumnKeyAt(int x, int y) {
        assertHostAccess();
        // Hit tests return empty until a rebuild has set cellIndexValid, and again after anything
        // clears it.
        if (!cellIndexValid) {
            return OptionalLong.empty();
        }
        int index = headerInteraction.hitColumn(x, y);
        // A negative header hit means no column. Otherwise the index selects from the active
        // column source keys.
        if (index < 0) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(activeColumnSourceKeys[index]);
    }

    public OptionalLong rowKeyAt(int x, int y) {
        assertHostAccess();
        // rowKeyAt and columnKeyAt share the same rule: there is no hit while the cell index is
        // invalid.
        CellHit hit = cellIndexValid ? hitCell(x, y) : null;
        if (hit == null) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(hit.rowKey);
    }

    public OptionalLong columnKeyAt(int x, int y) {
        assertHostAccess();
        CellHit hit = cellIndexValid ? hitCell(x, y) : null;
        if (hit == null) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(hit.columnKey);
    }

    public PendingResult<Long> sortByColumn(long columnKey, SortDirection direction) {
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        return enqueue(authoredId() + ".columnSort", new SortColumnCommand(this, true, columnKey, checkedDirection));
    }

    public void sortByColumn(UiBatch batch, long columnKey, SortDirection direction) {
        Objects.requireNonNull(batch, "batch");
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        enqueueIn(batch, authoredId() + ".columnSort", new SortColumnCommand(this, true, columnKey, checkedDirection));
    }

    public PendingResult<Long> clearColumnSort() {
        return enqueue(authoredId() + ".columnSort", new SortColumnCommand(this, false, 0L, SortDirection.ASCENDING));
    }

    PendingResult<Long> setSourceSorted(OffsetMapper replacement, boolean sorted, long columnKey, SortDirection direction) {
        Objects.requireNonNull(replacement, "replacement");
        Objects.requireNonNull(direction, "direction");
        return enqueue(authoredId() + ".source", new ReplaceSortedSourceCommand(this, replacement, sorted, columnKey, direction));
    }

    void setAuthoredColumnSort(long columnKey, SortDirection direction) {
        SortDirection checkedDirection = Objects.requireNonNull(direction, "direction");
        // The authored sort may only be set before mount, otherwise it throws
        // IllegalStateException. The fields are written only after both the mount check and the
        // key check.
        if (isMounted()) {
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey id = authoredId();
            throw new IllegalStateException("an authored column sort must be applied before the mount lifetime: " + id);
        }
        checkColumnKey(columnKey);
        columnSortActive = true;
        attachKey = columnKey;
        attachMode = checkedDirection;
    }

    public boolean isColumnSortActive() {
        assertHostAccess();
        return columnSortActive;
    }

    public long getAuthoredSortKey() {
        assertHostAccess();
        return attachKey;
    }

    public SortDirection getAuthoredSortDirection() {
        assertHostAccess();
        return attachMode;
    }

    public PendingResult<Long> scrollTo(long row, long column) {
        ScrollCommand command = new ScrollCommand(this, row, column);
        // Scroll commands are keyed by scrollName rather than by an authoredId suffix.
        return enqueue(scrollName, command);
    }

    // Recomputes the visible row and column window and refills the per-row buffers.
    void rebuildViewport() {
        assertHostAccess();
        // Both pending flags are cleared before the pass starts.
        dirty = false;
        layoutPending = false;
        beginLayoutPass();
        if (hasSource()) {
            layoutSourceCells();
            return;
        }
        // Counts restart at zero so that every early return leaves no stale visible rows or spans
        // behind.
        this.rowCount = 0;
        columnCount = 0;
        activeSpanCount = 0;
        hasVariableHeights = false;
        long revision = liveRevision();
        long sourceRows = liveRowCount();
        long sourceColumns = liveColumnCount();
        // The revision and counts read here are recorded before layout. cellIndexValid is set
        // before the hit-test methods may rely on it.
        frameRevision = revision;
        lastVisibleRow = sourceRows;
        snapshotViewportRevision = sourceColumns;
        cellIndexValid = true;
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Bounds bounds = contentBounds();
        int width = bounds.width();
        int height = bounds.height();
        int rowHeight = getRowHeight();
        int bodyHeight = availableBodyHeight(height, rowHeight, true);
        int contentHeight = measureRowsHeight(source, sourceRows, bodyHeight, height, rowHeight, true);
        int usableWidth = innerWidth(width, rowLimiter.thickness(sourceRows > contentHeight));
        long columnLayout = computeColumnLayout(source, sourceColumns, usableWidth);
        setRowRailVisible(needsRowRail(source, sourceRows, sourceColumns, anchorColumnKey, width, height, rowHeight, true, columnLayout));
        int viewportWidth = viewportWidth(width);
        boolean columnRail = needsColumnRail(sourceColumns, viewportWidth, columnLayout);
        setColumnRailVisible(columnRail);
        // When the bounds are empty or the source has no columns, clamping and row building are
        // skipped, but the revision is still committed and the viewport published.
        if (!bounds.isEmpty() && sourceColumns != 0L) {
            long previousColumn = anchorColumnKey;
            // Clamping may move the first visible column. The rail decisions take anchorColumnKey
            // as input, so they are redone in the same order as the first pass, but only when the
            // column actually moved.
            clampScroll(sourceRows, sourceColumns);
            if (anchorColumnKey != previousColumn) {
                setRowRailVisible(needsRowRail(source, sourceRows, sourceColumns, anchorColumnKey, width, height, rowHeight, true, columnLayout));
                viewportWidth = viewportWidth(width);
                columnRail = needsColumnRail(sourceColumns, viewportWidth, columnLayout);
                setColumnRailVisible(columnRail);
            }
            checkRowCount(sourceRows);
            // After clamping, the first column must lie inside the column count and the first row
            // inside the row count. With zero rows the row check is skipped, so firstRow is not
            // checked against an empty source.
            if (anchorColumnKey >= sourceColumns) {
                throw new IllegalStateException("first visible column lies outside the source revision");
            }
            if (sourceRows > 0L && firstRow >= sourceRows) {
                throw new IllegalStateException("first visible row lies outside the source revision");
            }
            layoutColumns(sourceColumns, viewportWidth, columnRail);
            headerInteraction.refresh();
            // If no column ended up visible, no rows are built. rowCount and activeSpanCount keep
            // the zero set above, and the revision is still committed and published.
            if (columnCount == 0) {
                commitRevision(revision);
                publishViewport();
                return;
            }
            int slots = visibleRowSlots();
            int budget = rowBudget();
            int areaHeight = rowAreaHeight();
            int areaContentHeight = measureRowsHeight(source, sourceRows, areaHeight, height, rowHeight, rightToLeft);
            // fit may move firstRow, so the window's own first row is adopted before any per-row
            // buffer is filled.
            ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RowWindow window = ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RowWindow.fit(sourceRows,
                    firstRow, slots, areaContentHeight, budget);
            firstRow = window.firstRow();
            int visibleRows = window.count();
            RowHeightProvider heights = rowHeightProvider(source);
            // With a row height provider, the count from fit is replaced by a height-based fit. It
            // starts at firstRow and is passed the smaller of the slot count and the row budget as
            // its limit, for example 20 when slots is 30 and the budget is 20.
            if (heights != null) {
                int usableHeight = usableHeight(height, headerHeight(height, rowHeight));
                int min = Math.min(slots, budget);
                visibleRows = fitVariableRows(lastSize, heights, firstRow, sourceRows, min, usableHeight);
                hasVariableHeights = true;
            }
            // Capacity is ensured before the loop writes indexes 0 to visibleRows - 1 of rowIds,
            // rowKeys and columnWidths3.
            ensureRowCapacity(visibleRows);
            RowIndentProvider indents = indentProvider(source);
            // For each visible slot i this stores the absolute row, the source key and the indent.
            // The indent is 0 when there is no indent provider.
            for (int i = 0; i < visibleRows; i++) {
                long row = firstRow + i;
                long key = source.keyAt(row);
                int indent = indents == null ? 0 : indents.indentOf(row);
                rowIds[i] = row;
                rowKeys[i] = key;
                columnWidths3[i] = indent;
            }
            this.rowCount = visibleRows;
            // multiplyExact throws ArithmeticException on int overflow rather than wrapping to a
            // small or negative span count. For example, 20 rows by 5 columns gives 100 spans.
            activeSpanCount = Math.multiplyExact(this.rowCount, columnCount);
            ensureSpanCapacity(activeSpanCount);
            buildCells();
            // These are high-water marks for rows, columns and spans. This method only ever raises
            // them, and onUnmount does not reset them.
            leftInset = Math.max(leftInset, this.rowCount);
            maxVisibleColumnCount = Math.max(maxVisibleColumnCount, columnCount);
            headerOffset = Math.max(headerOffset, activeSpanCount);
            commitRevision(revision);
            publishViewport();
            return;
        }
        commitRevision(revision);
        publishViewport();
    }
}
