/*
 * Gives tree skins one surface for reading and painting a VirtualTreeControl. The only state it
 * keeps is the reference to that control, and most methods pass their arguments straight to it.
 * The first block forwards to control members, often under other names; for example, the row count
 * comes from the scroll position and getPaint comes from the control's row bitmaps. The second
 * block adds the names the skins call and routes each one through a first-block member, straight
 * to the control, or to state inherited from ControlSkinView. Because of this, several names
 * return the same answer. No call order is needed here.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportWindow;

/** Skin-facing view that delegates every query to its virtual tree control. */
public final class VirtualTreeSkinView extends ControlSkinView {
  /**
   * The control every query reads from; it is set once and also passed to the superclass
   * constructor.
   */
  private final VirtualTreeControl tree;

  /**
   * Package-private, so only code in this package can create a view for a control.
   */
  VirtualTreeSkinView(VirtualTreeControl tree) {
    super(tree);
    this.tree = tree;
  }

  public boolean isFocusable() {
    return tree.isFocusable();
  }

  public void invalidateTree() {
    // Clears the control's realized rows; layoutRows ends up here too, so both names have the same
    // effect.
    tree.clearRealizedRows();
  }

  public TextSource getTextStyle() {
    // Skins get the control's empty-text buffer under this text-style name.
    return tree.getEmptyTextBuffer();
  }

  public long getScrollX() {
    return tree.getScrollX();
  }

  public boolean isScrollable() {
    // The four flags from here on report, in order, whether the tree has a legend, row check
    // boxes, row icons and row styles.
    return tree.hasLegend();
  }

  public boolean isVisibleRows() {
    return tree.hasRowCheckBoxes();
  }

  public boolean isSelectable() {
    return tree.hasRowIcons();
  }

  public boolean isExpandable() {
    return tree.hasRowStyles();
  }

  public ScrollRailStep getViewport() {
    return tree.getViewport();
  }

  public long getRowCount() {
    // Returns the control's scroll position rather than a count worked out here; getLayoutStyle
    // and getNodeId return the same value.
    return tree.getScrollPosition();
  }

  public ScrollRailStep getContentViewport() {
    return tree.getContentViewport();
  }

  public float getScaleX() {
    return tree.getScaleX();
  }

  public float getScaleY() {
    return tree.getScaleY();
  }

  /** The horizontal rail's track; the skins paint that rail from this and {@link #getContentBounds}. */
  public Rect getBounds() {
    return tree.getHorizontalTrack();
  }

  /** The horizontal rail's thumb. */
  public Rect getContentBounds() {
    return tree.getHorizontalThumb();
  }

  public int getDepth() {
    // Returns the control's pointer-focus count; getLeadIndex returns the same value.
    return tree.getPointerFocusCount();
  }

  public ScrollRailStep getOffsetViewport() {
    return tree.getOffsetViewport();
  }

  /** Hover and press of the horizontal rail. */
  public boolean isDragging() {
    return tree.isHorizontalRailHovered();
  }

  public boolean isPressed() {
    return tree.isHorizontalRailPressed();
  }

  public boolean isKeyVisible(long key) {
    return tree.isKeyVisible(key);
  }

  /** Hover and press of the vertical rail. */
  public boolean isVerticalRailHovered() {
    return tree.isVerticalRailHovered();
  }

  public boolean isArmed() {
    return tree.isVerticalRailPressed();
  }

  public VirtualTreeLegend getModel() {
    // The legend model and its bounds both come from the control's legend members.
    return tree.getLegend();
  }

  public Rect getRowBounds() {
    return tree.getLegendBounds();
  }

  public Rect getHeaderBounds() {
    return tree.getHeaderBounds();
  }

  public Rect getRowBoundsAt(int columnIndex) {
    return tree.getRowBoundsAt(columnIndex);
  }

  public Rect getCellBounds(int rowIndex) {
    return tree.getCellBounds(rowIndex);
  }

  public Rect getIconBounds(int rowIndex) {
    return tree.getIconBounds(rowIndex);
  }

  public TreeIcon getRowInfo(long rowIndex) {
    // Looks up row info by a long index, unlike the int-slot lookups further down.
    return tree.getRowInfo(rowIndex);
  }

  public Rect getTextBounds() {
    return tree.getTextBounds();
  }

  public Size locateItem(LayoutContext request, Constraints constraints) {
    return tree.locateItem(request, constraints);
  }

  public boolean isHorizontal() {
    return tree.isHorizontal();
  }

  public int getColumnCount() {
    return tree.getColumnCount();
  }

  public boolean isWrapped() {
    return tree.isWrapped();
  }

  public int getLineCount() {
    return tree.getLineCount();
  }

  public Rect getSelectionBounds() {
    return tree.getSelectionBounds();
  }

  public ViewportWindow getMeasure(PaintContext2 canvas) {
    return tree.getMeasure(canvas);
  }

  public ScrollRailStep getFocusViewport() {
    return tree.getFocusViewport();
  }

  public void paintRow(
      long colIndex, long cell, int parentKey, Rect middle, Bitmap rowView) {
    // Passes all five arguments to the control unchanged; bindRow and recordRow forward to the
    // same control method in the same order, so the three calls differ only in name.
    tree.paintRow(colIndex, cell, parentKey, middle, rowView);
  }

  public void scrollTo(int rowIndex) {
    // Scrolls the control to a row index; setPaintedCount sends its count here, so setting a
    // painted count also scrolls.
    tree.scrollTo(rowIndex);
  }

  public int getMaxWidth() {
    // Returns the control's row height; getLineHeight also ends here.
    return tree.getRowHeight();
  }

  public Bitmap getPaint(int index) {
    // Returns the bitmap the control gives for an index; getRowLabel reads its slot through this.
    return tree.getRowBounds(index);
  }

  public float getLeading() {
    return tree.getLeading();
  }

  public float getAscent() {
    return tree.getAscent();
  }

  public float getTextScale() {
    return tree.getTextScale();
  }

  public Rect getIconArea() {
    return tree.getIconArea();
  }

  public ScrollRailPlacement getScrollState() {
    return tree.getScrollState();
  }

  public Rect getTextArea() {
    return tree.getTextArea();
  }

  public boolean isEmpty() {
    // True when the control reports no visible rows.
    return tree.hasNoVisibleRows();
  }

  public boolean isRowSelected(long columnIndex) {
    // Asks the control about a row by its long key; the int overload at the end answers per slot
    // from the sorted flag instead.
    return tree.isRowSelected(columnIndex);
  }

  public float getRowScaleX(long flags) {
    return tree.getRowScaleX(flags);
  }

  public float getRowScaleY(long flags) {
    return tree.getRowScaleY(flags);
  }

  public Rect getCellArea(int rowIndex) {
    return tree.getCellArea(rowIndex);
  }

  public TriState getControlAt(int columnIndex) {
    return tree.getControlAt(columnIndex);
  }

  public boolean isInside(int x, int y) {
    return tree.isInside(x, y);
  }

  public int getColumnIndex(int rowIndex) {
    return tree.getColumnIndex(rowIndex);
  }

  public boolean isColumnVisible(int rowIndex) {
    return tree.isColumnVisible(rowIndex);
  }

  public boolean isColumnHidden(int rowIndex) {
    return tree.isColumnHidden(rowIndex);
  }

  public boolean isColumnLocked(int rowIndex) {
    return tree.isColumnLocked(rowIndex);
  }

  public boolean isColumnFixed(int rowIndex) {
    return tree.isColumnFixed(rowIndex);
  }

  public int getColumnWidth(int columnIndex) {
    // getRowHeight(int) returns this column width for its slot.
    return tree.getColumnWidth(columnIndex);
  }

  public TreeIcon getColumnModel(int rowIndex) {
    return tree.getColumnModel(rowIndex);
  }

  public long getColumnOffset(int index) {
    // getItemId(int) returns this column offset for its slot.
    return tree.getColumnOffset(index);
  }

  public boolean isColumnSorted(int columnIndex) {
    return tree.isColumnSorted(columnIndex);
  }

  public int getColumnIndexAt(int index) {
    return tree.getColumnIndexAt(index);
  }

  public int getRowIndexAt(int columnIndex, int desiredWidth) {
    return tree.getRowIndexAt(columnIndex, desiredWidth);
  }

  public TextTone getTextLayout(int lineIndex, int visible) {
    return tree.getTextLayout(lineIndex, visible);
  }

  // Names the tree skins use for the members above.

  public void bindRow(long index, long key, int depth, Rect bounds, Bitmap text) {
    tree.paintRow(index, key, depth, bounds, text);
  }

  public void recordRow(long index, long key, int depth, Rect bounds, Bitmap text) {
    tree.paintRow(index, key, depth, bounds, text);
  }

  public void layoutRows() {
    // Routes to invalidateTree, so it clears the realized rows instead of measuring anything.
    invalidateTree();
  }

  public ViewportWindow measureRows(PaintContext2 canvas) {
    // Same result as getMeasure for the given paint context.
    return getMeasure(canvas);
  }

  public void setPaintedCount(int count) {
    // The count is used as the row index to scroll to.
    scrollTo(count);
  }

  public Rect getViewportBounds() {
    // Returns the control's selection bounds.
    return getSelectionBounds();
  }

  public boolean isActive() {
    // Answers from the enabled state inherited from ControlSkinView.
    return isEnabled();
  }

  public boolean isFocused() {
    // isFocused, isFocusOwner and isEngaged all return the inherited selected state, so the three
    // always agree.
    return isSelected();
  }

  public boolean isFocusOwner() {
    return isSelected();
  }

  public boolean isEngaged() {
    return isSelected();
  }

  public long getFirstIndex() {
    // Both first-index names return the control's horizontal scroll offset.
    return getScrollX();
  }

  public long getFirstVisibleIndex() {
    return getScrollX();
  }

  public long getLayoutStyle() {
    return getRowCount();
  }

  public long getNodeId() {
    return getRowCount();
  }

  public int getLineHeight() {
    return getMaxWidth();
  }

  public int getLeadIndex() {
    return getDepth();
  }

  public float getDescent() {
    // Returns the control's text scale, the same value that getTextScale gives.
    return tree.getTextScale();
  }

  public boolean hasRowRenderer() {
    // hasRowRenderer, hasRowActions and showsCells reuse, in that order, the row-style, row-icon
    // and check-box flags.
    return isExpandable();
  }

  public boolean hasRowActions() {
    return isSelectable();
  }

  public boolean showsCells() {
    return isVisibleRows();
  }

  public long getItemId(int slot) {
    return getColumnOffset(slot);
  }

  public Bitmap getRowLabel(int slot) {
    return getPaint(slot);
  }

  public int getRowHeight(int slot) {
    return getColumnWidth(slot);
  }

  public TreeIcon getIcon(int slot) {
    return getColumnModel(slot);
  }

  public boolean hasToggle(int slot) {
    // A slot has a toggle when the control reports its column as locked.
    return isColumnLocked(slot);
  }

  public boolean getToggleState(int slot) {
    // The toggle state is the column-visible flag for that slot.
    return isColumnVisible(slot);
  }

  public boolean isHoveredItem(long key) {
    // Hover is decided by the control for each key.
    return tree.isKeyHovered(key);
  }

  public boolean hasGuideLine(int slot, int level) {
    // Guide lines are decided by the control for each slot and nesting level.
    return tree.hasGuideLine(slot, level);
  }

  public int getDepth(int slot) {
    // A slot's depth is the control's column index for that slot.
    return getColumnIndex(slot);
  }

  public Rect getRowBounds(int slot) {
    // Bounds come from getCellArea, unlike the no-argument getRowBounds, which returns the legend
    // bounds.
    return getCellArea(slot);
  }

  /** Per slot, unlike {@link #isRowSelected(long)}, which takes a row key. */
  public boolean isRowSelected(int slot) {
    // Answers with the column-sorted flag for that slot.
    return isColumnSorted(slot);
  }
}
