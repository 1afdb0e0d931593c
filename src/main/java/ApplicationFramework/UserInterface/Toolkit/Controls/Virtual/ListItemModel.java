package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportWindow;

/**
 * Skin-facing view of a VirtualList. Every method forwards to the list unchanged with its
 * arguments in the same order, so the behaviour and its rules live in the list.
 */
public final class ListItemModel extends ControlSkinView {

	private final VirtualList list;

	/**
	 * Package-private: only this package can create a view. The same list is handed to the
	 * superclass and kept for forwarding.
	 */
	ListItemModel(final VirtualList list) {
		super(list);
		this.list = list;
	}

	public void paint(final PaintContext2 context) {
		list.paint(context);
	}

	/** Asks the list to re-read its source. */
	public void refresh() {
		list.refresh();
	}

	public Rect contentBounds() {
		return list.contentRect();
	}

	public TextSource text() {
		return list.getEmptyText();
	}

	public long focusedKey() {
		return list.focusedKey();
	}

	public boolean isEmpty() {
		return list.isEmptyDisplay();
	}

	public int rowHeight() {
		return list.currentRowHeight();
	}

	public ScrollRailStep verticalStep() {
		return list.railStartStep();
	}

	public boolean isSelected(final long key) {
		return list.focusedKey() == key;
	}

	public boolean isScrollable() {
		return list.isRailVisible();
	}

	public boolean isFocused() {
		return list.isFocused();
	}

	public Size measure(final LayoutContext context, final Constraints constraints) {
		return list.measureCore(context, constraints);
	}

	public ViewportWindow viewportState() {
		return list.prepareFrame();
	}

	public ScrollRailStep horizontalStep() {
		return list.railEndStep();
	}

	public int visibleRowCount() {
		return list.getVisibleRowCount();
	}

	/** Reports one painted row by its key and item index, with its bounds and text range. */
	public void paintRow(final long key, final long index, final Rect bounds, final Bitmap text) {
		list.addRow(index, key, bounds, text);
	}

	public void scrollBy(final int delta) {
		list.scrollBy(delta);
	}

	public int scrollOffset() {
		return list.scrollOffset();
	}

	public int contentHeight() {
		return list.contentHeight();
	}

	public Bitmap indentIcon(final int indent) {
		return list.rowPlacement(indent);
	}

	public float scrollFraction() {
		return list.scrollFraction();
	}

	public float thumbSize() {
		return list.thumbSize();
	}

	public float thumbPosition() {
		return list.thumbPosition();
	}

	public Rect scrollbarBounds() {
		return list.railRect();
	}

	public ScrollRailPlacement railPlacement() {
		return list.getRailPlacement();
	}

	public Rect thumbBounds() {
		return list.thumbRect();
	}

	public long anchorKey() {
		return list.anchorKey();
	}

	public boolean isDragging() {
		return list.isPointerNavigating();
	}

	public boolean isExpanded(final long row) {
		return list.isAnchorAt(row);
	}

	public float rowOffset(final long key) {
		return list.revealAt(key);
	}

	public float rowExtent(final long key) {
		return list.rowExtent(key);
	}

	public ItemSource source() {
		return list.getSource();
	}

	public int rowsIn(final int height) {
		return list.rowsIn(height);
	}

	public long keyAt(final int y) {
		return list.keyAt(y);
	}

	public long lastKeyWithin(final int height) {
		return list.lastKeyWithin(height);
	}

	public boolean isRowVisible(final int index) {
		return list.isRowVisible(index);
	}

	public int clampOffset(final int height) {
		return list.clampOffset(height);
	}

	public TextSource labelAt(final long index) {
		return list.textAt(index);
	}

	/*
	 * The names the skins use for the members above; each delegates to one of them.
	 */
	public Rect getContentBounds() {
		return contentBounds();
	}

	public int getRowHeight() {
		return rowHeight();
	}

	public int getLineHeight() {
		return rowHeight();
	}

	public int getItemHeight() {
		return rowHeight();
	}

	public TextSource getLabel() {
		return text();
	}

	/** As {@link #paintRow}, with the item index first. */
	public void recordRow(final long index, final long key, final Rect bounds, final Bitmap text) {
		paintRow(key, index, bounds, text);
	}

	public void bindItem(final long key, final long index, final Rect bounds, final Bitmap text) {
		paintRow(key, index, bounds, text);
	}

	public Rect getBounds() {
		return list.getBounds();
	}

	/** Starts a frame: takes the rows it shows and starts the rows the skin reports. */
	public void prepareLayout() {
		list.prepareFrame();
		list.clearRows();
	}

	/** The rows of the prepared frame. */
	public ViewportWindow getItems() {
		return list.prepareFrame();
	}

	public boolean hasLabel() {
		return list.isEmptyDisplay();
	}

	public Rect getLabelBounds() {
		return list.contentRect();
	}

	/** Commits the rows the skin reported for this frame. */
	public void setVisibleCount(final int count) {
		list.commitRows(count);
	}

	/** Presents the frame's rows and appends their text to the canvas. */
	public void beginRender(final PaintContext2 context) {
		list.appendTo(context);
	}

	/** The y of the pressed row, where a row move drops, or -1. */
	public int getCaretIndex() {
		return list.pressedRowPosition();
	}

	public boolean hasFocus() {
		return list.isFocused();
	}

	public Rect getStartBounds() {
		return list.railRect();
	}

	public Rect getEndBounds() {
		return list.thumbRect();
	}

	/** Whether the list's overlay rail applies. */
	public boolean isOverlayActive() {
		return list.isOverlayActive();
	}

	/** Grow of a floating rail's thumb, 0 to 1. */
	public float getFraction() {
		return list.currentScale();
	}

	/** Hover weight of the rail: 1 while the pointer is on it. */
	public float getMinFraction() {
		return list.isRailHovered() ? 1f : 0f;
	}

	/** Opacity of the rail. */
	public float getMaxFraction() {
		return list.railFade().getInValue();
	}

	public ScrollRailStep getLeadingStep() {
		return verticalStep();
	}

	public ScrollRailStep getTrailingStep() {
		return horizontalStep();
	}

	public boolean showLeadingArrow() {
		return list.isRailHovered();
	}

	public boolean showTrailingArrow() {
		return list.isRailActive();
	}

	/** Slot under the pointer, or -1. */
	public int getSelectedIndex() {
		return list.selectionIndex();
	}

	public int getLeadIndex() {
		return getSelectedIndex();
	}

	public Rect getViewportBounds() {
		return contentBounds();
	}

	public Rect getCellBounds() {
		return contentBounds();
	}

	public Rect getRowBounds() {
		return list.getContentBounds();
	}

	public boolean isActive() {
		return list.isWindowActive();
	}

	public boolean isFocusOwner() {
		return list.isFocused();
	}

	public boolean isEngaged() {
		return list.isFocused();
	}

	/** Whether the row with a key is the one under the pointer. */
	public boolean isHoveredRow(final long rowId) {
		final int slot = list.selectionIndex();
		return slot >= 0 && list.rowKeyAt(slot) == rowId;
	}

	/*
	 * Per visible row: the skins address the presented rows by slot, 0 for the first visible row.
	 */

	public long getItemStamp(final int slot) {
		return list.rowIndexAt(slot);
	}

	public long getStamp(final int slot) {
		return list.rowIndexAt(slot);
	}

	public long getItemId(final int slot) {
		return list.rowIndexAt(slot);
	}

	public long getRowId(final int slot) {
		return list.rowKeyAt(slot);
	}

	public Bitmap getRowLabel(final int slot) {
		return list.rowPlacement(slot);
	}

	public long getItemKey(final int slot) {
		return list.rowKeyAt(slot);
	}

	public long getKey(final int slot) {
		return getItemKey(slot);
	}

	public long getRowIndex(final int slot) {
		return list.rowIndexAt(slot);
	}

	public int getItemTop(final int slot) {
		return list.rowTop(slot);
	}

	public int getTop(final int slot) {
		return getItemTop(slot);
	}

	public int getRowTop(final int slot) {
		return getItemTop(slot);
	}

	public int getRowY(final int slot) {
		return getItemTop(slot);
	}

	public int getItemHeight(final int slot) {
		return list.rowHeightAt(slot);
	}

	public int getHeight(final int slot) {
		return getItemHeight(slot);
	}

	public Bitmap getItemBitmap(final int slot) {
		return list.rowPlacement(slot);
	}

	public Bitmap getBitmap(final int slot) {
		return getItemBitmap(slot);
	}

	public boolean isItemSelected(final int slot) {
		return list.isSlotSelected(slot);
	}

	public boolean isRowSelected(final int slot) {
		return isItemSelected(slot);
	}
}
// ~ End Type: ListItemModel
