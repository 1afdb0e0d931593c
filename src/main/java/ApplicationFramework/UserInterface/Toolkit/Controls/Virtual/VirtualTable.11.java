package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateChange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectionIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class VirtualTable extends ContainerElement
        implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {
    final SelectionMark selection = new SelectionMark();

    public static final int CELL_FLAG_SECONDARY = 1 << 12;

    public static final int DEFAULT_PADDING = 4;

    public static final int DEFAULT_ROW_HEIGHT = 16;

    static final int COLUMN_FLAG_BITS = 8;

    static final List<FixedChoiceCellEditor> EMPTY_COLUMNS2 = List.of();

    static final DialogCloseHandler DEFAULT_ADAPTER = new NoOpChangeListener();

    static final int NO_INDEX = -1;

    static final long NO_KEY = -1L;

    static final long MIN_LONG_OFFSET = Long.MIN_VALUE;

    public static final int DEFAULT_ROWS = 3;

    private static final String INDENT = "   ";

    private static final int NO_ROW = -1;

    static final int MIN_SPAN = 4;

    public static final int DEFAULT_CHUNK = 256;

    public static final int MAX_ROWS = 65536;

    /** The bound row source. */
    OffsetMapper source;

    final CapacityMath columnRegistry = new CapacityMath();

    private final TableAccessibilityBuilder accessibilityHelper = new TableAccessibilityBuilder(this);

    final boolean fixedHeader;

    final long maxKey;

    /** Reused context handed to an editor source during cell-editor lookup. */
    private final VirtualCellContext selectionState = new VirtualCellContext();

    /** Scratch buffer for reading an editor's text. */
    private final TextBuilder textBuffer = new TextBuilder(0, 4096);

    private final CellPaintContext cellCache2 = new CellPaintContext();

    /** The committed editor index. */
    CellIndexMap cellCache = new CellIndexMap();

    /** Built off to the side, then swapped with {@link #cellCache} once the new children are set. */
    private CellIndexMap pendingEditorState = new CellIndexMap();

    /** The live inline cell editors. */
    private List<ActiveTableCell> cellEditors = List.of();

    /** The active editor's id, or {@code 0} when none. */
    long activeEditorId;

    /** The source revision the active editor was opened at, or {@code 0} when none. */
    long activeEditorRevision;

    boolean editorFocusable;

    long anchorOffset;

    /** The editor id for which a return notification was last posted. */
    long anchorRow2;

    EditorPresenter anchorInfo;

    private final SelectionState pendingChanges = new SelectionState();

    private int cachedWidth;

    final OffsetWindow cellMeasure = new OffsetWindow();

    private OffsetMapper activeTail;

    private long anchorOffset2;

    private WindowRecord focusedCell;

    private OffsetMapper retiredSource;

    private long headerOffset2;

    private long columnRevision;

    private long cellRevision;

    ScrollListener rowActivationHandler;

    /** The viewport last reported to {@link #rowActivationHandler}. */
    long focusRowRevision = -1L;

    long activeRow = -1L;

    int activeColumn = -1;

    private boolean inSecondaryPress;

    final IntLongSortedMap columnWidths = new IntLongSortedMap();

    final boolean allowsKeyboard;

    final int maxRows;

    final boolean allowSorting;

    final boolean allowsSort;

    private final VirtualTableHeaderInteraction headerInteraction = new VirtualTableHeaderInteraction(this);

    private int focusedRowIndex = -1;

    private int focusedColumnIndex = -1;

    private int lastRowIndex;

    private int groupIndex;

    long anchorRow;

    long firstRow;

    private final ScrollRailPair clipRegions = new ScrollRailPair(this);

    ScrollMarks viewport = ScrollMarks.empty();

    final CellDelegate cellHandler = new CellDelegate(this);

    private final RowTextRenderer adjuster = new RowTextRenderer(this);

    private boolean layoutDirty;
    private long layoutRevision;

    long[] rowIds = new long[0];

    long[] rowKeys = new long[0];
    private int[] columnWidths3 = new int[0];

    long[] columnIds = new long[0];
    long[] activeColumnSourceKeys = new long[0];
    int[] columnFlags = new int[0];
    int[] columnWidths2 = new int[0];
    int[] columnLeftsPx = new int[0];
    int[] columnOffsets = new int[0];

    int[] cellLefts = new int[0];
    int[] cellTextOffsets = new int[0];

    boolean cellIndexValid;

    private ColumnWidthCache cellRenderContext;

    private ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderContext renderContext;
    private ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme themeData;
    private int cachedHeight;

    int rowCount;

    int columnCount;
    int activeSpanCount;

    private int maxVisibleColumnCount;

    private final SnapshotTracker sourceListener = new SnapshotTracker(this);

    private void presentViewport() {
        updateScrollAnchors();
        reportDiagnostic(DiagnosticType.VIRTUAL_PRESENTERS, "tableCells", activeSpanCount);
        if (sourceListener.captureIfChanged()) {
            refreshSnapshot();
        }
        ScrollListener listener = rowActivationHandler;
        Rect bounds = getBounds();
        if (listener == null || bounds.isEmpty()) return;
        long revision = liveRevision();
        // Report only when the revision, first row or row count changed since the last report.
        if (revision == focusRowRevision && firstRow == activeRow
                && rowCount == activeColumn) {
            return;
        }
        FocusState viewportState = new FocusState(revision, firstRow, rowCount);
        SnapshotUpdater updater = new SnapshotUpdater(this, listener, viewportState);
        postDiagnosticTask("viewport", firstRow, updater);
    }

    /** Rejects a source without row-selection support when source row selection is enabled. */
    private void validateSource(OffsetMapper source) {
        OffsetMapper unwrapped = unwrapTail(source);
        // Checked on the unwrapped leaf, so a wrapper around a capable source still passes.
        if (allowsSort && !(unwrapped instanceof VirtualRowEnabledSource)) {
            throw new IllegalArgumentException("source row selection requires VirtualTableRowSelectionSource");
        }
    }

    /** Presents the current viewport and fails if the source revision moved meanwhile. */
    private void presentCells(long cols) {
        columnRegistry.presentLayout(source, cols,
                rowIds, rowKeys, rowCount,
                columnIds, activeColumnSourceKeys, columnCount,
                activeTail, anchorOffset2, focusedCell, retiredSource, headerOffset2, columnRevision,
                cellRevision);
        // Layout is presented against revision cols. If the source moved meanwhile, presentation
        // throws rather than keeping a mixed snapshot.
        if (liveRevision() != cols) {
            throw new IllegalStateException("table source revision changed during presentation");
        }
    }

    private void ensureRowCapacity(int required) {
        if (required <= rowIds.length) return;
        // All three row arrays grow together so they stay index-parallel. The budget of MAX_ROWS -
        // 1 (65535) makes any larger request throw.
        int capacity = grownCapacity(rowIds.length, required, MAX_ROWS - 1);
        rowIds = Arrays.copyOf(rowIds, capacity);
        rowKeys = Arrays.copyOf(rowKeys, capacity);
        columnWidths3 = Arrays.copyOf(columnWidths3, capacity);
    }

    private static RowLocator asRowSource(OffsetMapper source) {
        // Each as*Source helper tests only the unwrapped leaf. It returns null when the leaf does
        // not implement the interface.
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof RowLocator rs ? rs : null;
    }

    private static VirtualCellSource asColumnSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellSource cs ? cs : null;
    }

    private static CellPaintSource asCellSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof CellPaintSource pps ? pps : null;
    }

    static VirtualCellTextSource asSectionSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellTextSource st ? st : null;
    }

    static VirtualCellControlSource asHeaderSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualCellControlSource ps ? ps : null;
    }

    static VirtualTableBaseListener asFooterSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualTableBaseListener fs ? fs : null;
    }

    boolean hasSelectionSource() {
        return asFilterSource(source) != null;
    }

    private static RowLayoutSource asFilterSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof RowLayoutSource rss ? rss : null;
    }

    static VirtualTextSource asRangeSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualTextSource vs ? vs : null;
    }

    private static IconKeyPredicate asSortSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof IconKeyPredicate ss ? ss : null;
    }

    static GroupSource asGroupSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof GroupSource gs ? gs : null;
    }

    private static VirtualColumnAlignmentSource asTreeSource(OffsetMapper source) {
        OffsetMapper leaf = unwrapTail(source);
        return leaf instanceof VirtualColumnAlignmentSource als ? als : null;
    }

    private int indexOfRow(long key) {
        // Linear scan over the presented rows only. It returns the first match, or -1 when the key
        // is not presented.
        for (int j = 0; j < rowCount; j++) if (rowIds[j] == key) return j;
        return -1;
    }

    private int indexOfColumn(long key) {
        for (int i = 0; i < columnCount; i++) if (columnIds[i] == key) return i;
        return -1;
    }

    /** Whether the cell at presented row {@code r}, column {@code c} has an editor. */
    boolean isCellSelected(int r, int c) {
        // Looked up by source keys, not presented ids, so the editor index is keyed the same way
        // it was built.
        long _sr = rowKeys[r];
        long _sc = activeColumnSourceKeys[c];
        return cellCache.indexOf(_sr, _sc) >= 0;
    }

    private void ensureColumnCapacity(int required) {
        if (required <= columnIds.length) return;
        // The six column arrays grow together and stay index-parallel. More than 256 columns
        // throws.
        int capacity = grownCapacity(columnIds.length, required, 256);
        columnIds = Arrays.copyOf(columnIds, capacity);
        activeColumnSourceKeys = Arrays.copyOf(activeColumnSourceKeys, capacity);
        columnFlags = Arrays.copyOf(columnFlags, capacity);
        columnWidths2 = Arrays.copyOf(columnWidths2, capacity);
        columnLeftsPx = Arrays.copyOf(columnLeftsPx, capacity);
        columnOffsets = Arrays.copyOf(columnOffsets, capacity);
    }

    private void ensureRowAttributeCapacity(int required) {
        if (required <= cellLefts.length) return;
        // Both per-span arrays grow together within the same 65535 budget as rows.
        int capacity = grownCapacity(cellLefts.length, required, MAX_ROWS - 1);
        cellLefts = Arrays.copyOf(cellLefts, capacity);
        cellTextOffsets = Arrays.copyOf(cellTextOffsets, capacity);
    }

    private void resetRowAttributes() {
        resetRowLayoutIndex();
        // -1 marks an unset text offset for each active span. Column offsets are cleared the same
        // way first.
        Arrays.fill(cellTextOffsets, 0, activeSpanCount, -1);
    }

    private void resetRowLayoutIndex() {
        Arrays.fill(columnOffsets, 0, columnCount, -1);
    }

    /** Flat index of row {@code j}, column {@code i}; throws on overflow. */
    int cellIndex(int j, int i) {
        // multiplyExact and addExact throw ArithmeticException on int overflow instead of
        // wrapping. Example: row 2, column 3 with 5 columns gives 2*5+3 = 13.
        return Math.addExact(Math.multiplyExact(j, columnCount), i);
    }

    /** Grows by about half, at least to {@code required} and at most to {@code budget}. */
    static int grownCapacity(int current, int required, int budget) {
        // Required is checked against the budget first, so a request beyond it throws instead of
        // being clamped.
        if (required > budget) {
            throw new IllegalArgumentException("viewport capacity exceeds its explicit budget");
        }
        // Grows by half plus one, never below 8, clamped to budget, and never below required.
        // Examples: current 0, required 1, budget 256 gives 8. Current 16, required 17 gives 25.
        // Current 200, required 201 gives 256.
        return Math.max(required, Math.min(Math.max(8, current + (current >> 1) + 1), budget));
    }

    private void copyHeaderText(TextSink destination) {
        TextSink target = Objects.requireNonNull(destination, "destination");
        int start = columnRegistry.startOfRow(lastRowIndex);
        int end = columnRegistry.endOfRow(lastRowIndex);
        target.begin();
        columnRegistry.writeRange(start, end, target);
    }

    private void copyTitleText(TextSink destination) {
        TextSink target = Objects.requireNonNull(destination, "destination");
        int start = columnRegistry.startOfColumn(groupIndex);
        int end = columnRegistry.endOfColumn(groupIndex);
        target.begin();
        columnRegistry.writeRange(start, end, target);
    }

    private CellEditOutcome beginCellEdit(long rowKey, long columnKey, UnmodifiedControlKey key) {
        EditorSource editor = editorFor(columnKey);
        if (editor == null) {
            return CellEditOutcome.NOT_HANDLED;
        }
        long rows = liveRowCount();
        long columns = liveColumnCount();
        return openCellEditor(editor, requireRowIndex(rowKey, rows), rowKey,
                requireColumnIndex(columnKey, columns), columnKey, key, false);
    }

    /**
     * Looks up an editor for the cell and, when one is offered and enabled, installs it in place of
     * the active one. With {@code strict}, a declined or disabled editor throws instead of returning.
     */
    private CellEditOutcome openCellEditor(EditorSource editor, long rowIndex, long rowKey,
                                           long columnIndex, long columnKey,
                                           UnmodifiedControlKey key, boolean strict) {
        long revision = liveRevision();
        Optional found = findCellEditor(editor, source, revision, rowIndex, rowKey,
                columnIndex, columnKey);
        if (liveRevision() != revision) {
            throw new IllegalStateException("table source revision changed during cell-editor lookup");
        }
        if (found.isEmpty()) {
            if (strict) {
                throw new UnsupportedOperationException("the fixed-choice editor source declined the requested cell");
            }
            return CellEditOutcome.NOT_HANDLED;
        }
        EditorSession session = (EditorSession) found.get();
        if (!allowsCellEditing() || !session.hasChanges()) {
            if (strict) {
                throw new UnsupportedOperationException("the requested fixed-choice editor is disabled");
            }
            return CellEditOutcome.REFUSED;
        }
        refreshEditorHost();
        // The previous active editor is committed before the new id is allocated, so at most one
        // editor is active at a time.
        Outcome outcome = commitActiveEditor();

        long editorId = nextEditorId();
        EditorRegistration registration = new EditorRegistration(this, editorId,
                rowIndex, rowKey, columnIndex, columnKey);
        session.attach(registration);
        ActiveTableCell created = registration.toActiveCell();
        // addExact makes an overflowing editor count throw instead of wrapping to a negative
        // capacity.
        List<ActiveTableCell> nextCells = new ArrayList<>(Math.addExact(cellEditors.size(), 1));
        nextCells.addAll(cellEditors);
        nextCells.add(insertionIndex(nextCells, rowIndex, columnIndex), created);
        // The list passed to closeCells holds the control of every editor, including the new one.
        List<BaseControl> closing = new ArrayList<>(nextCells.size());
        for (ActiveTableCell cell : nextCells) closing.add(cell.control);
        List<ActiveTableCell> next = List.copyOf(nextCells);
        // The next index is built into the spare map first. The committed map is only swapped in
        // after closeCells returns, so a failure leaves it unchanged.
        pendingEditorState.rebuild(next);
        activeEditorId = editorId;
        activeEditorRevision = revision;
        editorFocusable = session.isComplete();
        anchorOffset = editorId;
        // Clearing the last-notified id lets a return notification be posted for the new editor.
        anchorRow2 = 0L;
        Throwable failure;
        try {
            failure = closeCells(closing);
            cellEditors = next;
            CellIndexMap retired = cellCache;
            cellCache = pendingEditorState;
            pendingEditorState = retired;
        } catch (RuntimeException | Error e) {
            resetEditorState();
            throw e;
        }
        // A cleanup failure reported by closeCells is rethrown only after the new state is
        // committed.
        rethrowCleanupFailure(failure);
        notifyCellEditorAction(editorId, key);
        return new CellEditOutcome(true,
                Outcome.CHANGED.combine(outcome));
    }

    private Optional<EditorSession> findCellEditor(
            EditorSource editor, OffsetMapper source, long revision,
            long rowIndex, long rowKey, long columnIndex, long columnKey) {
        OffsetMapper body = unwrapTail(source);
        long position = offsetOfTail(source, columnIndex);
        selectionState.enter(body, revision, rowIndex, rowKey, position, columnKey);
        try {
            // A null from the editor source throws NullPointerException with this message instead
            // of surfacing later as a bare unboxing failure.
            return Objects.requireNonNull(editor.findSource(selectionState), "cell editor source returned null");
        } finally {
            // The shared context is exited in finally, so a throwing editor source never leaves it
            // entered for the next lookup.
            selectionState.exit();
        }
    }

    private void notifyCellEditorAction(long editorId, UnmodifiedControlKey key) {
        postDiagnosticTask(diagnosticPrefix() + ".cellEditorAction", new CellActivationAction(this, editorId, key));
    }

    /** Posts a return notification for the editor, once per editor id. */
    private void notifyCellEditorReturn(long editorId) {
        // Posts at most once per editor id. The guard is reset to 0 when an editor opens or the
        // editor state is cleared. An editorId of 0 is skipped while the guard is already 0.
        if (anchorRow2 == editorId) return;
        anchorRow2 = editorId;
        postDiagnosticTask(diagnosticPrefix() + ".cellEditorReturn", new CellEditorReturnAction(this, editorId));
    }

    /** Requests a return for an editor other than the anchored one that is not to be kept. */
    private void notifyAnchorChanged(ActiveTableCell cell) {
        long revision = cell.creationRevision;
        // Editor ids are matched against creationRevision, as in findEditor. The editor whose id
        // is held in anchorOffset never gets a return request here.
        if (revision == anchorOffset) return;
        if (shouldRetainEditor(cell.control)) return;
        notifyCellEditorReturn(revision);
    }

    private boolean shouldRetainEditor(BaseControl touched) {
        // A focusable editor is also kept while it holds focus. Otherwise only containment of the
        // subtree keeps it.
        if (editorFocusable) return touched.isFocused() || containsSubtree(touched);
        return containsSubtree(touched);
    }

    /** Removes the active editor, keeping the other editors. */
    final Outcome commitActiveEditor() {
        if (!isEditorActive()) return Outcome.NONE;
        long active = activeEditorId;
        // The active id must match a live editor. Reaching here without one throws rather than
        // silently dropping state.
        if (findEditor(active) == null) {
            throw new IllegalStateException("active cell editor lost its realized control");
        }
        // Clamped at 0 so an empty editor list never yields a negative ArrayList capacity.
        int survivorCount = Math.max(0, cellEditors.size() - 1);
        List<ActiveTableCell> survivors = new ArrayList<>(survivorCount);
        List<BaseControl> closing = new ArrayList<>(survivorCount);
        for (ActiveTableCell cell : cellEditors) {
            if (cell.creationRevision == active) continue;
            survivors.add(cell);
            closing.add(cell.control);
        }
        List<ActiveTableCell> next = List.copyOf(survivors);
        pendingEditorState.rebuild(next);
        // The cell is picked from the survivor list before the swap and released only after
        // resetEditorState, so release sees no active editor.
        ActiveTableCell cell = pickActiveCell(next);
        Throwable failure = closeCells(closing);
        cellEditors = next;
        CellIndexMap retired = cellCache;
        cellCache = pendingEditorState;
        pendingEditorState = retired;
        resetEditorState();
        releaseCell(cell);
        // As in openCellEditor, a close failure is rethrown only after the index swap and reset
        // have completed.
        rethrowCleanupFailure(failure);
        return Outcome.CHANGED;
    }

    /** Attaches the editor presenter to the active editor's text field, if it has one. */
    final void refreshEditorHost() {
        EditorPresenter host = anchorInfo;
        if (host == null || !isEditorActive()) return;
        ActiveTableCell cell = findEditor(activeEditorId);
        if (cell != null && cell.control instanceof TextField field) {
            host.attachTo(field, cell.rowIndex, cell.columnIndex);
        }
    }

    private void detachEditorHost() {
        EditorPresenter host = anchorInfo;
        if (host != null) host.detach();
    }

    private void resetEditorState() {
        anchorInfo = null;
        activeEditorId = 0L;
        activeEditorRevision = 0L;
        editorFocusable = false;
        anchorOffset = 0L;
        anchorRow2 = 0L;
    }

    private void deliverPointerEvent(long rowKey, CheckBoxHandler handler,
                                     CheckState value) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        boolean before = value.isChecked();
        boolean after = value.isIndeterminate();
        CheckBoxEvent event = new CheckBoxEvent(revision, cell.rowIndex,
                cell.columnIndex, before, after);
        try {
            handler.handle(event);
        } finally {
            // Reconciliation is posted in finally, so the cell is reconciled even when the handler
            // throws.
            reconcileActiveCell(rowKey, new CheckBoxReconciler(before));
        }
    }

    private void deliverSemanticsEvent(long rowKey, FixedChoiceHandler handler,
                                       StepEvent event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        SemanticId before = event.before();
        SemanticId after = event.after();
        FixedChoiceEvent semanticsEvent = new FixedChoiceEvent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(semanticsEvent);
        } finally {
            reconcileActiveCell(rowKey, new FixedChoiceReconciler(before));
        }
    }

    private void deliverGestureEvent(long rowKey, DateSelectorHandler handler,
                                     DateSelectionIntent event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        DateSelectorValue before = event.before();
        DateSelectorValue after = event.after();
        DateSelectorEvent cellEvent = new DateSelectorEvent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(cellEvent);
        } finally {
            reconcileActiveCell(rowKey, new DateSelectorReconciler(before));
        }
    }

    private void deliverFocusEvent(long rowKey, IntentHandler2 handler,
                                   DateChange event) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        PartialDate before = event.before();
        PartialDate after = event.after();
        IntentEvent cellEvent = new IntentEvent(revision,
                cell.rowIndex, cell.columnIndex, before, after);
        try {
            handler.handle(cellEvent);
        } finally {
            // Posted in finally, like the other reconcilers, so a throwing handler still leaves
            // the cell reconciled.
            reconcileActiveCell(rowKey, new ValueIntent(before));
        }
    }

    private void deliverActionEvent(long rowKey, CellHandler handler) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        long revision = liveRevision();
        // Unlike the other deliveries, no reconciliation is posted after an action event.
        handler.handle(new CellControlContext(revision, cell.rowIndex, cell.columnIndex));
    }

    /** Delivers a text intent with the field's current text, then terminates the editor. */
    private void deliverTextIntent(long rowKey, SelectionListener handler, String action) {
        ActiveTableCell cell = findEditor(rowKey);
        if (cell == null) return;
        if (!(cell.control instanceof TextField field)) {
            // A text intent is only valid for a TextField editor. Any other control type throws.
            throw new IllegalStateException("text intent delivery lost its active field");
        }
        long revision = liveRevision();
        String text = readEditorText(field);
        SelectionChange event = new SelectionChange(revision,
                cell.rowIndex, cell.columnIndex, action, text);
        try {
            handler.accept(event);
        } finally {
            // The editor is terminated even if the handler throws. Termination is posted as a
            // task, not run inline.
            terminateCellEditor(rowKey);
        }
    }

    private String readEditorText(TextField field) {
        RunWriter projection  = field.isFailureFallback();
        // toIntExact throws ArithmeticException if the text size does not fit in an int.
        int length = Math.toIntExact(projection.size());
        textBuffer.begin();
        projection.write(0L, length, textBuffer);
        String snapshot = new String(textBuffer.getBuffer(),
                textBuffer.offset(), textBuffer.length());
        // The shared buffer is cleared again after the copy, so its text does not linger until the
        // next read.
        textBuffer.begin();
        return snapshot;
    }

    final void terminateCellEditor(long rowKey) {
        postDiagnosticTask(diagnosticPrefix() + ".cellEditorTerminate", new RowRefreshAction(this, rowKey));
    }

    private void reconcileActiveCell(long rowKey, ControlVisitor visitor) {
        postDiagnosticTask(diagnosticPrefix() + ".activeCellReconcile", new ActiveCellReconcileAction(this, rowKey, visitor));
    }

    final ActiveTableCell findEditor(long rowKey) {
        for (ActiveTableCell cell : cellEditors) {
            if (cell.creationRevision == rowKey) return cell;
        }
        return null;
    }

    /** Cancels header interaction, resets presentation and drops retained sources. */
    final Outcome releaseResources() {
        Outcome result = headerInteraction.finishResize(false);
        headerInteraction.clearDrag();
        clipRegions.dragRails();
        headerInteraction.clearHoverIndex();
        pendingChanges.setIndex(-1);
        focusedRowIndex = NO_ROW;
        focusedColumnIndex = NO_ROW;
        clipRegions.updateRails();
        // Header drag, resize, hover and focus indexes are cleared before presentation is reset
        // and retained sources are dropped. The combined result always includes CHANGED.
        Outcome presentation = resetPresentation();
        clearPreviousSource();
        clearRetiredSource();
        accessibilityHelper.reset();
        return result.combine(presentation).combine(Outcome.CHANGED);
    }

    /** Whether the selected row lies within the currently visible rows. */
    final boolean isPointerOverRow() {
        if (!selection.isPresent() || !cellIndexValid) return false;
        long rows = liveRowCount();
        long cr = selection.getValue();
        long row = findRowIndex(source, cr, rows);
        if (row < 0L) return false;
        // Defaults to the exact-row count. When the source offers a ColumnLocator, it is replaced
        // by the count measured from firstRow.
        int visible = computeExactRows();
        ColumnLocator locator = asRowModel(source);
        if (locator != null) {
            int fullRows = computeFullRows();
            int capacity = computeViewportSize();
            measureWindow(cellMeasure, locator, firstRow, rows, fullRows, capacity);
            visible = cellMeasure.visibleCount(capacity);
        }
        // Written as a difference so the upper bound needs no firstRow + visible sum.
        return row >= firstRow && row - firstRow < visible;
    }

    final void selectPointerRange() {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long cr = selection.getValue();
        long row = findRowIndex(source, cr, rows);
        long column = findColumnIndex(source, anchorRow, columns);
        if (row < 0L || column < 0L) return;
        captureAnchor(row, column);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable throwable) throws T {
        // The unchecked cast is erased, so a checked throwable passes through when T is inferred
        // as RuntimeException. The return type lets callers write throw rethrowChecked(t). The
        // method never returns normally.
        throw (T) throwable;
    }
}
