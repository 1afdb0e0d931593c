/*
 * Gives a skin read access to a VirtualTreeTable through one facade: each member forwards to the
 * table or to another member here. Int row and column arguments are the row and column slots the
 * cell methods' docs name, and long arguments are row or node keys. Many public names are aliases
 * of one another, so changing what one table call returns changes every alias that reaches it.
 * refreshRows and its aliases prepare, ensureLayout and prepareLayout ask the table to lay rows
 * out rather than report state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * Exposes a {@link VirtualTreeTable}'s layout and row state to its skin by delegation.
 */
public final class TreeViewFacade extends ControlSkinView
{
	/**
	 * The same object handed to super, kept here with its VirtualTreeTable type so package-level
	 * members such as the focusKey field can be read.
	 */
	private final VirtualTreeTable table;

	/**
	 * Package-private, so only code in this package can build a facade over a table.
	 */
	TreeViewFacade(final VirtualTreeTable table)
	{
		super(table);
		this.table = table;
	}

	/**
	 * Whether the table takes focused (touch or keyboard) input, which lays its rails out
	 * compactly.
	 */
	public boolean isBusy()
	{
		return table.usesFocusedInput();
	}

	public Rect viewportBounds()
	{
		// Body area the rows are laid out in; getViewportBounds, getContentBounds and
		// getBodyBounds all return this same rect.
		return table.viewportBounds();
	}

	public int cellPadding()
	{
		return table.textInset();
	}

	/**
	 * Text start x of a body cell, by row slot and column slot.
	 */
	public int indexAt(final int row, final int column)
	{
		return table.contentOffsetX(row, column);
	}

	/**
	 * Bounds of a body cell, by row slot and column slot; cellAt, slotAt and headerCellAt give
	 * the check box, disclosure glyph and icon inside it.
	 */
	public Rect cellBoundsAt(final int row, final int column)
	{
		return table.cellBounds(row, column);
	}

	/**
	 * horizontalHandle gives the column rail's thumb step and horizontalTrack its track step.
	 */
	public ScrollRailStep horizontalHandle()
	{
		return table.horizontalRailThumb();
	}

	public ScrollRailStep horizontalTrack()
	{
		return table.horizontalRailTrack();
	}

	/**
	 * Returns the horizontal rail's thickness, and horizontalScrollFraction below returns its
	 * opacity; the vertical pair mirrors them.
	 */
	public float horizontalScrollExtent()
	{
		return table.horizontalRailThickness();
	}

	public float horizontalScrollFraction()
	{
		return table.horizontalRailOpacity();
	}

	public Rect topHeaderBounds()
	{
		return table.topHeaderBounds();
	}

	public Rect topSplitBounds()
	{
		return table.topSplitBounds();
	}

	public Rect cellAt(final int row, final int column)
	{
		return table.checkBoxBoundsOf(row, column);
	}

	/** The empty-state text shown over an empty body. */
	public TextSource labelSource()
	{
		return table.emptyStateText();
	}

	public long topRowKey()
	{
		// Key of the first visible row, also returned by getRowBase.
		return table.firstVisibleRow();
	}

	/** Whether a column width is being edited by a resize drag. */
	public boolean hasActiveEdit()
	{
		return table.isResizingColumn();
	}

	public boolean hasPendingInput()
	{
		return table.hasPendingInput();
	}

	public boolean hasTopRow()
	{
		return table.hasTopRow();
	}

	public boolean hasCadence()
	{
		return table.hasRunningAnimations();
	}

	public Rect contentBounds()
	{
		return table.contentBounds();
	}

	public long rootNodeKey()
	{
		// Key of the column that carries the tree hierarchy; getKeyColumnId and getTreeColumnId
		// return the same value.
		return table.hierarchyColumnKey();
	}

	public int selectionRevision()
	{
		return table.selectionRevision();
	}

	public Rect slotAt(final int row, final int column)
	{
		return table.disclosureBoundsOf(row, column);
	}

	public boolean isAnchored()
	{
		return table.isAnchored();
	}

	public boolean hasFocusRetained()
	{
		return table.hasFocusRetained();
	}

	/**
	 * Vertical rail visibility; hasHorizontalOverflow gives the horizontal one.
	 */
	public boolean isScrollable()
	{
		return table.isVerticalRailVisible();
	}

	public boolean isKeyVisible(final long nodeHandle)
	{
		return table.isKeyVisible(nodeHandle);
	}

	public boolean hasPendingRows()
	{
		return table.hasPendingChildLoad();
	}

	public boolean hasHorizontalOverflow()
	{
		return table.isHorizontalRailVisible();
	}

	public Size measure(final LayoutContext layout, final Constraints constraints)
	{
		// Sizing is handed whole to the table's measureCore with the caller's layout and
		// constraints.
		return table.measureCore(layout, constraints);
	}

	public boolean isFocusedRowHidden()
	{
		return table.isFocusedRowHidden();
	}

	public int anchorDepth()
	{
		return table.anchorDepth();
	}

	public boolean isFocusedRowVisible()
	{
		return table.isFocusedRowVisible();
	}

	public int focusedRowIndex()
	{
		return table.focusedRowIndex();
	}

	public void refreshRows()
	{
		table.refreshRows();
	}

	public int visibleRowCount()
	{
		// visibleRowCount and rowSlotCount both give the table's visibleRowSlotCount, as do
		// getRowCount, getVisibleRowCount and getLineCount; isHoveredRow treats it as the
		// exclusive upper bound of a valid slot.
		return table.visibleRowSlotCount();
	}

	public int rowSlotCount()
	{
		return table.visibleRowSlotCount();
	}

	public int rowIndexOfAnchor()
	{
		return table.rowIndexOfAnchor();
	}

	public int rowHeight()
	{
		return table.rowHeight();
	}

	public ScrollRailStep verticalHandle()
	{
		return table.verticalRailThumb();
	}

	public ScrollRailStep verticalTrack()
	{
		return table.verticalRailTrack();
	}

	public float verticalScrollExtent()
	{
		return table.verticalRailThickness();
	}

	public float verticalScrollFraction()
	{
		return table.verticalRailOpacity();
	}

	public Rect leftHeaderBounds()
	{
		return table.leftHeaderBounds();
	}

	public Rect leftSplitBounds()
	{
		return table.leftSplitBounds();
	}

	public float zoomFactor()
	{
		return table.zoomFactor();
	}

	public ScrollRailPlacement currentViewportState()
	{
		// The scroll rails' placement, offered under a viewport-state name.
		return table.railPlacement();
	}

	public long anchorKey()
	{
		return table.anchorKey();
	}

	public long focusKey()
	{
		// Reads the table's focusKey field directly; getFocusKey and getAnchorColumnId both return
		// this value.
		return table.focusKey;
	}

	public boolean isExpandedKey(final long nodeHandle)
	{
		return table.isExpanded(nodeHandle);
	}

	public boolean hasPendingScroll()
	{
		return table.hasPendingScroll();
	}

	/** Progress of the selection highlight's move onto a node. */
	public float rowOffsetFor(final long nodeHandle)
	{
		return table.anchorProgress(nodeHandle);
	}

	/**
	 * Opacity of the selection highlight on a node; a single float, like rowOffsetFor, not a
	 * Rect.
	 */
	public float rowBoundsFor(final long nodeHandle)
	{
		return table.anchorOpacity(nodeHandle);
	}

	public int headerHeight()
	{
		// Header height is the height of the table's content bounds, the same rect getHeaderBounds
		// and getHeaderRect return.
		return table.contentBounds().height();
	}

	public Rect headerCellAt(final int row, final int column)
	{
		return table.iconBoundsOf(row, column);
	}

	public long columnKeyAt(final int occurrence)
	{
		// Key of the column at a visible column slot; getColumnKey and getColumnId alias it.
		return table.columnKey(occurrence);
	}

	public Rect rowBounds(final int rowIndex)
	{
		// Builds a full-width row strip: x and width come from the viewport, y and height from the
		// row slot. Example: a viewport at x 0 with width 300, where rowTop(2) is 48 and
		// rowHeightAt(2) is 24, passes 0, 48, 300, 24 to Rect.
		final Rect body = table.viewportBounds();
		return new Rect(body.x(), table.rowTop(rowIndex), body.width(), table.rowHeightAt(rowIndex));
	}

	/** Whether the guide line of a tree level continues through a row slot. */
	public boolean isCellVisible(final int row, final int depth)
	{
		return table.hasBranchBelow(row, depth);
	}

	public int rowDepth(final int rowIndex)
	{
		return table.rowDepth(rowIndex);
	}

	public TriState checkStateAt(final int rowIndex)
	{
		return table.checkStateAt(rowIndex);
	}

	public boolean rowHasChildren(final int rowIndex)
	{
		// rowHasChildren, rowIsExpandable, hasArrow and hasToggle all ask the table's
		// isRowExpandable.
		return table.isRowExpandable(rowIndex);
	}

	public boolean isRowChecked(final int rowIndex)
	{
		// True only when the row shows a check box and its state is CHECKED; any other state, or a
		// row without a box, gives false, and the short-circuit skips checkStateAt for rows
		// without a box.
		return table.rowHasCheckBox(rowIndex) && table.checkStateAt(rowIndex) == TriState.CHECKED;
	}

	public boolean rowIsExpandable(final int rowIndex)
	{
		return table.isRowExpandable(rowIndex);
	}

	public int rowTop(final int rowIndex)
	{
		return table.rowTop(rowIndex);
	}

	public TreeIcon iconFor(final int rowIndex)
	{
		// hasRowIcon treats a null result here as a row with no icon.
		return table.rowIconAt(rowIndex);
	}

	public long rowKey(final int rowIndex)
	{
		return table.rowKey(rowIndex);
	}

	public boolean isRowExpanded(final int rowIndex)
	{
		return table.isRowExpanded(rowIndex);
	}

	public int rowBottom(final int rowIndex)
	{
		// Bottom edge is the top plus the slot's own height, so a top of 48 and a height of 24
		// give 72, the same far edge as rowBounds.
		return table.rowTop(rowIndex) + table.rowHeightAt(rowIndex);
	}

	public void writeCell(final int rowIndex, final int columnIndex,
				final TextSink sink)
	{
		// Cell text goes straight into the caller's sink; fillCellText, loadCellText and
		// buildCellText all forward here.
		table.writeCellText(rowIndex, columnIndex, sink);
	}

	public void writeRow(final int rowIndex, final TextSink sink)
	{
		// Writes row-level text for a slot; the header-text aliases fillHeaderText, loadHeaderText
		// and buildHeaderText pass their column index here as the row index.
		table.writeRowText(rowIndex, sink);
	}

	/*
	 * The names the skins and painters use for the members above; each delegates to one of them.
	 */
	public Rect getViewportBounds() { return viewportBounds(); }

	/**
	 * getContentBounds gives the viewport rect, while the table's own contentBounds is reached
	 * through getHeaderBounds and getHeaderRect.
	 */
	public Rect getContentBounds() { return viewportBounds(); }

	public Rect getHeaderBounds() { return contentBounds(); }

	public Rect getHeaderRect() { return contentBounds(); }

	public int getCellPadding() { return cellPadding(); }

	public int getHeaderHeight() { return headerHeight(); }

	public int getRowHeight() { return rowHeight(); }

	public int getLineHeight() { return rowHeight(); }

	public int getRowCount() { return visibleRowCount(); }

	public int getVisibleRowCount() { return visibleRowCount(); }

	public float getScale() { return zoomFactor(); }

	public long getFocusKey() { return focusKey(); }

	public long getAnchorRowId() { return anchorKey(); }

	public boolean hasAnchor() { return isAnchored(); }

	public long getRowKey(final int rowIndex) { return rowKey(rowIndex); }

	public long getRowId(final int rowIndex) { return rowKey(rowIndex); }

	public long getRowKeyAt(final int rowIndex) { return rowKey(rowIndex); }

	public int getRowTop(final int rowIndex) { return rowTop(rowIndex); }

	public int getRowY(final int rowIndex) { return rowTop(rowIndex); }

	/**
	 * Per-slot height, unlike getRowHeight() with no argument, which gives the table's single
	 * rowHeight value.
	 */
	public int getRowHeight(final int rowIndex) { return table.rowHeightAt(rowIndex); }

	public int getIndentLevel(final int rowIndex) { return rowDepth(rowIndex); }

	public boolean isExpanded(final int rowIndex) { return isRowExpanded(rowIndex); }

	public boolean hasChildren(final int rowIndex) { return rowHasChildren(rowIndex); }

	public TreeIcon getRowIcon(final int rowIndex) { return iconFor(rowIndex); }

	public long getColumnKey(final int columnIndex) { return columnKeyAt(columnIndex); }

	public long getColumnId(final int columnIndex) { return columnKeyAt(columnIndex); }

	public void fillCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }

	public void loadCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }

	public void buildCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }

	/**
	 * Bounds of the whole control as the table reports them, not its viewport.
	 */
	public Rect getBounds() { return table.getBounds(); }

	public boolean isFocused() { return table.isFocused(); }

	/**
	 * Window activity, not table focus; isFocused and isFocusOwner both give the table's focus.
	 */
	public boolean isActive() { return table.isWindowActive(); }

	public boolean isFocusOwner() { return table.isFocused(); }

	public Rect getBodyBounds() { return viewportBounds(); }

	public int getTextInset() { return table.textInset(); }

	/** Lays the rows out before a paint. */
	public void prepare() { refreshRows(); }

	public void ensureLayout() { refreshRows(); }

	public void prepareLayout() { refreshRows(); }

	/** The empty-state text is what shows centred over the body. */
	public boolean hasFocusRing() { return table.isEmptyStateShown(); }

	/**
	 * Same text as labelSource; hasFocusRing above tells whether it is shown.
	 */
	public TextSource getFocusLabel() { return table.emptyStateText(); }

	/**
	 * Count of visible column slots, the column counterpart of getRowCount.
	 */
	public int getColumnCount() { return table.visibleColumnSlotCount(); }

	public Rect getColumnBounds(final int columnIndex) { return table.columnBounds(columnIndex); }

	public Rect getHeaderCellBounds(final int columnIndex) { return table.columnBounds(columnIndex); }

	/**
	 * The column index is passed to writeRow as a row index, so header text comes from the table's
	 * writeRowText.
	 */
	public void fillHeaderText(final int columnIndex, final TextSink sink) { writeRow(columnIndex, sink); }

	public void loadHeaderText(final int columnIndex, final TextSink sink) { writeRow(columnIndex, sink); }

	public void buildHeaderText(final int columnIndex, final TextSink sink) { writeRow(columnIndex, sink); }

	public boolean hasSelection() { return table.hasSelection(); }

	public long getSelectionKey() { return table.selectedKey(); }

	public long getSelectedKey() { return table.selectedKey(); }

	public long getKeyColumnId() { return table.hierarchyColumnKey(); }

	public long getTreeColumnId() { return table.hierarchyColumnKey(); }

	/**
	 * hasExpandable, hasCheckBoxes and showsCheckboxes all report whether the table shows check
	 * boxes.
	 */
	public boolean hasExpandable() { return table.hasCheckBoxes(); }

	public boolean hasCheckBoxes() { return table.hasCheckBoxes(); }

	public boolean showsCheckboxes() { return table.hasCheckBoxes(); }

	/**
	 * hasNestedRows, hasIcons and showsIcons all report whether the table's rows carry icons.
	 */
	public boolean hasNestedRows() { return table.hasRowIcons(); }

	public boolean hasIcons() { return table.hasRowIcons(); }

	public boolean showsIcons() { return table.hasRowIcons(); }

	/**
	 * Tests only this slot's icon for null, independent of the table-wide hasIcons answer.
	 */
	public boolean hasRowIcon(final int rowIndex) { return iconFor(rowIndex) != null; }

	public long getRowBase() { return table.firstVisibleRow(); }

	public boolean isRowSelected(final int rowIndex) { return table.isRowSelected(rowIndex); }

	/**
	 * Slot under the pointer; isHoveredRow treats a value below zero, or at or past the visible
	 * count, as no row.
	 */
	public int getActiveRow() { return table.hoveredRow(); }

	public Rect getCellBounds(final int rowIndex, final int columnIndex) { return table.cellBounds(rowIndex, columnIndex); }

	public Rect getCellRect(final int rowIndex, final int columnIndex) { return table.cellBounds(rowIndex, columnIndex); }

	public int getRowHeightAt(final int rowIndex) { return table.rowHeightAt(rowIndex); }

	public boolean hasArrow(final int rowIndex) { return table.isRowExpandable(rowIndex); }

	public boolean hasToggle(final int rowIndex) { return table.isRowExpandable(rowIndex); }

	/**
	 * getArrowBounds, getExpanderBounds and getToggleBounds all give the disclosure-glyph bounds
	 * inside a cell.
	 */
	public Rect getArrowBounds(final int rowIndex, final int columnIndex) { return table.disclosureBoundsOf(rowIndex, columnIndex); }

	public Rect getExpanderBounds(final int rowIndex, final int columnIndex) { return table.disclosureBoundsOf(rowIndex, columnIndex); }

	public Rect getToggleBounds(final int rowIndex, final int columnIndex) { return table.disclosureBoundsOf(rowIndex, columnIndex); }

	/**
	 * getIconRect and getCellArea both give the icon bounds inside the cell, not the cell itself;
	 * getCellBounds, getCellRect and getCellAt give the cell.
	 */
	public Rect getIconRect(final int rowIndex, final int columnIndex) { return table.iconBoundsOf(rowIndex, columnIndex); }

	public Rect getCellArea(final int rowIndex, final int columnIndex) { return table.iconBoundsOf(rowIndex, columnIndex); }

	/** Whether the row shows a check box, whose state {@link #getRowState} gives. */
	public boolean isRowVisible(final int rowIndex) { return table.rowHasCheckBox(rowIndex); }

	public TriState getRowState(final int rowIndex) { return checkStateAt(rowIndex); }

	/**
	 * measureCell, getTextX and getCellTextX all return the text start x from contentOffsetX, not
	 * a measured width.
	 */
	public int measureCell(final int rowIndex, final int columnIndex) { return table.contentOffsetX(rowIndex, columnIndex); }

	public int getTextX(final int rowIndex, final int columnIndex) { return table.contentOffsetX(rowIndex, columnIndex); }

	public int getCellTextX(final int rowIndex, final int columnIndex) { return table.contentOffsetX(rowIndex, columnIndex); }

	/** A column resize shows the accent guide; while dragging it runs the full height. */
	public boolean hasActiveCell() { return table.isResizeActive(); }

	/**
	 * getIndicatorX and getResizeX both give the x of the resize guide.
	 */
	public int getIndicatorX() { return table.resizeGuideX(); }

	public int getResizeX() { return table.resizeGuideX(); }

	/**
	 * isFullHeight, isResizingColumn and extendsResizeLine follow only an active resize drag,
	 * while hasActiveCell above follows isResizeActive.
	 */
	public boolean isFullHeight() { return table.isResizingColumn(); }

	public boolean isResizingColumn() { return table.isResizingColumn(); }

	public boolean hasGuideLine(final int rowIndex, final int level) { return table.hasBranchBelow(rowIndex, level); }

	/**
	 * Whether the table draws a focus cell; getAnchorColumnId next returns the focus key rather
	 * than a column key.
	 */
	public boolean isFocusCell() { return table.showsFocusCell(); }

	public long getAnchorColumnId() { return focusKey(); }

	/**
	 * Slot index of the focused row, the same as focusedRowIndex.
	 */
	public int getLeadIndex() { return focusedRowIndex(); }

	/** Whether the row with this key is the one under the pointer. */
	public boolean isHoveredRow(final long rowId)
	{
		// Checks the slot range before calling rowKey, so a negative or out-of-range hovered slot
		// never reaches the table. Example: a hovered slot of -1 returns false at once, while slot
		// 3 with 10 visible rows compares rowKey(3) with rowId.
		final int row = table.hoveredRow();
		return row >= 0 && row < visibleRowCount() && table.rowKey(row) == rowId;
	}

	/** Whether a row's disclosure glyph shows it expanded. */
	public boolean getToggleState(final int rowIndex) { return isRowExpanded(rowIndex); }

	public boolean extendsResizeLine() { return table.isResizingColumn(); }

	/** The rails' state: the facade answers {@link #isDragging()} for it. */
	public TreeViewFacade getScrollState() { return this; }

	/** Whether a rail's thumb is being dragged. */
	public boolean isDragging() { return table.isVerticalRailDragging() || table.isHorizontalRailDragging(); }

	/*
	 * The node-move drop marker: the row it is drawn at, whether it outlines the row (a drop into
	 * it) and whether it sits under the row (a drop below it).
	 */
	public int getDropRow() { return table.dropRowSlot(); }

	public int getDropDepth() { return table.dropDepth(); }

	public boolean isHorizontal() { return table.isDropInto(); }

	public boolean isVertical() { return table.isDropBelow(); }

	public int getLineCount() { return visibleRowCount(); }

	public Rect getCellAt(final int rowIndex, final int columnIndex) { return table.cellBounds(rowIndex, columnIndex); }

	/** Row rail: thumb grow, opacity, hover and drag, hovered and pressed steps. */
	public float getFirstThumbStart() { return verticalScrollExtent(); }

	public float getFirstThumbLength() { return verticalScrollFraction(); }

	/**
	 * For each rail, ArrowStart reports dragging and ArrowEnd reports hovering.
	 */
	public boolean hasFirstArrowStart() { return table.isVerticalRailDragging(); }

	public boolean hasFirstArrowEnd() { return table.isVerticalRailHovered(); }

	/**
	 * For each rail, StepBack yields the track step and StepForward the thumb step.
	 */
	public ScrollRailStep getFirstStepBack() { return verticalTrack(); }

	public ScrollRailStep getFirstStepForward() { return verticalHandle(); }

	/** Column rail, as the row rail above. */
	public float getSecondThumbStart() { return horizontalScrollExtent(); }

	public float getSecondThumbLength() { return horizontalScrollFraction(); }

	public boolean hasSecondArrowStart() { return table.isHorizontalRailDragging(); }

	public boolean hasSecondArrowEnd() { return table.isHorizontalRailHovered(); }

	public ScrollRailStep getSecondStepBack() { return horizontalTrack(); }

	public ScrollRailStep getSecondStepForward() { return horizontalHandle(); }

	/** Vertical rail (track and thumb) first, horizontal rail second. */
	public Rect getFirstTrack() { return leftHeaderBounds(); }

	/**
	 * Rail rects come from the table's header and split bounds: the left pair serves the vertical
	 * rail and the top pair the horizontal rail.
	 */
	public Rect getFirstThumb() { return leftSplitBounds(); }

	public Rect getSecondTrack() { return topHeaderBounds(); }

	public Rect getSecondThumb() { return topSplitBounds(); }
}
