package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPointerShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowSelectionOperation;
import java.util.List;
import java.util.Objects;
import java.util.OptionalLong;

// Virtualized table control: pointer, keyboard and row-selection handling, hit testing,
// and the lookups from screen position to row and cell.
public final class VirtualTable extends BaseControl
        implements CellSource, SpanSource, HitTester, ValueProvider, TimedValueProvider {

    final RowAnchor selection = new RowAnchor();
    public static final int ROW_BATCH_SIZE = 256;
    public static final int MIN_COLUMN_WIDTH = 4;
    public static final int DEFAULT_ROW_HEIGHT = 16;
    static final int RESIZE_GRIP_WIDTH = 9;
    static final IntentHandler3 NO_EDITOR_FACTORY = new NoOpIntentHandler();
    static final ColumnStrategy DEFAULT_COLUMN_STRATEGY = new DefaultColumnStrategy();
    static final long NO_ROW = -1L;
    public static final int DRAG_THRESHOLD = 3;
    private static final String INDENT = "   ";
    private static final int NO_INDEX = -1;
    public static final int MAX_COLUMNS = 256;
    public static final int MAX_ROWS = 65536;
    RowOrder rowOrder;
    final boolean unlimitedCopy;
    private final boolean allowsSort;
    private final ColumnLayout columnLayout = new ColumnLayout();
    ColumnState columnState = new ColumnState();
    private List<ActiveTableCell> activeCells = List.of();
    private boolean hasPendingRow;
    private long lastMeasureTime;
    private final SelectionState pendingChanges = new SelectionState();
    private long contentHeight;
    boolean layoutPending;
    private boolean stickyHeader;
    private RowOrder previousRowOrder;
    long pendingScrollRow = -1L;
    private SelectionCause focusState = SelectionCause.NONE;
    private boolean secondaryPointerActive;
    ListIntentHandler rowActivationHandler2;
    EditorFactory editorFactory;
    IntentHandler3 activeMode;
    private RowMoveHandler keyboardHandler;
    private final PressTracker columnWidthCache = new PressTracker();
    final boolean selectAllEnabled;
    final TableNavigator cellFactory;
    private final boolean editOnDoubleClick;
    private final boolean contextMenuEnabled;
    final boolean rowsReorderable;
    boolean autoWidth;
    private final HeaderInteraction cellIndex = new HeaderInteraction(this);
    private int focusedRowIndex = -1;
    private int focusedColumnIndex = -1;
    private int measuredWidth;
    private int measuredHeight;
    boolean layoutValid;
    long anchorRow;
    private final ScrollRails clipRegions = new ScrollRails(this);
    final RowCache rowCache = new RowCache(this);
    private final SelectionAdjuster adjuster = new SelectionAdjuster(this);
    long[] rowKeys = new long[0];
    long[] rowOffsets = new long[0];
    long[] columnIds = new long[0];
    private int layoutPasses;
    int rowCount;
    int columnCount;
    private int headerRowCount;

    private Outcome selectCellAndFocus(final long rowKey, final long columnId) {
        final Outcome selectionResult = this.cellFactory.selectCell(this, rowKey, columnId);
        final ActiveTableCell activeCell = this.findActiveCell(rowKey, columnId);
        final ContainerElement control = activeCell == null ? null : activeCell.control;
        // Focus the cell's embedded control when it can take focus, else the table itself.
        final boolean focusControl = control != null && control.isAttached() && control.isChainShown()
                && control.getFocusPolicy().isFocusable();
        // The selection outcome is merged with the focus move, so both reach the caller.
        return selectionResult.merge(this.moveFocusTo(focusControl ? control : this));
    }

    @Override
    protected Outcome onPointerPressed(final PointerEvent input) {
        Objects.requireNonNull(input, "input");
        final int x = input.x();
        final int y = input.y();
        final Modifiers modifiers = input.modifiers();
        // focusState carries the press modifiers only while handlePress runs; the finally restores
        // NONE even if it throws, so later selection changes never see stale modifiers.
        this.focusState = SelectionCause.fromModifiers(modifiers);
        final Outcome pressResult;
        try {
            pressResult = this.handlePress(x, y);
        } finally {
            this.focusState = SelectionCause.NONE;
        }
        // Only an exact second click goes on to edit or activate; single and triple clicks stop
        // after the press handling.
        if (input.clickCount() != 2) {
            return pressResult;
        }
        if (this.editOnDoubleClick && this.hasActiveEditor()) {
            final RowSlot hit = this.findCellAt(x, y);
            if (hit != null && this.editorForColumn(hit.columnId) != null) {
                // Editing starts on release over the same cell instead of activating the row.
                this.hasPendingRow = true;
                // While hasPendingRow is set, lastMeasureTime holds the pending row key and
                // contentHeight the pending column id; clearPendingRow resets all three.
                this.lastMeasureTime = hit.rowKey;
                this.contentHeight = hit.columnId;
                return pressResult;
            }
        }
        return pressResult.merge(this.activateAt(x, y, modifiers));
    }

    @Override
    protected PointerResult onSecondaryPointerPressed(final PointerEvent input) {
        Objects.requireNonNull(input, "input");
        if (!SecondaryPointerPolicy.allows(this.contextMenuEnabled, this)) {
            return PointerResult.none();
        }
        final RowSlot hit = this.findCellAt(input.x(), input.y());
        if (hit == null) {
            return PointerResult.none();
        }
        // A secondary press drops any double-click edit waiting for release.
        this.clearPendingRow();
        final Outcome focusResult = this.requestFocusFor("secondaryPointer");
        // A secondary press inside the current selection keeps the selection and the editor,
        // returning only the focus outcome.
        if (this.isCellSelected(hit.rowKey, hit.columnId)) {
            return PointerResult.of(focusResult);
        }
        // Any open editor is closed before the selection moves to the pressed cell.
        final Outcome editorResult = this.hasActiveEditor() ? this.closeEditor() : Outcome.NONE;
        // secondaryPointerActive is true only while selectCellAndFocus runs; the finally clears it
        // on exceptions too.
        this.secondaryPointerActive = true;
        final Outcome selectionResult;
        try {
            selectionResult = this.selectCellAndFocus(hit.rowKey, hit.columnId);
        } finally {
            this.secondaryPointerActive = false;
        }
        return PointerResult.of(focusResult.merge(editorResult).merge(selectionResult));
    }

    private Outcome activateAt(final int x, final int y, final Modifiers modifiers) {
        // Rows activate only with a handler other than the no-op sentinel and a shown chain.
        if (this.activeMode == NO_EDITOR_FACTORY || !this.isChainShown()) {
            return Outcome.NONE;
        }

        // Presses on any rail track never activate a row.
        if (this.clipRegions.computeColumnRailTrack().contains(x, y)) {
            return Outcome.NONE;
        }
        if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return Outcome.NONE;
        }
        if (this.clipRegions.computeRowRailTrackEnd().contains(x, y)) {
            return Outcome.NONE;
        }

        final RowSlot hit = this.findCellAt(x, y);
        if (hit == null) {
            return Outcome.NONE;
        }
        // Activation is scheduled rather than run inline, so NONE is returned either way.
        this.activateRow(hit.rowKey, hit.columnId, modifiers, "pointer");
        return Outcome.NONE;
    }

    private void activateRow(final long rowKey, final long columnId, final Modifiers modifiers, final String cause) {
        final IntentHandler3 handler = this.activeMode;
        if (handler == NO_EDITOR_FACTORY) {
            return;
        }

        final RowActivation payload = new RowActivation(rowKey, columnId, modifiers);
        final RowActivationTask command = new RowActivationTask(handler, payload);
        // The action is keyed by row key and labelled with its cause, such as
        // "activateRow:pointer".
        this.scheduleAction("activateRow:" + cause, rowKey, command);
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        // Resize shape while a header divider is hovered or a resize is under way.
        if (this.cellIndex.hoverIndex == -1 && this.cellIndex.activeIndex == -1) {
            return ControlPointerShape.ORDINARY;
        }
        return ControlPointerShape.HORIZONTAL_RESIZE;
    }

    @Override
    protected Outcome onPointerEntered(final int x, final int y) {
        final Outcome railResult = this.clipRegions.hoverRails(x, y, true);
        final Outcome headerResult = this.cellIndex.onHoverHeader(x, y, true);
        final Outcome selectionResult = this.computeSelectionPointer(x, y, true);
        this.refreshSelectionState();
        return railResult.merge(headerResult).merge(selectionResult);
    }

    @Override
    protected Outcome onPointerMoved(final int x, final int y, final boolean hostVisible) {
        final Outcome result;

        // The first gesture in this order owns the move: header drag, resize drag, row rail,
        // column rail, armed press. Hover state is recomputed only when none is active.
        if (this.cellIndex.currentIndex != -1) {
            result = this.cellIndex.onDrag(x);
        } else if (this.cellIndex.activeIndex != -1) {
            result = this.cellIndex.onResizeDrag(x);
        } else if (this.clipRegions.rowRail.hasRailWork()) {
            result = this.clipRegions.rowTrackAt(x, y);
        } else if (this.clipRegions.columnRail.hasRailWork()) {
            result = this.clipRegions.columnTrackAt(x, y);
        } else if (this.columnWidthCache.isArmed()) {
            result = this.dragHeaderAt(y);
        } else {
            final Outcome railResult = this.clipRegions.hoverRails(x, y, hostVisible);
            final Outcome headerResult = this.cellIndex.onHoverHeader(x, y, hostVisible);
            final Outcome selectionResult = this.computeSelectionPointer(x, y, hostVisible);
            this.refreshSelectionState();
            result = railResult.merge(headerResult).merge(selectionResult);
        }

        return result;
    }

    @Override
    protected Outcome onPointerExited() {
        final Outcome result;
        final Outcome railResult = this.clipRegions.pressRails();
        final Outcome headerResult = this.cellIndex.onHoverHeader(0, 0, false);
        final Outcome selectionResult = this.computeSelectionPointer(0, 0, false);
        this.refreshSelectionState();
        result = railResult.merge(headerResult).merge(selectionResult);
        return result;
    }

    /**
     * rowIndexAtY receives the row index in its y parameter, so -1 carries through and any other
     * value yields the column index under x, which becomes focusedRowIndex.
     */
    private Outcome computeSelectionPointer(final int x, final int y, final boolean hostVisible) {
        final int rowIndex = this.rowIndexAt(x, y, hostVisible);
        final int softRowIndex = this.rowIndexAtY(x, rowIndex);
        final int columnIndex = this.columnIndexAt(x, y, hostVisible);
        // A changed hovered row always repaints; a moved cursor alone repaints only when hosted
        // and the theme's skin reports disabled.
        final boolean changed = this.pendingChanges.setIndex(rowIndex);
        final boolean cursorMoved = this.focusedRowIndex != softRowIndex || this.focusedColumnIndex != columnIndex;
        this.focusedRowIndex = softRowIndex;
        this.focusedColumnIndex = columnIndex;
        if (changed) {
            return Outcome.REPAINT;
        } else if (cursorMoved && this.isHosted()) {
            return DefaultSkin3.ofTheme(this.getHostLayoutContext().getTheme()).isDisabled() ? Outcome.REPAINT : Outcome.NONE;
        }
        return Outcome.NONE;
    }

    private int columnIndexAt(final int x, final int y, final boolean hostVisible) {
        // -1 when the pointer left, autoWidth is off, there are no columns, a resize is running,
        // rails are busy or the pointer is on the row rail track.
        if (!hostVisible || !this.autoWidth || this.columnCount == 0 || this.cellIndex.activeIndex != -1 || this.clipRegions.hasPendingWork()) {
            return -1;
        } else if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return -1;
        } else {
            return this.cellIndex.headerIndexAt(x, y);
        }
    }

    private int rowIndexAtY(final int x, final int y) {
        if (y == -1) {
            return -1;
        }

        // Widened to long before subtracting so the offset cannot overflow int.
        final long relativePosition = (long) x - this.getBounds().x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return -1;
        }
        return columnIndex;
    }

    private int rowIndexAt(final int x, final int y, final boolean hostVisible) {
        // -1 while nothing can be hovered: pointer gone, empty table, a resize in progress or
        // pending rail work.
        if (!hostVisible || this.rowCount == 0 || this.columnCount == 0 || this.cellIndex.activeIndex != -1 || this.clipRegions.hasPendingWork()) {
            return -1;
        }

        if (this.clipRegions.computeColumnRailTrack().contains(x, y)) {
            return -1;
        }
        if (this.clipRegions.computeRowRailTrack().contains(x, y)) {
            return -1;
        }
        if (this.clipRegions.computeRowRailTrackEnd().contains(x, y)) {
            return -1;
        }

        final Rect bounds = this.getBounds();
        final long contentTop = (long) bounds.y() + this.getHostIfLive();
        final long relativeY = (long) y - contentTop;
        if (relativeY < 0) {
            return -1;
        }

        final long rowId = this.rowIndexFromOffset(relativeY);
        // Offsets below the last row map past rowCount and count as no row.
        if (rowId >= this.rowCount) {
            return -1;
        }

        final long relativePosition = (long) x - bounds.x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return -1;
        }

        // Cannot throw here, since rowId is below rowCount, which is an int.
        return Math.toIntExact(rowId);
    }

    /**
     * Returns the hovered row index held in pendingChanges, -1 when none, not rowCount.
     */
    int getRowCount() {
        this.assertHostAccess();
        return this.pendingChanges.getIndex();
    }

    int getLastRowIndex() {
        this.assertHostAccess();
        return this.focusedRowIndex;
    }

    int getLastColumnIndex() {
        this.assertHostAccess();
        return this.focusedColumnIndex;
    }

    @Override
    protected Outcome onPointerReleased(final int x, final int y, final boolean hostVisible) {
        final Outcome result;

        // Every release step runs and is merged before the pending edit is checked, so drags and
        // hover finish even when editing starts.
        final Outcome headerResult = this.dropHeaderAt(y);
        final Outcome hoverResult = this.cellIndex.onHover(x, y, hostVisible);
        final Outcome finishResult = this.cellIndex.finishResize(true);
        final Outcome dragResult = this.clipRegions.dragRails();
        final Outcome pageResult = this.clipRegions.hoverRails(x, y, hostVisible);
        final Outcome headerHoverResult = this.cellIndex.onHoverHeader(x, y, hostVisible);
        final Outcome selectionResult = this.computeSelectionPointer(x, y, hostVisible);
        this.refreshSelectionState();

        final Outcome mutation = dragResult.merge(pageResult).merge(headerHoverResult).merge(selectionResult).merge(finishResult).merge(this.headerPlacement()).merge(hoverResult).merge(headerResult);
        if (this.hasPendingRow) {
            final long pendingRowKey = this.lastMeasureTime;
            final long pendingColumnId = this.contentHeight;
            this.clearPendingRow();
            // Begin editing only when released over the cell that was double-clicked.
            final RowSlot hit = hostVisible ? this.findCellAt(x, y) : null;
            // The pending state is already cleared, so a release over any other cell drops the
            // edit for good rather than keeping it for a later release.
            if (hit == null || hit.rowKey != pendingRowKey || hit.columnId != pendingColumnId) {
                return mutation;
            }
            result = mutation.merge(this.beginCellEdit(pendingRowKey, pendingColumnId, null).outcome);
        } else {
            result = mutation;
        }

        return result;
    }

    @Override
    protected Outcome onPointerCancelled() {
        final Outcome mutation;
        // Cancel drops the pending edit before ending the gestures.
        this.clearPendingRow();
        final Outcome hoverResult = this.cellIndex.finishResize(false);
        final Outcome dragResult = this.clipRegions.dragRails();
        final Outcome finishResult = this.cellIndex.finishDrag();
        final Outcome headerResult = this.headerPlacement();
        final boolean cancelledDrag = this.columnWidthCache.cancel();
        this.refreshSelectionState();
        mutation = dragResult.merge(hoverResult).merge(headerResult).merge(finishResult);
        // An extra repaint only when an armed header drag was actually cancelled.
        return cancelledDrag ? mutation.merge(Outcome.REPAINT) : mutation;
    }

    private void clearPendingRow() {
        this.hasPendingRow = false;
        this.lastMeasureTime = 0L;
        this.contentHeight = 0L;
    }

    private boolean isOverHeader(final int x, final int y) {
        final Rect columnRail = this.clipRegions.computeColumnRailTrack();
        final Rect rowRail = this.clipRegions.computeRowRailTrack();
        final Rect rowRailEnd = this.clipRegions.computeRowRailTrackEnd();
        return columnRail.contains(x, y) || rowRail.contains(x, y) || rowRailEnd.contains(x, y);
    }

    private RowSlot findCellAt(final int x, final int y) {
        if (this.rowCount == 0 || this.columnCount == 0) {
            return null;
        }

        final Rect bounds = this.getBounds();
        final int boundsX = bounds.x();
        final int boundsY = bounds.y();
        final int width = bounds.width();
        final int height = bounds.height();
        // Hits at or beyond the right edge or the bottom of the viewport are rejected; points
        // above the content top are rejected later through relativeY.
        final long viewportRight = (long) boundsX + this.getAdjustedRowCount(width);
        final int viewportBottom = this.indexWithOffset(boundsY, height);

        if (x < boundsX || x >= viewportRight || y >= viewportBottom) {
            return null;
        }
        // Rail tracks block cell hits only when the scrollbar mode matches the overlay mode.
        if (this.scrollbarMode().matches(this.overlayMode()) && this.isOverHeader(x, y)) {
            return null;
        }

        final long contentTop = (long) bounds.y() + this.getHostIfLive();
        final long relativeY = (long) y - contentTop;
        if (relativeY < 0) {
            return null;
        }

        final long rowId = this.rowIndexFromOffset(relativeY);
        if (rowId >= this.rowCount) {
            return null;
        }

        final long relativePosition = (long) x - bounds.x();
        final int columnIndex = this.columnAt(relativePosition);
        if (columnIndex < 0) {
            return null;
        }

        // rowKeys and columnIds must hold at least rowCount and columnCount entries, or these
        // reads go out of bounds.
        final int rowIndex = Math.toIntExact(rowId);
        final long rowKey = this.rowKeys[rowIndex];
        final long columnId = this.columnIds[columnIndex];
        return new RowSlot(rowKey, columnId);
    }

    @Override
    protected Rect getContentBounds() {
        final Rect bounds = this.getBounds();
        final int x = bounds.x();
        final int width = bounds.width();
        final long contentTop = (long) bounds.y() + this.getHostIfLive();
        // Throws ArithmeticException if the content top does not fit in an int.
        final int relativeTop = Math.toIntExact(contentTop);
        final Rect fallback = new Rect(x, relativeTop, width, 0);
        // With no selected row the bounds are a zero-height strip of full width at the content
        // top.
        if (!this.selection.isPresent()) {
            return fallback;
        }

        final int rowHeight = this.getRowHeight();
        // Linear scan of rowKeys; with duplicate keys the first match gives the bounds.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.rowKeys[i] != this.selection.getValue()) {
                continue;
            }
            final int y = Math.toIntExact(contentTop + this.getRowOffset(i, rowHeight));
            final int height = this.getRowSize(i, rowHeight);
            return new Rect(x, y, width, height);
        }
        // A selected key missing from rowKeys also yields the zero-height fallback.
        return fallback;
    }

    @Override
    protected ActionResult onKeyRepeat(final InputEvent input) {
        // Only one gesture is undone per event, in this order: armed header drag, column drag,
        // then unsaved edit changes.
        if (this.columnWidthCache.isDragging()) {
            this.columnWidthCache.cancel();
            return ActionResult.of(Outcome.REPAINT);
        }
        if (this.cellIndex.dragInProgress) {
            return ActionResult.of(this.cellIndex.finishDrag());
        }
        if (this.hasEditChanges()) {
            this.discardEditChanges();
            return ActionResult.of(this.closeEditor());
        }
        return ActionResult.unhandled();
    }

    @Override
    protected ActionResult onKeyTabBack(final InputEvent input) {
        Objects.requireNonNull(input, "input");
        if (!this.allowsSort || !this.selection.isPresent()) {
            return ActionResult.unhandled();
        }

        final long columnCount = this.liveColumnCount();
        // Without unlimitedCopy, more than 256 live columns, MAX_COLUMNS, leaves the key
        // unhandled.
        if (!this.unlimitedCopy && columnCount > 256L) {
            return ActionResult.unhandled();
        }
        final long rowCount = this.liveRowCount();
        // Checks the selected key against the live row count before the adjuster sees it.
        final long rowIndex = this.requireRowIndex(this.selection.getValue(), rowCount);
        if (!this.adjuster.accepts(rowIndex, columnCount)) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(Outcome.NONE);
    }

    @Override
    protected ActionResult onKeyTabForward(final InputEvent input) {
        if (!this.selectAllEnabled || this.rowActivationHandler2 == null) {
            return ActionResult.unhandled();
        }
        // Select-all carries no row, so no range check applies.
        final OptionalLong selection = OptionalLong.empty();
        this.notifyRowSelection(RowSelectionOperation.ALL, selection);
        return ActionResult.consumed();
    }

    private void notifyRowSelection(final RowSelectionOperation operation, final OptionalLong selection) {
        final ListIntentHandler handler = this.rowActivationHandler2;
        if (handler == null) {
            // Throws instead of returning, so callers must check for a handler first, as
            // onKeyTabForward does.
            throw new UnsupportedOperationException("the table has no row-selection handler");
        }

        // Only a present selection is range-checked; select-all passes an empty one.
        if (selection.isPresent()) {
            final long rowCount = this.liveRowCount();
            this.requireRowIndex(selection.orElseThrow(), rowCount);
        }

        // The live revision both goes in the payload and keys the scheduled action.
        final long revision = this.liveRevision();
        final RowSelectionPayload payload = new RowSelectionPayload(revision, operation, selection);
        this.scheduleAction("rowSelection", revision, new RowSelectionRunnable(handler, payload));
    }

    @Override
    protected ActionResult onKeyEventBase(final InputEvent input) {
        return this.onKeyDefault(input);
    }

    @Override
    protected ActionResult computeReleaseResult(final UnmodifiedControlKey key, final InputEvent input) {
        // Release of the key is handled exactly like a press.
        return this.computePressResult(key);
    }

    private ActionResult computePressResult(final UnmodifiedControlKey key) {
        if (!this.selection.isPresent()) {
            return ActionResult.unhandled();
        }

        final long selectionValue = this.selection.getValue();
        // anchorRow serves as the column id of the selected cell, both here and for Enter
        // activation.
        final ActiveTableCell activeCell = this.findActiveCell(selectionValue, this.anchorRow);
        if (activeCell != null) {
            return this.computeControlResult(activeCell.control, key);
        }

        // Without an embedded control, an editor may start from the key; if it does not start, the
        // key stays unhandled.
        if (this.hasActiveEditor()) {
            final ActiveBeginResult editorResult = this.beginCellEdit(selectionValue, this.anchorRow, key);
            if (editorResult.started) {
                return ActionResult.of(editorResult.outcome);
            }
        }

        return ActionResult.unhandled();
    }

    @Override
    protected ActionResult computeEnterResult(final UnmodifiedControlKey key, final InputEvent input) {
        final ActionResult pressResult = this.computePressResult(key);
        if (pressResult.isHandled()) {
            return pressResult;
        }
        // Enter goes first to the cell's control or editor; the row activates only if neither
        // handles it.
        return this.activateEnterKey();
    }

    private ActionResult activateEnterKey() {
        if (!this.selection.isPresent()) {
            return ActionResult.unhandled();
        }
        if (this.activeMode == NO_EDITOR_FACTORY || !this.isChainShown()) {
            return ActionResult.unhandled();
        }

        final Modifiers modifiers = Modifiers.none();
        final long rowKey = this.selection.getValue();
        final long columnId = this.anchorRow;
        this.activateRow(rowKey, columnId, modifiers, "enterKey");
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyEnd(final InputEvent input) {
        // With the Alt intent this moves the selected row one down; otherwise it navigates
        // ARROW_DOWN.
        final ActionResult keyboardResult = this.computeKeyboardResult(1, input);
        if (keyboardResult.isHandled()) {
            return keyboardResult;
        }
        return this.cellFactory.navigate(this, NavigationKey.ARROW_DOWN, input);
    }

    private ActionResult computeKeyboardResult(final long delta, final InputEvent input) {
        // Only Alt without Control or Shift moves the selected row.
        final boolean keyboardIntent = input.isAltDown() && !input.isControlDown() && !input.isShiftDown();
        if (!keyboardIntent || this.keyboardHandler == null || !this.isSelectionActive() || !this.isChainShown()) {
            return ActionResult.unhandled();
        }

        final long rowCount = this.liveRowCount();
        final long rowKey = this.getSelectedRow();
        final long rowIndex = this.rowOrder.toGlobalOffset(rowKey);
        // A key missing from the row order gives a negative offset and no move, yet the key is
        // still consumed.
        final long targetRowIndex = rowIndex < 0 ? -1 : PressTracker.adjacentRow(rowIndex, delta, rowCount);
        if (targetRowIndex != -1) {
            this.activateAligned(rowKey, rowIndex, targetRowIndex, "keyboard");
        }
        return ActionResult.consumed();
    }

    @Override
    protected ActionResult onKeyHome(final InputEvent input) {
        // Same as onKeyEnd with one row up and ARROW_UP.
        final long delta = -1;
        final ActionResult keyboardResult = this.computeKeyboardResult(delta, input);
        if (keyboardResult.isHandled()) {
            return keyboardResult;
        }
        return this.cellFactory.navigate(this, NavigationKey.ARROW_UP, input);
    }

    @Override
    protected ActionResult onKeyPageDown(final InputEvent input) {
        return this.cellFactory.navigate(this, NavigationKey.PAGE_DOWN, input);
    }

    @Override
    protected ActionResult onKeyPageUp(final InputEvent input) {
        return this.cellFactory.navigate(this, NavigationKey.PAGE_UP, input);
    }

    @Override
    protected ActionResult onKeyActivate(final InputEvent input) {
        return this.cellFactory.navigate(this, NavigationKey.HOME, input);
    }

}
