package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.HitTester;
import ApplicationFramework.UserInterface.Toolkit.Controls.CellSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpanSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimedValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class VirtualTable extends ContainerElement implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {
	public static final int CELL_FLAG_PRIMARY = 1 << 8;
	public static final int CELL_FLAG_SECONDARY = 1 << 12;
	public static final int DEFAULT_PADDING = 4;
	public static final int DEFAULT_ROW_HEIGHT = 16;
	static final int COLUMN_FLAG_BITS = 8;
	static final List<FixedChoiceCellEditor> EMPTY_COLUMNS2 = List.of();
	static final int NO_INDEX = -1;
	private static final String INDENT = "   ";
	private static final int NO_ROW = -1;
	static final int MIN_SPAN = 4;
	public static final int DEFAULT_CHUNK = 256;
	public static final int MAX_ROWS = 65536;
	/** Source of the identities given to realized cell controls. */
	private static final AtomicLong nextTableId = new AtomicLong(1L);
	/** Source the table currently shows. */
	OffsetMapper source;
	private final List<ColumnPresentation> columns;
	private final List<FixedChoiceCellEditor> columns2;
	private final List<PartialDateCellEditor> columnDefs;
	private final List<TextCellEditor> filters;
	/** Largest number of cell controls the table may hold at once. */
	private final int maxCellBudget;
	final long maxKey;
	/** Context rebound for every cell that is presented. */
	private final VirtualCellContext selectionState = new VirtualCellContext();
	/** Builder reused for every realized cell. */
	private final VirtualTableCellBuilder rowHandler = new VirtualTableCellBuilder(this);
	/** Index from row and column keys to positions in {@link #cellEditors}. */
	CellIndexMap cellCache = new CellIndexMap();
	/** Spare index, swapped with {@link #cellCache} when new cells are adopted. */
	private CellIndexMap pendingEditorState = new CellIndexMap();
	/** Layout buffers filled before the cells are built. */
	final TreeNodeBuffers cellFocusState = new TreeNodeBuffers();
	/** Cells that currently have realized controls. */
	private List<ActiveTableCell> cellEditors = List.of();
	long activeEditorId;
	long activeEditorRevision;
	long anchorRow2;
	private final SelectionState pendingChanges = new SelectionState();
	private int cachedWidth, cachedHeight, cachedScrollOffset, lastVisibleColumn;
	private boolean hasVariableHeights;
	private OffsetWindow lastSize = new OffsetWindow();
	private final RowValueLookup measuredSpans = new RowValueLookup();
	long focusRowRevision = -1L;
	VirtualColumnOrder columnKeys = VirtualColumnOrder.empty();
	final boolean allowSorting;
	private final RailPolicy rowLimiter;
	private boolean columnSortActive;
	boolean lastRowSelected;
	final EmptyState emptyMessage;
	/** First visible row. */
	long firstRow;
	/** First visible column. */
	long anchorColumnKey;
	private final RowTextRenderer adjuster = new RowTextRenderer(this);
	private boolean layoutDirty;
	private long layoutRevision;
	private long cellSizes;
	long[] rowIds = new long[0];
	long[] rowKeys = new long[0];
	private int[] columnWidths3 = new int[0];
	long[] columnIds = new long[0];
	long[] activeColumnSourceKeys = new long[0];
	int[] columnFlags = new int[0];
	int[] columnWidths2 = new int[0];
	long frameRevision, lastVisibleRow;
	long snapshotViewportRevision;
	boolean cellIndexValid;
	int rowCount, columnCount, activeSpanCount;
	private int leftInset;
	private int maxVisibleColumnCount;
	private int headerOffset;

	/** Maps each cell role set to the same set with {@link SemanticRole#TABLE_CELL} added. */
	private static Map<Set<SemanticRole>, Set<SemanticRole>> roleSetExpansions() {
		// Set.copyOf and Map.copyOf below make both the expanded sets and the map unmodifiable.
		List<Set<SemanticRole>> control = List.of(
			FIRST_ROLE_SET, SECOND_ROLE_SET, THIRD_ROLE_SET, FOURTH_ROLE_SET, FIFTH_ROLE_SET, SIXTH_ROLE_SET,
			SEVENTH_ROLE_SET, EIGHTH_ROLE_SET, NINTH_ROLE_SET, TENTH_ROLE_SET, ELEVENTH_ROLE_SET, TWELFTH_ROLE_SET);
		Map<Set<SemanticRole>, Set<SemanticRole>> roles = new HashMap<>();
		for (Set<SemanticRole> role : control) {
			Set<SemanticRole> expanded = new java.util.HashSet<>(role);
			expanded.add(SemanticRole.TABLE_CELL);
			roles.put(role, Set.copyOf(expanded));
		}
		return Map.copyOf(roles);
	}

	@Override
	protected void addSemanticNodes(List<SemanticsNode> semanticNodes,
			List<SemanticRelationship> semanticRelationships) {
		SemanticId owner = tableSemanticId();
		for (ActiveTableCell cell : cellEditors) {
			int start = semanticNodes.size();
			cell.control.collectSemanticNodes(semanticNodes, semanticRelationships);
			// Each cell control must add exactly one node, because only the node at the start
			// position is rewritten below. Zero or several nodes would tag the wrong node or leave
			// extra nodes untagged, so this throws instead.
			if (semanticNodes.size() - start != 1) {
				throw new IllegalStateException(
					"virtual table control cells currently require one semantic leaf node");
			}
			SemanticsNode node = semanticNodes.get(start);
			SemanticPropertyMap properties = node.properties()
				.with(SemanticProperties.tableCellOwnerId, owner)
				.with(SemanticProperties.tableCellRowKey, cell.rowKey)
				.with(SemanticProperties.tableCellColumnKey, cell.columnKey);
			semanticNodes.set(start, new SemanticsNode(node.id(),
				node.kind(), node.label(), node.focusable(), properties,
				node.flags()));
		}
	}

	/** Reports whether a control is realized for the cell at the given visible slots. */
	boolean containsCell(int rowSlot, int columnSlot) {
		assertHostAccess();
		checkRowSlot(rowSlot);
		checkColumnSlot(columnSlot);
		long rowKey = rowKeys[rowSlot];
		long columnKey = activeColumnSourceKeys[columnSlot];
		return cellCache.indexOf(rowKey, columnKey) >= 0;
	}

	/** Returns the number of realized cells, not counting the kept active cell. */
	public int cellEditorCount() {
		assertHostAccess();
		// The kept active cell is part of cellEditors, so it is subtracted here.
		int activeCount = hasActiveCell() ? 1 : 0;
		return cellEditors.size() - activeCount;
	}

	private boolean refreshWindow(long offset, long rowTotal, long columnTotal) {
		long oldFirstRow = firstRow;
		long oldAnchorColumn = anchorColumnKey;
		layoutWindow(source, offset, rowTotal, columnTotal, oldFirstRow, oldAnchorColumn);

		boolean noSelectionBit = !getBounds().isEmpty();
		boolean trackingSelection = layoutDirty && noSelectionBit;
		boolean rowFound = false, columnFound = false;
		long rowIndex = NO_INDEX;
		long columnIndex = NO_INDEX;
		if (trackingSelection) {
			// The row and column are looked up in the current source. A tracked cell whose row or
			// column is gone is not found and is not scrolled to.
			rowIndex = source.rowIndexOf(layoutRevision);
			columnIndex = source.columnIndexOf(cellSizes);
			rowFound = rowIndex >= 0L && rowIndex < rowTotal;
			columnFound = columnIndex >= 0L && columnIndex < columnTotal;
		}
		// Scrolls the tracked cell into view while both its row and column still exist.
		boolean bothFound = rowFound && columnFound;
		// If the tracked column is not among the placed columns, the anchor is moved to show it
		// and the columns are laid out again.
		if (bothFound && !containsRowKey(cellFocusState, columnIndex)) {
			oldAnchorColumn = computeFirstRow(columnIndex);
			layoutWindow(source, offset, rowTotal, columnTotal, oldFirstRow, oldAnchorColumn);
		}

		long newFirstRow = cellFocusState.firstRow;
		if (bothFound) {
			newFirstRow = alignScroll(rowIndex, newFirstRow, rowTotal,
				spanWithin(cellFocusState, source, rowIndex, newFirstRow));
		}
		// This overrides the tracked-cell alignment above whenever lastRowSelected is set and the
		// view is not empty.
		if (lastRowSelected && noSelectionBit) {
			newFirstRow = alignDown(rowTotal, visibleSpanFor(cellFocusState, source));
		}
		boolean firstChanged = newFirstRow != cellFocusState.firstRow;
		boolean anchorChanged = oldAnchorColumn != cellFocusState.firstColumn;
		// A third layout runs only when the first row or the anchor actually moved.
		if (firstChanged || anchorChanged) {
			layoutWindow(source, offset, rowTotal, columnTotal, newFirstRow, oldAnchorColumn);
		}
		// This reports whether tracking was attempted, not whether the cell was found.
		return trackingSelection;
	}

	private int visibleRowLimit(TreeNodeBuffers buffers) {
		// The limit is the smaller of the rows that fit in the view and the rows the cell budget
		// allows for this many columns.
		return Math.min(getMinRowsInView(buffers.viewHeight, buffers.rowHeight,
			buffers.columnsFit),
			maxRowsForBudget(buffers.columnCount));
	}

	private int visibleSpanFor(TreeNodeBuffers buffers, OffsetMapper mapper) {
		int limit = visibleRowLimit(buffers);
		ColumnLocator locator = asRowModel(mapper);
		if (locator == null || buffers.rowTotal == 0L) {
			return limit;
		}
		int available = getAvailableHeight(buffers.viewHeight,
			buffers.headerHeight, buffers.columnsFit);
		return extendSpan(locator, buffers.rowTotal - 1L, limit,
			available);
	}

	private int spanWithin(TreeNodeBuffers buffers, OffsetMapper mapper,
			long targetRow, long topRow) {
		int limit = visibleRowLimit(buffers);
		ColumnLocator locator = asRowModel(mapper);
		if (locator == null) {
			return limit;
		}
		int min = Math.min(getMaxRowsInView(buffers.viewHeight,
			buffers.rowHeight, buffers.columnsFit),
			maxRowsForBudget(buffers.columnCount));
		int available = getAvailableHeight(buffers.viewHeight,
			buffers.headerHeight, buffers.columnsFit);
		return fitWindow(locator, targetRow, topRow,
			buffers.rowTotal,
			min, limit, available);
	}

	/**
	 * This compares the placed column indexes, not keys, against the given value.
	 */
	private static boolean containsRowKey(TreeNodeBuffers buffers, long key) {
		for (int i = 0; i < buffers.columnCount; i++) {
			if (buffers.columnIndices[i] == key) {
				return true;
			}
		}
		return false;
	}

	/** Fills {@link #cellFocusState} with the columns, then the rows, that fit in the view. */
	private void layoutWindow(OffsetMapper mapper, long offset, long rowTotal, long columnTotal,
			long newFirstRow, long newAnchor) {
		Rect bounds = getBounds();
		int rowHeight = getRowHeight();
		int viewWidth = bounds.width();
		int viewHeight = bounds.height();
		int visibleRows = rowsFrom(mapper, rowTotal,
			getMinRowsInView(viewHeight, rowHeight, true),
			viewHeight, rowHeight, true);
		long columnWidthTotal = totalColumnWidth(mapper, columnTotal,
			subtractInset(viewWidth, rowLimiter.showsRail(rowTotal > visibleRows)));
		boolean verticalRail = fitTrailing(
			mapper, rowTotal, columnTotal, newAnchor, viewWidth, viewHeight, rowHeight,
			false, columnWidthTotal);
		int contentWidth = subtractInset(viewWidth, verticalRail);
		boolean columnsFit = isWithinBounds(columnTotal, contentWidth, columnWidthTotal);

		// When all columns fit, the layout starts at column 0 whatever the anchor is.
		long firstColumn = columnsFit ? 0L : newAnchor;
		int headerHeight = clampRowCount(viewHeight, rowHeight);
		cellFocusState.reset(offset, rowTotal, columnTotal, newFirstRow,
			firstColumn, viewWidth, viewHeight, rowHeight,
			headerHeight, columnsFit, verticalRail);
		// The buffers are reset before this return, so an empty view or zero columns still records
		// the new totals and view size.
		if (bounds.isEmpty() || columnTotal == 0L) {
			return;
		}

		if (firstColumn < 0L || firstColumn >= columnTotal) {
			throw new IllegalStateException(
				"first visible column lies outside the source revision");
		}
		// The first-row check is skipped when there are no rows.
		if (rowTotal > 0L && (newFirstRow < 0L || newFirstRow >= rowTotal)) {
			throw new IllegalStateException(
				"first visible row lies outside the source revision");
		}

		int placed = 0;
		if (columnsFit) {
			// This throws if the column total exceeds the int range even though every column fits.
			int total = Math.toIntExact(columnTotal);
			cellFocusState.ensureColumnCapacity(total);
			placed = layoutRows(mapper, columnTotal, contentWidth,
				cellFocusState.columnIndices, cellFocusState.columnKeys,
				cellFocusState.columnOffsets, cellFocusState.columnWidths);
		} else {
			// At most 256 columns are placed from the first visible one.
			int limit = Math.toIntExact(Math.min(columnTotal - firstColumn, 256L));
			int usedWidth = 0;
			while (placed < limit && usedWidth < contentWidth) {
				long column = firstColumn + placed;
				int width = sizeOfRow(mapper, column);
				cellFocusState.ensureColumnCapacity(placed + 1);
				// The last column is clipped to the remaining width. For example, with content
				// width 300, 250 used and width 80, the clipped width is 50 and usedWidth becomes
				// 300, which ends the loop.
				int clipped = Math.min(contentWidth - usedWidth, width);
				long key = mapper.columnKeyAt(column);
				cellFocusState.columnIndices[placed] = column;
				cellFocusState.columnKeys[placed] = key;
				cellFocusState.columnOffsets[placed] = usedWidth;
				cellFocusState.columnWidths[placed] = clipped;
				// The sum is taken as a long so that a large width cannot overflow before the cap.
				usedWidth = Math.toIntExact(Math.min((long) usedWidth + width, contentWidth));
				placed++;
			}
			adjustTrailingRow(mapper, cellFocusState.columnIndices,
				cellFocusState.columnOffsets, cellFocusState.columnWidths, placed, firstColumn,
				columnTotal, contentWidth, usedWidth);
		}
		cellFocusState.columnCount = placed;
		// With no placed columns, no rows are filled.
		if (placed == 0) {
			return;
		}

		int maxRows = getMaxRowsInView(viewHeight, rowHeight, columnsFit);
		int fittingRows = rowsFrom(mapper, rowTotal,
			getMinRowsInView(viewHeight, rowHeight, columnsFit),
			viewHeight, rowHeight, columnsFit);
		int budgetRows = maxRowsForBudget(placed);
		ViewportSpan span = ViewportSpan.compute(rowTotal, newFirstRow,
			maxRows, fittingRows, budgetRows);
		cellFocusState.firstRow = span.firstRow();
		int rows = span.rowCount();
		ColumnLocator locator = asRowModel(mapper);
		if (locator != null) {
			int available = getAvailableHeight(viewHeight,
				headerHeight, columnsFit);
			// The measured window ignores fittingRows and is bounded only by maxRows and the
			// budget.
			int limit = Math.min(maxRows, budgetRows);
			long top = cellFocusState.firstRow;
			rows = fitMeasuredWindow(cellFocusState.measuredWindow,
				locator,
				top,
				rowTotal, limit, available);
			cellFocusState.windowMeasured = true;
		}
		cellFocusState.ensureRowCapacity(rows);
		RowLocator levels = asRowSource(mapper);
		for (int slot = 0; slot < rows; slot++) {
			long row = cellFocusState.firstRow + slot;
			long key = mapper.rowKeyAt(row);
			int level = levels == null ? 0 : levels.levelOf(row);
			cellFocusState.rowIndices[slot] = row;
			cellFocusState.rowKeys[slot] = key;
			cellFocusState.rowLevels[slot] = level;
		}
		cellFocusState.rowCount = rows;
		// This throws rather than wrapping if rows times columns overflows an int.
		cellFocusState.cellCount = Math.multiplyExact(rows, placed);
	}

	private BuildResult buildCells(TreeNodeBuffers buffers, OffsetMapper mapper, WindowRecord window,
			boolean editing) {
		return buildCells(buffers, mapper, window, editing, null, false);
	}

	private BuildResult buildCells(TreeNodeBuffers buffers, OffsetMapper mapper, WindowRecord window,
			boolean editing, SlideSpan slide) {
		return buildCells(buffers, mapper, window, editing, slide, false);
	}

	private BuildResult buildCells(TreeNodeBuffers buffers, OffsetMapper mapper, WindowRecord window,
			boolean editing, SlideSpan slide, boolean keepActive) {
		return buildCellsCore(buffers, mapper, window, editing, slide, keepActive);
	}

	private BuildResult buildCellsCore(TreeNodeBuffers buffers, OffsetMapper mapper,
			WindowRecord window,
			boolean editing, SlideSpan slide, boolean keepActive) {
		// The index is rebuilt from the current list so that indexOf returns positions valid for
		// cellEditors.get in the loop below.
		cellCache.rebuild(cellEditors);

		int presentColumns = countPresentCells(buffers);
		int cellCount = Math.multiplyExact(buffers.rowCount, presentColumns);
		// Only columns that have a presentation count toward the budget. The check throws before
		// any cell is created.
		if (cellCount > maxCellBudget) {
			throw new IllegalArgumentException("VirtualTable " + tableSemanticId()
				+ " property maximumActiveCellControlCount has configured limit "
				+ maxCellBudget + " and observed " + cellCount + " active cell controls");
		}
		ActiveTableCell kept = findEditorCell(buffers, mapper, keepActive);
		// The kept active cell is added beyond the budget, so the list may hold maxCellBudget plus
		// one cells.
		int capacity = Math.addExact(cellCount, kept == null ? 0 : 1);
		ArrayList<ActiveTableCell> list = new ArrayList<>(capacity);
		ArrayList<BaseControl> controls = new ArrayList<>(capacity);
		for (int rowSlot = 0; rowSlot < buffers.rowCount; rowSlot++) {
			long rowIndex = buffers.rowIndices[rowSlot];
			long rowKey = buffers.rowKeys[rowSlot];
			for (int columnSlot = 0; columnSlot < buffers.columnCount; columnSlot++) {
				long columnKey = buffers.columnKeys[columnSlot];
				ColumnPresentation column = findColumn(columnKey);
				if (column == null) {
					continue;
				}
				long columnIndex = buffers.columnIndices[columnSlot];
				int existing = cellCache.indexOf(rowKey, columnKey);
				// The && binds tighter than the ||, so editing forces a rebuild of every cell, and
				// otherwise only cells inside the window are rebuilt.
				boolean rebuild = editing || window != null && window.contains(rowIndex, columnIndex);
				// An existing cell is reused unless it must be rebuilt or the slide does not carry it.
				ActiveTableCell cell;
				if (existing >= 0 && !rebuild) {
					ActiveTableCell previous = cellEditors.get(existing);
					if (matchesSlide(slide, previous.rowIndex, rowIndex,
						previous.columnIndex, columnIndex)) {
						// With a slide, the reused cell is moved to its new indexes and keys.
						// Without one, the same instance is kept unchanged.
						cell = slide != null ? previous.moveTo(rowIndex, rowKey,
							columnIndex, columnKey) : previous;
					} else {
						cell = createCell(column, mapper,
							buffers.revision, rowIndex,
							rowKey,
							columnIndex,
							columnKey);
					}
				} else {
					cell = createCell(column, mapper,
						buffers.revision, rowIndex,
						rowKey,
						columnIndex,
						columnKey);
				}
				list.add(cell);
				controls.add(cell.control);
			}
		}
		if (kept != null) {
			// Cells are added row by row in slot order, so the kept cell is inserted where it
			// keeps the list ordered by row, then column.
			int position = insertionIndex(list, kept.rowIndex, kept.columnIndex);
			list.add(position, kept);
			controls.add(position, kept.control);
		}
		// This must run while cellEditors still holds the old list, because firstFreeCell compares
		// the old cells against the new list.
		ActiveTableCell focusLoss = firstFreeCell(list);
		// This check runs after every cell is presented but before any field is assigned. If it
		// throws, the table still describes the previous build.
		if (revisionOf(mapper) != buffers.revision) {
			throw new IllegalStateException(
				"table source revision changed during active-cell creation");
		}
		List<ActiveTableCell> adopted = List.copyOf(list);
		pendingEditorState.rebuild(adopted);
		prepareColumnSlots(buffers.columnCount);
		prepareCellSlots(buffers.cellCount);
		// A failure while disposing is returned in the result rather than thrown, so the new cells
		// and buffers are still adopted.
		Throwable failure = disposeCells(controls);
		cellEditors = adopted;
		if (kept == null) {
			clearActiveEditor();
		}
		adoptBuffers(buffers);
		// The spare index built from the adopted list becomes the live one, and the old index
		// becomes the spare for the next build. Neither map is reallocated.
		CellIndexMap previousIndex = cellCache;
		cellCache = pendingEditorState;
		pendingEditorState = previousIndex;
		if (kept != null) {
			reconcileCellEditor(kept);
		}
		return new BuildResult(failure, focusLoss);
	}

	/** Returns the active editor's cell moved to its new visible position, if it is still shown. */
	private ActiveTableCell findEditorCell(TreeNodeBuffers buffers, OffsetMapper mapper,
			boolean keepActive) {
		// A cell is kept only for the current source and for the revision the editor was created
		// under.
		if (!keepActive || !hasActiveCell() || mapper != source
				|| buffers.revision != activeEditorRevision) {
			return null;
		}
		ActiveTableCell editor = findEditor(activeEditorId);
		if (editor == null) {
			// An active id with no matching cell means the list and the id disagree, so this fails
			// loudly rather than dropping the editor.
			throw new IllegalStateException("active cell editor lost its realized control");
		}
		for (int rowSlot = 0; rowSlot < buffers.rowCount; rowSlot++) {
			if (buffers.rowKeys[rowSlot] == editor.rowKey) {
				for (int columnSlot = 0; columnSlot < buffers.columnCount; columnSlot++) {
					if (buffers.columnKeys[columnSlot] == editor.columnKey) {
						long rowIndex = buffers.rowIndices[rowSlot];
						long columnIndex = buffers.columnIndices[columnSlot];
						return editor.moveTo(rowIndex, editor.rowKey, columnIndex, editor.columnKey);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Whether a cell at the given earlier position may be carried to the new one.
	 * Without a slide every cell may; with one, its row must have moved by the
	 * slide's delta and its column must be unchanged.
	 */
	private static boolean matchesSlide(SlideSpan slide,
			long previousRow, long rowIndex, long previousColumn,
			long columnIndex) {
		if (slide == null) {
			return true;
		}
		// Rows outside zero to the slide limit are never carried and are recreated instead.
		if (rowIndex < 0L || rowIndex >= slide.limit) {
			return false;
		}
		// For example, with delta 3, a cell now at row 10 is carried only if it was at row 13.
		// addExact throws rather than wrapping.
		return previousRow == Math.addExact(rowIndex, slide.delta)
			&& previousColumn == columnIndex;
	}

	/** Returns the position that keeps the list ordered by row, then column. */
	private static int insertionIndex(List<ActiveTableCell> list,
			long rowIndex, long columnIndex) {
		for (int i = 0; i < list.size(); i++) {
			ActiveTableCell cell = list.get(i);
			boolean laterRow = cell.rowIndex > rowIndex;
			boolean laterColumn = cell.rowIndex == rowIndex && cell.columnIndex > columnIndex;
			if (laterRow || laterColumn) {
				return i;
			}
		}
		return list.size();
	}

	private ActiveTableCell createCell(ColumnPresentation column,
			OffsetMapper mapper,
			long revision, long rowIndex, long rowKey, long columnIndex, long columnKey) {
		long cellId = nextCellId();
		SemanticId semanticId = cellSemanticId(rowKey,
				columnKey, "control");
		CellControlKind kind = presentCell(
			column, mapper, revision, rowIndex, rowKey, columnIndex, columnKey);
		// A build that was begun but not finished is discarded.
		boolean begun = false;
		boolean finished = false;
		try {
			rowHandler.begin(cellId, semanticId, rowIndex, rowKey,
				columnIndex,
				columnKey);
			begun = true;
			kind.accept(rowHandler);
			ActiveTableCell cell = rowHandler.finish();
			finished = true;
			return cell;
		} finally {
			if (begun && !finished) {
				rowHandler.discard();
			}
		}
	}

	private CellControlKind presentCell(ColumnPresentation column,
			OffsetMapper mapper,
			long revision, long rowIndex, long rowKey, long columnIndex, long columnKey) {
		OffsetMapper sectionSource = asSectionSource(mapper);
		long columnExtent = computeRowHeight(mapper,
			columnIndex);
		// The shared context is left in the finally block so the next cell can enter it even if
		// present throws.
		selectionState.enter(sectionSource, revision, rowIndex, rowKey, columnExtent,
			columnKey);
		try {
			return Objects.requireNonNull(
				column.cellSource()
					.createCell(selectionState),
				"cell presentation source returned null");
		} finally {
			selectionState.leave();
		}
	}

	/** Swaps the arrays with the buffers and takes over their layout values. */
	private void adoptBuffers(TreeNodeBuffers buffers) {
		// The arrays are swapped, not copied. The buffers get back the previous arrays to refill
		// on the next layout, so the table must not keep references into the buffers after this.
		long[] previousRowIds = rowIds;
		long[] previousRowKeys = rowKeys;
		int[] previousRowLevels = columnWidths3;
		long[] previousColumnIds = columnIds;
		long[] previousColumnKeys = activeColumnSourceKeys;
		int[] previousColumnOffsets = columnFlags;
		int[] previousColumnWidths = columnWidths2;
		rowIds = buffers.rowIndices;
		rowKeys = buffers.rowKeys;
		this.columnWidths3 = buffers.rowLevels;
		columnIds = buffers.columnIndices;
		activeColumnSourceKeys = buffers.columnKeys;
		this.columnFlags = buffers.columnOffsets;
		this.columnWidths2 = buffers.columnWidths;
		buffers.rowIndices = previousRowIds;
		buffers.rowKeys = previousRowKeys;
		buffers.rowLevels = previousRowLevels;
		buffers.columnIndices = previousColumnIds;
		buffers.columnKeys = previousColumnKeys;
		buffers.columnOffsets = previousColumnOffsets;
		buffers.columnWidths = previousColumnWidths;

		OffsetWindow previousWindow = lastSize;
		lastSize = buffers.measuredWindow;
		buffers.measuredWindow = previousWindow;
		hasVariableHeights = buffers.windowMeasured;
		frameRevision = buffers.revision;
		lastVisibleRow = buffers.rowTotal;
		snapshotViewportRevision = buffers.columnTotal;
		firstRow = buffers.firstRow;
		anchorColumnKey = buffers.firstColumn;
		rowCount = buffers.rowCount;
		columnCount = buffers.columnCount;
		activeSpanCount = buffers.cellCount;
		cachedWidth = buffers.viewWidth;
		cachedHeight = buffers.viewHeight;
		cachedScrollOffset = buffers.rowHeight;
		lastVisibleColumn = buffers.headerHeight;
		applyVerticalRail(buffers.verticalRail);
		applyColumnsFit(buffers.columnsFit);
		cellIndexValid = true;
		resetRowAttributes();
		// Keeps the largest counts seen so far.
		leftInset = Math.max(leftInset, rowCount);
		maxVisibleColumnCount = Math.max(maxVisibleColumnCount, columnCount);
		headerOffset = Math.max(headerOffset, activeSpanCount);
	}

	private void arrangeCells(LayoutContext layout) {
		Rect bounds = getBounds();
		int rowHeight = getRowHeight();
		int viewHeight = bounds.height();
		int headerHeight = clampRowCount(viewHeight, rowHeight);
		int top = bounds.y();
		int rowsTop = top + headerHeight;
		int bottom = indexWithOffset(top, viewHeight);

		for (ActiveTableCell cell : cellEditors) {
			// Cell indexes are stored absolutely, so the slots are relative to the adopted first
			// row and column. The kept cell was found among the adopted slots, so it also maps to
			// a valid slot.
			int rowSlot = Math.toIntExact(cell.rowIndex - firstRow);
			int columnSlot = Math.toIntExact(cell.columnIndex - anchorColumnKey);
			int cellX = bounds.x() + columnFlags[columnSlot];
			int cellY = rowsTop + getRowOffset(rowSlot, rowHeight);
			int cellWidth = columnWidths2[columnSlot];
			// Rows are clipped at the view bottom and never get a negative height. For example,
			// with bottom 200, cellY 190 and a row size of 16, the height is 10.
			int cellHeight = Math.max(0, Math.min(getRowSize(rowSlot, rowHeight), bottom - cellY));
			// The control is inset by one pixel on every side of its cell.
			int innerX = cellX + Math.min(1, cellWidth);
			int innerY = cellY + Math.min(1, cellHeight);
			int innerWidth = Math.max(0, cellWidth - 2);
			int innerHeight = Math.max(0, cellHeight - 2);
			Rect rect = new Rect(innerX, innerY,
				innerWidth, innerHeight);
			if (cell.alignToContent) {
				rect = fitEditor(cell.control, columnSlot, cellX,
					cellWidth, rect, layout);
			}
			cell.control.arrange(rect, layout);
		}
	}

	/** Sizes the control to its measured width and aligns it in the column, centred vertically. */
	private Rect fitEditor(BaseControl control,
			int columnSlot, int x, int width, Rect rect, LayoutContext layout) {
		int padding = cellPadding(layout.theme());
		// For example, with width 60 and padding 4, available is 52. If nothing is left, the inset
		// cell rectangle is used unchanged.
		int available = width - 2 * padding;
		if (available <= 0) {
			return rect;
		}
		int height = rect.height();
		Size size = control.measure(layout,
			Constraints.forHeight(height));
		int fitted = Math.min(size.width(), available);
		int controlHeight = size.height();
		int left = getColumnAlignment(columnSlot).place(
			x + padding, available, new MaxExtent(fitted));
		// A control taller than the row gets a negative offset and starts above the row.
		int controlTop = rect.y() + (height - controlHeight) / 2;
		return new Rect(left, controlTop, fitted, controlHeight);
	}

	private int countPresentCells(TreeNodeBuffers buffers) {
		int count = 0;
		for (int i = 0; i < buffers.columnCount; i++) {
			if (findColumn(buffers.columnKeys[i]) != null) {
				count++;
			}
		}
		return count;
	}

	private ColumnPresentation findColumn(long key) {
		for (ColumnPresentation column : columns) {
			if (column.key() == key) {
				return column;
			}
		}
		return null;
	}

	private EditorSource fixedChoiceSource(long key) {
		for (FixedChoiceCellEditor editor : columns2) {
			if (editor.key() == key) {
				return new FixedChoiceEditorSource(editor);
			}
		}
		return null;
	}

	private EditorSource editorSource(long key) {
		// Fixed-choice editors win, then partial-date editors, then text editors. Within each
		// list, the first matching key wins.
		EditorSource fixedChoice = fixedChoiceSource(key);
		if (fixedChoice != null) {
			return fixedChoice;
		}
		for (PartialDateCellEditor editor : columnDefs) {
			if (editor.key() == key) {
				return new PartialDateEditorProvider(editor);
			}
		}
		for (TextCellEditor editor : filters) {
			if (editor.key() == key) {
				return new TextEditorProvider(editor);
			}
		}
		return null;
	}

	private boolean hasActiveCell() {
		// Zero means no active cell. nextCellId never returns zero.
		return activeEditorId != 0L;
	}

	private boolean hasCellEditorDefs() {
		return !columns2.isEmpty() || !columnDefs.isEmpty()
			|| !filters.isEmpty();
	}

	/** Whether any column presents controls or an active cell is kept. */
	private boolean hasColumnsOrActive() {
		return !columns.isEmpty() || hasActiveCell();
	}

	private ActiveTableCell findCell(BaseControl control) {
		for (ActiveTableCell cell : cellEditors) {
			if (cell.control == control) {
				return cell;
			}
		}
		return null;
	}

	private ActiveTableCell cellFor(long rowKey, long columnKey) {
		int index = cellCache.indexOf(rowKey, columnKey);
		return index < 0 ? null : cellEditors.get(index);
	}

	/** Returns the first current cell that is left out of the list while it holds or contains focus. */
	private ActiveTableCell firstFreeCell(List<ActiveTableCell> list) {
		for (ActiveTableCell cell : cellEditors) {
			if (containsCellId(list, cell.cellId)
				|| !cell.control.hasFocus() && !containsControl(cell.control)) {
				continue;
			}
			return cell;
		}
		return null;
	}

	private static boolean containsCellId(
			List<ActiveTableCell> list, long id) {
		for (ActiveTableCell cell : list) {
			if (cell.cellId == id) {
				return true;
			}
		}
		return false;
	}

	private void releaseCell(ActiveTableCell released) {
		if (released == null) {
			return;
		}

		// Prefers the control now shown for the released cell's keys, else the table itself.
		ActiveTableCell replacement = cellFor(released.rowKey, released.columnKey);
		BaseControl control = replacement == null ? null : replacement.control;
		boolean showing = control != null && control.isShowing();
		boolean enabled = control != null && control.status().isEnabled();
		boolean accepts = control != null
			&& control.acceptsInput();
		if (showing && enabled && accepts) {
			dropControl(control);
			return;
		}

		boolean tableShowing = isShowing();
		boolean tableEnabled = status().isEnabled();
		if (tableShowing && tableEnabled && acceptsInput()) {
			// The table's layout is refreshed only when no replacement control can take input and
			// the table itself is showing, enabled and accepting input.
			refreshLayout();
		}
	}

	private static long nextCellId() {
		long id = nextTableId.getAndIncrement();
		// A value of zero or below means the counter has wrapped past Long.MAX_VALUE.
		if (id <= 0L) {
			throw new IllegalStateException(
				"active table cell realization identity is exhausted");
		}
		return id;
	}
}
