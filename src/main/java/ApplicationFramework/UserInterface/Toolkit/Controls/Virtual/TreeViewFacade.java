package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState2;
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
	 * The same table passed to the superclass. Every method below forwards to it with arguments
	 * unchanged and adds no state or caching of its own.
	 */
	private final VirtualTreeTable table;

	/**
	 * Package-private, so only code in this package can create a facade.
	 */
	TreeViewFacade(final VirtualTreeTable table)
	{
		super(table);
		this.table = table;
	}

	/**
	 * Returns the table's compact-layout flag under this name.
	 */
	public boolean isBusy()
	{
		return table.isCompactLayout();
	}

	public Rect viewportBounds()
	{
		return table.viewportBounds();
	}

	public int cellPadding()
	{
		return table.cellPadding();
	}

	/**
	 * Coordinates and inset pass straight through; any range handling happens in the table.
	 */
	public int indexAt(final int y, final int inset)
	{
		return table.indexAt(y, inset);
	}

	/**
	 * Kept separate from cellAt, which takes the same arguments; each forwards to its own table
	 * method.
	 */
	public Rect cellBoundsAt(final int y, final int depth)
	{
		return table.cellBoundsAt(y, depth);
	}

	public ScrollRailStep horizontalHandle()
	{
		return table.horizontalHandle();
	}

	public ScrollRailStep horizontalTrack()
	{
		return table.horizontalTrack();
	}

	public float horizontalScrollExtent()
	{
		return table.horizontalScrollExtent();
	}

	public float horizontalScrollFraction()
	{
		return table.horizontalScrollFraction();
	}

	public Rect topHeaderBounds()
	{
		return table.topHeaderBounds();
	}

	public Rect topSplitBounds()
	{
		return table.topSplitBounds();
	}

	public Rect cellAt(final int y, final int depth)
	{
		return table.cellAt(y, depth);
	}

	public TextSource labelSource()
	{
		return table.labelSource();
	}

	public long topRowKey()
	{
		return table.topRowKey();
	}

	public boolean hasActiveEdit()
	{
		return table.hasActiveEdit();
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
		return table.hasCadence();
	}

	public Rect contentBounds()
	{
		return table.contentBounds();
	}

	public long rootNodeKey()
	{
		return table.rootNodeKey();
	}

	public int selectionRevision()
	{
		return table.selectionRevision();
	}

	public Rect slotAt(final int y, final int hitInset)
	{
		return table.slotAt(y, hitInset);
	}

	public boolean isAnchored()
	{
		return table.isAnchored();
	}

	public boolean hasFocusRetained()
	{
		return table.hasFocusRetained();
	}

	public boolean isScrollable()
	{
		return table.isScrollable();
	}

	/**
	 * Takes a long node handle, not a row index, as do isExpandedKey, rowOffsetFor and
	 * rowBoundsFor.
	 */
	public boolean isKeyVisible(final long nodeHandle)
	{
		return table.isKeyVisible(nodeHandle);
	}

	public boolean hasPendingRows()
	{
		return table.hasPendingRows();
	}

	public boolean hasHorizontalOverflow()
	{
		return table.hasHorizontalOverflow();
	}

	/**
	 * The size comes from the table on every call; the facade does not keep it.
	 */
	public Size measure(final LayoutContext layout, final Constraints constraints)
	{
		return table.measure(layout, constraints);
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

	/**
	 * Unlike the query methods, this changes table state.
	 */
	public void refreshRows()
	{
		table.refreshRows();
	}

	public int visibleRowCount()
	{
		return table.visibleRowCount();
	}

	public int rowSlotCount()
	{
		return table.rowSlotCount();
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
		return table.verticalHandle();
	}

	public ScrollRailStep verticalTrack()
	{
		return table.verticalTrack();
	}

	public float verticalScrollExtent()
	{
		return table.verticalScrollExtent();
	}

	public float verticalScrollFraction()
	{
		return table.verticalScrollFraction();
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
		return table.currentViewportState();
	}

	public long anchorKey()
	{
		return table.anchorKey();
	}

	public long focusKey()
	{
		return table.focusKey();
	}

	public boolean isExpandedKey(final long nodeHandle)
	{
		return table.isExpandedKey(nodeHandle);
	}

	public boolean hasPendingScroll()
	{
		return table.hasPendingScroll();
	}

	public float rowOffsetFor(final long nodeHandle)
	{
		return table.rowOffsetFor(nodeHandle);
	}

	/**
	 * Returns a single float, like rowOffsetFor, not a Rect.
	 */
	public float rowBoundsFor(final long nodeHandle)
	{
		return table.rowBoundsFor(nodeHandle);
	}

	public int headerHeight()
	{
		return table.headerHeight();
	}

	public Rect headerCellAt(final int y, final int hitInset)
	{
		return table.headerCellAt(y, hitInset);
	}

	public long columnKeyAt(final int occurrence)
	{
		return table.columnKeyAt(occurrence);
	}

	/**
	 * From here on, per-row queries take an int row index rather than a long key.
	 */
	public Rect rowBounds(final int rowIndex)
	{
		return table.rowBounds(rowIndex);
	}

	public boolean isCellVisible(final int y, final int hitInset)
	{
		return table.isCellVisible(y, hitInset);
	}

	public int rowDepth(final int rowIndex)
	{
		return table.rowDepth(rowIndex);
	}

	public CheckState2 checkStateAt(final int rowIndex)
	{
		return table.checkStateAt(rowIndex);
	}

	public boolean rowHasChildren(final int rowIndex)
	{
		return table.rowHasChildren(rowIndex);
	}

	public boolean isRowChecked(final int rowIndex)
	{
		return table.isRowChecked(rowIndex);
	}

	public boolean rowIsExpandable(final int rowIndex)
	{
		return table.rowIsExpandable(rowIndex);
	}

	public int rowTop(final int rowIndex)
	{
		return table.rowTop(rowIndex);
	}

	public TreeIcon iconFor(final int rowIndex)
	{
		return table.iconFor(rowIndex);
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
		return table.rowBottom(rowIndex);
	}

	/**
	 * Text goes into the caller-supplied sink; nothing is returned.
	 */
	public void writeCell(final int rowIndex, final int columnIndex,
				final TextSink sink)
	{
		table.writeCell(rowIndex, columnIndex, sink);
	}

	public void writeRow(final int rowIndex, final TextSink sink)
	{
		table.writeRow(rowIndex, sink);
	}

	/*
	 * The names the skins and painters use for the members above; each delegates to one of them.
	 */
	public Rect getViewportBounds() { return viewportBounds(); }

	public Rect getContentBounds() { return contentBounds(); }

	public Rect getHeaderBounds() { return topHeaderBounds(); }

	public Rect getHeaderRect() { return topHeaderBounds(); }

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

	public int getRowHeight(final int rowIndex) { return rowBounds(rowIndex).height(); }

	public int getIndentLevel(final int rowIndex) { return rowDepth(rowIndex); }

	public boolean isExpanded(final int rowIndex) { return isRowExpanded(rowIndex); }

	public boolean hasChildren(final int rowIndex) { return rowHasChildren(rowIndex); }

	public TreeIcon getRowIcon(final int rowIndex) { return iconFor(rowIndex); }

	public long getColumnKey(final int columnIndex) { return columnKeyAt(columnIndex); }

	public long getColumnId(final int columnIndex) { return columnKeyAt(columnIndex); }

	public void fillCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }

	public void loadCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }

	public void buildCellText(final int rowIndex, final int columnIndex, final TextSink sink) { writeCell(rowIndex, columnIndex, sink); }
}
