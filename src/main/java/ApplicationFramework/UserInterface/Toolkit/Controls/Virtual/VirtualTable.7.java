package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.DoubleClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeySequence;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.LongValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyOptionalCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowSelectionOperation;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandB;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

/**
 * Virtualized table control.
 */
public final class VirtualTable extends ContainerElement
        implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {
    /** The selected row key, if any. */
    final RowAnchor selection = new RowAnchor();

    /**
     * These flags are distinct bits, 256 and 4096, so a cell can have both.
     */
    public static final int CELL_FLAG_PRIMARY = 1 << 8;
    public static final int CELL_FLAG_SECONDARY = 1 << 12;

    public static final int DEFAULT_PADDING = 4;

    public static final int DEFAULT_ROW_HEIGHT = 16;

    static final int DEFAULT_BORDER2 = 9;

    static final List<TableColumn> EMPTY_COLUMNS2 = List.of();

    /** The no-op header listener; header invocation is skipped while it is installed. */
    static final CellEventHandler DEFAULT_STRATEGY = new NoOpValueListener();

    /** The no-op activation handler; row activation is unavailable while it is installed. */
    static final IntentHandler3 NO_EDITOR_FACTORY = new NoOpChangeHandler();

    /** The no-op column change listener; resize notifications are skipped while it is installed. */
    static final CellChangeListener DEFAULT_ADAPTER = new NoOpChangeListener();

    /** The "no index" sentinel. */
    static final int NO_INDEX = -1;

    /** The "no key" sentinel. */
    static final long NO_KEY = NO_INDEX;

    static final long MIN_LONG_OFFSET = Long.MIN_VALUE;

    public static final int DEFAULT_ROWS = 3;

    private static final String INDENT = "   ";

    /**
     * -1 means no row.
     */
    private static final int NO_ROW = -1;

    /**
     * 1 << 2 is 4.
     */
    static final int MIN_SPAN = 1 << 2;

    /**
     * 1 << 16 is 65536 rows.
     */
    public static final int MAX_ROWS = 1 << 16;

    /** Maps the behavior's semantic roles to the roles published when authored columns are present. */
    private static final Map<Set<SemanticRole>, Set<SemanticRole>> COMPATIBLE_COMMANDS = createCompatibleCommands();

    OffsetMapper source;

    private final List<TableColumn> columns2;

    private final VirtualCellContext selectionState = new VirtualCellContext();

    final TreeNodeBuffers cellFocusState = new TreeNodeBuffers();

    long activeEditorRevision;

    private final SelectionState pendingChanges = new SelectionState();

    /** The input event cause, set only while a keyboard cell selection is being applied. */
    private SelectionCause focusState = SelectionCause.NONE;

    CellEventHandler emptyTextHandler;
    IntentHandler3 activeMode;
    CellChangeListener columnWidthHandler;

    /** User column widths by column key. */
    final IntLongSortedMap columnWidths = new IntLongSortedMap();

    /** Whether columns may be moved from the keyboard. */
    final boolean allowsMultiSelect;

    /** Whether columns may be resized from the keyboard or semantically. */
    final boolean allowsKeyboard;

    /** The minimum width accepted by a semantic column resize. */
    final int maxRows;
    final boolean allowSorting;

    /** Whether row selection is owned by the source. */
    final boolean allowsSort;
    final SelectionBehavior cellFactory;

    private boolean columnSortActive;
    private long attachKey;
    private SortDirection attachMode = SortDirection.ASCENDING;

    boolean lastRowSelected;

    /** The text published as description while the table has no rows. */
    final CommonProperties emptyMessage;

    /** The selected column key. */
    long anchorRow;

    /** The first visible row index. */
    long firstRow;

    /** The first visible column index. */
    long anchorColumnKey;

    ScrollMarks viewport = ScrollMarks.empty();

    final CellHandler cellHandler = new CellHandler(this);

    private final RowTextRenderer adjuster = new RowTextRenderer(this);

    private boolean layoutDirty;

    private long layoutRevision;

    private long cellSizes;

    /** The row keys currently arranged. */
    long[] rowKeys = new long[0];

    /** The column keys currently arranged. */
    long[] activeColumnSourceKeys = new long[0];

    /** The x offsets of the arranged columns. */
    int[] columnFlags = new int[0];

    /** The widths of the arranged columns. */
    int[] columnWidths2 = new int[0];

    /** The source revision the arranged key arrays belong to. */
    long frameRevision;

    /** Whether the arranged key arrays are valid for {@link #frameRevision}. */
    boolean cellIndexValid;

    int rowCount;

    int columnCount;

    int activeSpanCount;

    @Override
    protected ActionResult onKeyCancel(InputEvent event) {
        return cellFactory.moveTo(this, NavigationKey.END, event);
    }

    @Override
    protected ActionResult navigatePrevious(InputEvent event) {
        // A qualifying Alt press is handled as a column resize or move. Any other press falls
        // through to the behavior's row step.
        ActionResult selection = resolveKeyboardResult(-1L, event);
        if (selection.isHandled()) {
            return selection;
        }
        return cellFactory.moveBy(this, -1L, event);
    }

    @Override
    protected ActionResult navigateNext(InputEvent event) {
        ActionResult selection = resolveKeyboardResult(1L, event);
        if (selection.isHandled()) {
            return selection;
        }
        return cellFactory.moveBy(this, 1L, event);
    }

    @Override
    protected ActionResult onKeyLastItem(InputEvent event) {
        // This moves the selected column one step back. If the move is declined, the base handling
        // applies.
        ActionResult selection = moveColumnFocus(-1L);
        return selection.isHandled() ? selection : super.onKeyLastItem(event);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        ActionResult selection = moveColumnFocus(1L);
        return selection.isHandled() ? selection : super.onKeyUp(event);
    }

    /**
     * Moves the selected column by one step when column moving is allowed and a row is selected.
     */
    private ActionResult moveColumnFocus(long direction) {
        if (!allowsMultiSelect || !selection.isPresent() || !isMounted()) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(moveColumnByKeyboard(anchorRow, direction));
    }

    /**
     * Resolves a modified key press as a column resize or a column move; any other press is declined.
     */
    private ActionResult resolveKeyboardResult(long direction, InputEvent event) {
        // Only Alt without Shift, with a selection and a mounted table, qualifies. Adding Control
        // picks a resize, and plain Alt picks a move.
        if (!event.isAltDown() || event.isShiftDown() || !selection.isPresent() || !isMounted()) {
            return ActionResult.unhandled();
        }
        // anchorRow holds the selected column key.
        long anchor = anchorRow;
        if (event.isControlDown()) {
            if (!allowsKeyboard) {
                return ActionResult.unhandled();
            }
            return ActionResult.of(resizeColumnByKeyboard(anchor, direction));
        }
        if (!allowsMultiSelect) {
            return ActionResult.unhandled();
        }
        return ActionResult.of(moveColumnByKeyboard(anchor, direction));
    }

    /**
     * Resizes a column by one keyboard step of eight units. A step that does not change the width in
     * the requested direction is ignored.
     */
    private Outcome resizeColumnByKeyboard(long column, long delta) {
        long columnCount = liveColumnCount();
        // The stored user width, keyed by column key, takes precedence. Otherwise the measured
        // width is used after clampWidth.
        long arranged = requireColumnIndex(column, columnCount);
        int measured = widthAt(source, arranged);
        int authored = clampWidth(column, measured);
        int current = columnWidths.getOrDefault(column, authored);
        // The sum is formed in long, so a large width plus a step cannot wrap. Math.clamp then
        // bounds it to 1..Integer.MAX_VALUE. For example, 40 shrunk by one step gives 32, and 5
        // shrunk gives -3, which clamps to 1.
        int requested = Math.clamp(current + delta * 8L, 1, Integer.MAX_VALUE);
        int clamped = newWidthFor(column, requested);
        // newWidthFor may clamp the request back to the current width, for example at the minimum.
        // Only a real move in the requested direction counts, so a no-op key press sends no resize
        // notification.
        boolean changed = delta < 0L ? clamped < current : clamped > current;
        if (!changed) {
            return Outcome.NONE;
        }
        Outcome outcome = resizeColumnTo(column, clamped);
        CellChangeListener adapter = columnWidthHandler;
        // The no-op listener is detected by identity, and no intent is dispatched while it is
        // installed.
        if (adapter != DEFAULT_ADAPTER) {
            // The intent carries the column key, the offset of its arranged index and the final
            // clamped width.
            long offset = offsetOf(arranged);
            Intent intent = new Intent(column, offset, clamped);
            dispatchIntent("resizeColumn:keyboard", column,
                    new RowIntentBinding(adapter, intent));
        }
        return outcome;
    }

    /**
     * Moves a column to the adjacent position. Only tables with 2 to 1024 columns are handled; a step
     * off either edge is ignored.
     */
    private Outcome moveColumnByKeyboard(long column, long delta) {
        long columnCount = liveColumnCount();
        // Keyboard moves are declined for fewer than 2 or more than 1024 columns.
        if (columnCount < 2L || columnCount > 1024L) {
            return Outcome.NONE;
        }
        long originalIndex = requireColumnIndex(column, columnCount);
        long destinationIndex = originalIndex + delta;
        // A step off either edge is ignored, not wrapped.
        if (destinationIndex < 0L || destinationIndex >= columnCount) {
            return Outcome.NONE;
        }
        // After the move, the view scrolls so the column's new position is visible.
        return moveColumnAndRecord(column, originalIndex, destinationIndex, "moveColumn:keyboard")
                .combine(revealColumnAt(destinationIndex));
    }

    /**
     * Scrolls horizontally so that the column at the given index becomes visible.
     */
    private Outcome revealColumnAt(long columnIndex) {
        Rect viewportBounds = viewBounds();
        if (viewportBounds.isEmpty()) {
            return Outcome.NONE;
        }
        long columnCount = liveColumnCount();
        int viewportWidth = getAdjustedRowCount(viewportBounds.width());
        // When every column fits in the viewport, there is no horizontal scrolling to do.
        if (fitsWithin(source, columnCount, viewportWidth)) {
            return Outcome.NONE;
        }
        // A target left of the first visible column becomes the first visible column.
        if (columnIndex < anchorColumnKey) {
            return scrollToColumn(columnIndex, columnCount);
        }
        long occupiedWidth = 0L;
        // This sums widths from the first visible column through the target. Once the sum passes
        // the viewport width, the target is partly hidden, and scanBackForRow picks a new first
        // column that fits it. If the loop finishes, the target is already fully visible.
        for (long index = anchorColumnKey; index <= columnIndex; index++) {
            occupiedWidth += widthAt(source, index);
            if (occupiedWidth > viewportWidth) {
                long first = scanBackForRow(columnIndex, viewportWidth);
                return scrollToColumn(first, columnCount);
            }
        }
        return Outcome.NONE;
    }

    /**
     * Moves the keyboard cell to the row chosen by the navigation key in the anchored column.
     */
    private ActionResult invokeSemanticCell(NavigationKey key, InputEvent event) {
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        // An empty table consumes the key so it does not reach outer handlers.
        if (rowCount == 0L || columnCount == 0L) {
            return ActionResult.consumed();
        }
        long destinationRow = key.move(cellHandler, rowCount);
        long destinationColumn = resolveColumnAnchor(columnCount);
        ActionResult selection = invokeEditCell(destinationRow, destinationColumn, event);
        return attachKeyboardFocus(selection);
    }

    /**
     * Moves the keyboard cell by a column step within the anchored row.
     */
    private ActionResult invokeCellKeyboard(long delta, InputEvent event) {
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        // An empty table consumes the key so it does not reach outer handlers.
        if (rowCount == 0L || columnCount == 0L) {
            return ActionResult.consumed();
        }
        long destinationRow = resolveRowAnchor(rowCount);
        long destinationColumn = resolveColumnAnchor(columnCount);
        // NO_INDEX tells CellStepper that no column is currently selected.
        long current = selection.isPresent() ? destinationColumn : NO_INDEX;
        long moved = CellStepper.step(current, destinationColumn, delta, columnCount);
        return invokeEditCell(destinationRow, moved, event);
    }

    private ActionResult attachKeyboardFocus(ActionResult selection) {
        // Keyboard cell moves also carry the stale-write warning into the result.
        Outcome focus = warnStaleWrite("keyboard");
        return ActionResult.of(selection.outcome().combine(focus));
    }

    /**
     * Returns the selected row's index, or the first visible row when nothing is selected.
     */
    private long resolveRowAnchor(long rowCount) {
        if (!selection.isPresent()) {
            return firstRow;
        }
        // The selected row key is resolved through requireRowIndex against the live row count.
        return requireRowIndex(selection.getValue(), rowCount);
    }

    /**
     * Returns the selected column's index, or the first visible column when nothing is selected.
     */
    private long resolveColumnAnchor(long columnCount) {
        return selection.isPresent() ? requireColumnIndex(anchorRow, columnCount) : anchorColumnKey;
    }

    /**
     * Selects the cell at the given indices, recording the input event as the cause while selecting.
     */
    private ActionResult invokeEditCell(long arrangedRow, long arrangedColumn, InputEvent event) {
        long row = source.rowKeyAt(arrangedRow);
        long column = source.columnKeyAt(arrangedColumn);
        // focusState carries the event cause only during this selection. The finally block resets
        // it to NONE even when the selection throws, so later non-keyboard selections never see a
        // stale cause.
        focusState = SelectionCause.from(event);
        try {
            return ActionResult.of(selectCellWithKind(row, column, SelectionOrigin.KEYBOARD));
        } finally {
            focusState = SelectionCause.NONE;
        }
    }

    @Override
    protected Outcome onSemanticAction(Identified command) {
        Identified nonNullCommand = Objects.requireNonNull(command, "command");
        if (nonNullCommand instanceof SetCommandB pick) {
            return openFixedChoiceEditor(pick.rowKey(), pick.columnKey());
        }
        if (nonNullCommand instanceof ScrollCommand step) {
            return resizeColumnSemantic(step.columnKey(), step.width());
        }
        if (nonNullCommand instanceof LongValueCommand invoke) {
            invokeHeaderSemantic(invoke.columnKey());
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof UndoCommand) {
            return attachTailSemantic();
        }
        if (nonNullCommand instanceof BlurCommand) {
            activateSelection();
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof RangeCommand range) {
            long start = range.start();
            long end = range.end();
            return cellFactory.selectRange(this, start, end);
        }
        if (nonNullCommand instanceof RowKeyOptionalCommand set) {
            // Row selection commands are accepted only when the source owns row selection.
            if (!allowsSort) {
                throw new UnsupportedOperationException("the table has no source-owned row selection");
            }
            applyRowSelection(set.operation(), set.rowKey());
            return Outcome.NONE;
        }
        if (nonNullCommand instanceof DoubleClickCommand) {
            // When the source owns selection, clearing goes through the source. Otherwise the
            // behavior clears it.
            if (allowsSort) {
                OptionalLong noRow = OptionalLong.empty();
                applyRowSelection(RowSelectionOperation.CLEAR, noRow);
                return Outcome.NONE;
            }
            return cellFactory.clearSelection(this);
        }
        if (nonNullCommand instanceof SetRangeCommand scroll) {
            return scrollToCell(scroll.rowKey(), scroll.columnKey());
        }
        if (nonNullCommand instanceof CollapseRangeCommand reveal) {
            return revealCell(reveal.rowKey(), reveal.columnKey());
        }
        return Outcome.NONE;
    }

    /**
     * Opens the fixed-choice editor of a cell; the cell must be arranged and its interior visible.
     */
    private Outcome openFixedChoiceEditor(long rowKey, long columnKey) {
        EditorSource editorSource = fixedChoiceEditorAt(columnKey);
        if (editorSource == null) {
            throw new UnsupportedOperationException(
                    "no fixed-choice editor is configured for the requested column");
        }
        long rowCount = liveRowCount();
        long columnCount = liveColumnCount();
        long visibleRow = requireRowIndex(rowKey, rowCount);
        long visibleColumn = requireColumnIndex(columnKey, columnCount);
        // Visibility is checked before the editor is opened, so an editor never opens for an
        // off-screen cell.
        ensureEditorCellVisible(visibleRow, visibleColumn);
        return openCellEditor(editorSource, visibleRow, rowKey, visibleColumn, columnKey,
                null, true).result();
    }

    /**
     * Throws unless the cell is arranged and its interior, inset by one unit on each side,
     * overlaps the visible body below the header.
     */
    private void ensureEditorCellVisible(long arrangedRow, long arrangedColumn) {
        int visibleRow = indexOfRow(arrangedRow);
        int visibleColumn = indexOfColumn(arrangedColumn);
        // A negative index means the row or column is not among the arranged ones.
        if (visibleRow < 0 || visibleColumn < 0) {
            throw new UnsupportedOperationException(
                    "the requested editor cell is not currently arranged");
        }
        Rect interior = viewBounds();
        int rowHeight = getRowHeight();
        int interiorHeight = interior.height();
        int headerHeight = clampRowCount(interiorHeight, rowHeight);
        int interiorLeft = interior.x();
        int interiorTop = interior.y();
        int bodyTop = interiorTop + headerHeight;
        int interiorBottom = indexWithOffset(interiorTop, interiorHeight);
        int cellX = interiorLeft + columnFlags[visibleColumn];
        int cellY = bodyTop + rowOffset(visibleRow, rowHeight);
        int cellWidth = columnWidths2[visibleColumn];
        // The cell height is clipped to the interior bottom and never goes below 0, so a row
        // hanging past the bottom only counts its visible part.
        int cellHeight = Math.max(0, Math.min(getRowSize(visibleRow, rowHeight), interiorBottom - cellY));
        // The interior is inset by one unit on each side. Math.min keeps the inset at 0 for
        // zero-size cells. A cell 10 wide gives a selector 8 wide starting one unit right of the
        // cell.
        int selectorX = cellX + Math.min(1, cellWidth);
        int selectorY = cellY + Math.min(1, cellHeight);
        int selectorWidth = Math.max(0, cellWidth - 2);
        int selectorHeight = Math.max(0, cellHeight - 2);
        Rect selector = new Rect(selectorX, selectorY, selectorWidth, selectorHeight);
        int bodyWidth = getAdjustedRowCount(interior.width());
        int bodyHeight = Math.max(0, interiorBottom - bodyTop);
        Rect body = new Rect(interiorLeft, bodyTop, bodyWidth, bodyHeight);
        // The check is against the body below the header, so a cell hidden behind the header is
        // rejected.
        if (selector.intersection(body).isEmpty()) {
            throw new UnsupportedOperationException(
                    "the requested editor cell has no visible selector interior");
        }
    }

    /**
     * Resizes a column on semantic request, notifying the column change listener.
     */
    private Outcome resizeColumnSemantic(long column, int width) {
        if (!allowsKeyboard || !isMounted()) {
            return Outcome.NONE;
        }
        // A width below the authored minimum is rejected rather than clamped. Accepted widths
        // still pass through newWidthFor, which may clamp further.
        if (width < maxRows) {
            throw new InvalidSemanticArgumentException("column width must be at least the authored minimum "
                    + maxRows + ": " + width);
        }
        long columnCount = liveColumnCount();
        long arranged = requireColumnIndex(column, columnCount);
        // The listener is read before the resize, so the notification goes to the listener
        // installed when the request arrived.
        CellChangeListener resizeAdapter = columnWidthHandler;
        int clamped = newWidthFor(column, width);
        Outcome outcome = resizeColumnTo(column, clamped);
        if (resizeAdapter != DEFAULT_ADAPTER) {
            long offset = offsetOf(arranged);
            Intent intent = new Intent(column, offset, clamped);
            dispatchIntent("resizeColumn:semantic", column,
                    new RowIntentBinding(resizeAdapter, intent));
        }
        return outcome;
    }

    /**
     * Notifies the header listener that a column header was invoked.
     */
    private void invokeHeaderSemantic(long column) {
        CellEventHandler strategy = emptyTextHandler;
        // Nothing is sent while the no-op header listener is installed or the table is unmounted.
        if (strategy == DEFAULT_STRATEGY || !isMounted()) {
            return;
        }
        long columnCount = liveColumnCount();
        long arrangedColumn = requireColumnIndex(column, columnCount);
        long sourceColumn = offsetOf(arrangedColumn);
        HeaderPressEvent event = new HeaderPressEvent(column, sourceColumn);
        dispatchIntent("invokeHeader:semantic", column,
                new ActionRunnable(strategy, event));
    }

    /**
     * Activates the selected row without modifiers.
     */
    private void activateSelection() {
        // This needs a selected row, an installed activation handler and a mounted table.
        if (!hasActiveCellEditor() || !isMounted()) {
            return;
        }
        Modifiers nextSelection = Modifiers.none();
        long row = selection.getValue();
        // anchorRow supplies the selected column key.
        long sourceColumn = anchorRow;
        activateRow(row, sourceColumn, nextSelection, "semantic");
    }

    /**
     * Whether a row is selected and an activation handler is installed.
     */
    final boolean hasActiveCellEditor() {
        return selection.isPresent() && activeMode != NO_EDITOR_FACTORY;
    }

    /**
     * Scrolls the cell into view, relaying out immediately when needed. If the layout fails, the
     * previous scroll and layout state is restored before rethrowing.
     */
    private Outcome revealCell(long rowKey, long columnKey) {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long row = requireRowIndex(rowKey, rows);
        long column = requireColumnIndex(columnKey, columns);
        long priorRow = firstRow;
        long priorColumn = anchorColumnKey;
        boolean priorLayout = layoutDirty;
        long priorRowAxis = layoutRevision;
        long priorColumnAxis = cellSizes;
        updateScrollAnchor(row, column, rows);
        // If updateScrollAnchor left both anchors unchanged, no pending row is cleared and no
        // relayout happens. Only the stale-write warning is returned.
        if (firstRow == priorRow && anchorColumnKey == priorColumn) {
            return warnStaleWrite("revealCell");
        }
        clearPendingRow();
        if (needsRelayout()) {
            CellMeasurement measurement;
            // On any failure, Errors included, the scroll anchors, dirty flag and axis values are
            // put back before rethrowing, so the table keeps its prior consistent state.
            // applyRowLayout and applyColumnLayout run only after a successful measurement.
            try {
                long sourceRevision = liveRevision();
                prepareLayout(source, sourceRevision, rows, columns, firstRow, anchorColumnKey);
                measurement = measureCells(cellFocusState, source, null, false);
            } catch (RuntimeException | Error error) {
                firstRow = priorRow;
                anchorColumnKey = priorColumn;
                layoutDirty = priorLayout;
                layoutRevision = priorRowAxis;
                cellSizes = priorColumnAxis;
                throw error;
            }
            applyRowLayout(measurement.rowLayout);
            applyColumnLayout(measurement.columnLayout);
        }
        Outcome revisionWarning = warnStaleWrite("revealCell");
        Outcome range = currentRange();
        return range.combine(revisionWarning);
    }

    /**
     * Scrolls so that the cell becomes the first visible row and column.
     */
    private Outcome scrollToCell(long rowKey, long columnKey) {
        long rows = liveRowCount();
        long columns = liveColumnCount();
        long row = requireRowIndex(rowKey, rows);
        long column = requireColumnIndex(columnKey, columns);
        // The row index is clamped to the row count before scrolling.
        long clampedRow = clampToCount(row, rows);
        return moveCellSelection(clampedRow, column, rows, columns).combine(warnStaleWrite("scrollToCell"));
    }

    /**
     * Sets the first visible row and column; when all columns fit, the first column stays at zero.
     */
    private Outcome moveCellSelection(long row, long column, long rows, long columns) {
        // The dirty flag is cleared before comparing, even when the position ends up unchanged.
        layoutDirty = false;
        long clampedRow = clampToCount(row, rows);
        int renderableColumnCount = getAdjustedRowCount(viewBounds().width());
        // When all columns fit, the first column is forced to 0 so the table never scrolls
        // horizontally.
        long clampedColumn = fitsWithin(source, columns, renderableColumnCount)
                ? 0L
                : column;
        if (firstRow == clampedRow && anchorColumnKey == clampedColumn) {
            return Outcome.NONE;
        }
        clearPendingRow();
        // If no relayout is needed, only the anchors change. Otherwise the layout is rebuilt at
        // the new anchors, and LAYOUT_CHANGED is returned.
        if (!needsRelayout()) {
            firstRow = clampedRow;
            anchorColumnKey = clampedColumn;
            return defaultRange();
        }
        long sourceRevision = liveRevision();
        prepareLayout(source, sourceRevision, rows, columns, clampedRow, clampedColumn);
        CellMeasurement measurement = measureCells(cellFocusState, source, null, false);
        applyRowLayout(measurement.rowLayout);
        applyColumnLayout(measurement.columnLayout);
        return Outcome.LAYOUT_CHANGED;
    }

    /**
     * Adds the table's counts, selection, sorting, scroll position and arranged keys to the base
     * semantic properties.
     */
    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticPropertyMap base = newSemanticMap(emptyColumns());
        SemanticsBuilder builder = SemanticPropertyMap.builder(base);
        long sourceRevision = liveRevision();
        long rows = liveRowCount();
        long columns = liveColumnCount();
        builder.put(SemanticProperties.sourceRevision, sourceRevision);
        builder.put(SemanticProperties.rowCount, rows);
        builder.put(SemanticProperties.columnCount, columns);
        boolean hasSelection = selection.isPresent();
        builder.put(SemanticProperties.hasSelection, hasSelection);
        builder.put(SemanticProperties.tailAttached, lastRowSelected);
        if (hasSelection) {
            long selectedRow = selection.getValue();
            builder.put(SemanticProperties.selectedRowKey, selectedRow);
            // The selected column key comes from anchorRow.
            builder.put(SemanticProperties.selectedColumnKey, anchorRow);
        }
        builder.put(SemanticProperties.columnSortPresent, columnSortActive);
        // The sort key and direction are published only while a column sort is active.
        if (columnSortActive) {
            builder.put(SemanticProperties.sortedColumnKey, attachKey);
            builder.put(SemanticProperties.sortDirection, attachMode.label());
        }
        builder.put(SemanticProperties.userColumnWidthCount, columnWidths.size());
        builder.put(SemanticProperties.firstVisibleRowIndex, firstRow);
        builder.put(SemanticProperties.firstVisibleColumnIndex, anchorColumnKey);
        builder.put(SemanticProperties.realizedRows, rowCount);
        builder.put(SemanticProperties.realizedColumns, columnCount);
        builder.put(SemanticProperties.realizedCells, activeSpanCount);
        // Shown keys are published only when the arranged arrays are valid for the current source
        // revision. This avoids announcing keys from an older revision.
        if (cellIndexValid && frameRevision == sourceRevision) {
            KeySequence shownRows = resolvePresentation(base, SemanticProperties.tableShownRowKeys, rowKeys, rowCount);
            KeySequence shownColumns = resolvePresentation(base, SemanticProperties.tableShownColumnKeys, activeColumnSourceKeys,
                    columnCount);
            builder.put(SemanticProperties.tableShownRowKeys, shownRows);
            builder.put(SemanticProperties.tableShownColumnKeys, shownColumns);
        }
        boolean textEditing = isDirty();
        builder.put(SemanticProperties.focused, textEditing);
        // The empty-table description is added only when there are no rows and the message is not
        // empty.
        if (rows == 0L && !emptyMessage.isEmpty()) {
            String adviceText = emptyMessage.text();
            builder.put(SemanticProperties.description, adviceText);
        }
        return builder.build();
    }

    /**
     * Reuses the base's key sequence when it already matches the given keys, else builds a new one.
     */
    private static KeySequence resolvePresentation(SemanticPropertyMap base, SemanticKey<KeySequence> key,
            long[] keys, int count) {
        // The existing sequence is reused when it matches, so equal key lists keep the same
        // instance.
        Optional<KeySequence> retained = base.find(key);
        if (retained.isPresent()) {
            KeySequence candidate = retained.get();
            if (candidate.matches(keys, count)) {
                return candidate;
            }
        }
        return KeySequence.of(keys, count);
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        Set<SemanticRole> containerRoles = cellFactory.semanticRoles(this);
        // Without authored columns, the behavior's roles are published unchanged. With authored
        // columns, they are mapped through COMPATIBLE_COMMANDS.
        if (columns2.isEmpty()) {
            return containerRoles;
        }
        return COMPATIBLE_COMMANDS.get(containerRoles);
    }

}
