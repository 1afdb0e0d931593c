package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState2;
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
public final class VirtualTreeControl2 extends ControlSkinView {
  /**
   * Every answer is read from this control on each call; the view keeps no state of its own.
   */
  private final VirtualTreeControl tree;

  /**
   * Package-private, so only code in this package creates the view. The same control is handed to
   * the superclass.
   */
  VirtualTreeControl2(VirtualTreeControl tree) {
    super(tree);
    this.tree = tree;
  }

  @Override public boolean isFocusable() {
    return tree.isFocusable();
  }

  public void invalidateTree() {
    // The skin's invalidation discards the tree's realized rows.
    tree.clearRealizedRows();
  }

  @Override public TextSource getTextStyle() {
    return tree.getEmptyTextBuffer();
  }

  @Override public long getScrollX() {
    return tree.getScrollX();
  }

  @Override public boolean isScrollable() {
    // The skin's scrollable flag comes from whether the tree has a legend.
    return tree.hasLegend();
  }

  @Override public boolean isVisibleRows() {
    // Visible rows here mean the tree shows row check boxes.
    return tree.hasRowCheckBoxes();
  }

  @Override public boolean isSelectable() {
    // Selectable reports whether rows carry icons.
    return tree.hasRowIcons();
  }

  @Override public boolean isExpandable() {
    // Expandable reports whether rows carry styles.
    return tree.hasRowStyles();
  }

  @Override public ScrollRailStep getViewport() {
    return tree.getViewport();
  }

  @Override public long getRowCount() {
    // Row count is answered with the tree's scroll position.
    return tree.getScrollPosition();
  }

  @Override public ScrollRailStep getContentViewport() {
    return tree.getContentViewport();
  }

  @Override public float getScaleX() {
    return tree.getScaleX();
  }

  @Override public float getScaleY() {
    return tree.getScaleY();
  }

  @Override public Rect getBounds() {
    return tree.getBounds();
  }

  @Override public Rect getContentBounds() {
    return tree.getContentBounds();
  }

  @Override public int getDepth() {
    // Depth is answered with the tree's pointer focus count.
    return tree.getPointerFocusCount();
  }

  @Override public ScrollRailStep getOffsetViewport() {
    return tree.getOffsetViewport();
  }

  @Override public boolean isDragging() {
    // Dragging and pressed report hover and press on row text.
    return tree.isRowTextHovered();
  }

  @Override public boolean isPressed() {
    return tree.isRowTextPressed();
  }

  @Override public boolean isKeyVisible(long key) {
    return tree.isKeyVisible(key);
  }

  @Override public boolean isHovered3() {
    // This flag and isArmed map to vertical and horizontal scrollability.
    return tree.isScrollableVertically();
  }

  @Override public boolean isArmed() {
    return tree.isScrollableHorizontally();
  }

  @Override public VirtualTreeLegend getModel() {
    return tree.getLegend();
  }

  @Override public Rect getRowBounds() {
    return tree.getLegendBounds();
  }

  @Override public Rect getHeaderBounds() {
    return tree.getHeaderBounds();
  }

  @Override public Rect getRowBoundsAt(int columnIndex) {
    return tree.getRowBoundsAt(columnIndex);
  }

  @Override public Rect getCellBounds(int rowIndex) {
    return tree.getCellBounds(rowIndex);
  }

  @Override public Rect getIconBounds(int rowIndex) {
    return tree.getIconBounds(rowIndex);
  }

  @Override public TreeIcon getRowInfo(long rowIndex) {
    return tree.getRowInfo(rowIndex);
  }

  @Override public Rect getTextBounds() {
    return tree.getTextBounds();
  }

  @Override public Size locateItem(LayoutContext request, Constraints constraints) {
    return tree.locateItem(request, constraints);
  }

  @Override public boolean isHorizontal() {
    return tree.isHorizontal();
  }

  @Override public int getColumnCount() {
    return tree.getColumnCount();
  }

  @Override public boolean isWrapped() {
    return tree.isWrapped();
  }

  @Override public int getLineCount() {
    return tree.getLineCount();
  }

  @Override public Rect getSelectionBounds() {
    return tree.getSelectionBounds();
  }

  @Override public ViewportWindow getMeasure(PaintContext2 canvas) {
    return tree.getMeasure(canvas);
  }

  @Override public ScrollRailStep getFocusViewport() {
    return tree.getFocusViewport();
  }

  @Override public void paintRow(
      long colIndex, long cell, int parentKey, Rect middle, Bitmap rowView) {
    tree.paintRow(colIndex, cell, parentKey, middle, rowView);
  }

  @Override public void scrollTo(int rowIndex) {
    tree.scrollTo(rowIndex);
  }

  @Override public int getMaxWidth() {
    // Max width is answered with the tree's row height.
    return tree.getRowHeight();
  }

  @Override public Bitmap getPaint(int index) {
    // The paint target for an index comes from the tree's row bounds.
    return tree.getRowBounds(index);
  }

  @Override public float getLeading() {
    return tree.getLeading();
  }

  @Override public float getAscent() {
    return tree.getAscent();
  }

  @Override public float getTextScale() {
    return tree.getTextScale();
  }

  @Override public Rect getIconArea() {
    return tree.getIconArea();
  }

  @Override public ScrollRailPlacement getScrollState() {
    return tree.getScrollState();
  }

  @Override public Rect getTextArea() {
    return tree.getTextArea();
  }

  @Override public boolean isEmpty() {
    return tree.isEmpty3();
  }

  @Override public boolean isRowSelected(long columnIndex) {
    return tree.isRowSelected(columnIndex);
  }

  @Override public float getRowScaleX(long flags) {
    return tree.getRowScaleX(flags);
  }

  @Override public float getRowScaleY(long flags) {
    return tree.getRowScaleY(flags);
  }

  @Override public Rect getCellArea(int rowIndex) {
    return tree.getCellArea(rowIndex);
  }

  @Override public CheckState2 getControlAt(int columnIndex) {
    return tree.getControlAt(columnIndex);
  }

  @Override public boolean isInside(int x, int y) {
    return tree.isInside(x, y);
  }

  @Override public int getColumnIndex(int rowIndex) {
    return tree.getColumnIndex(rowIndex);
  }

  @Override public boolean isColumnVisible(int rowIndex) {
    return tree.isColumnVisible(rowIndex);
  }

  @Override public boolean isColumnHidden(int rowIndex) {
    return tree.isColumnHidden(rowIndex);
  }

  @Override public boolean isColumnLocked(int rowIndex) {
    return tree.isColumnLocked(rowIndex);
  }

  @Override public boolean isColumnFixed(int rowIndex) {
    return tree.isColumnFixed(rowIndex);
  }

  @Override public int getColumnWidth(int columnIndex) {
    return tree.getColumnWidth(columnIndex);
  }

  @Override public TreeIcon getColumnModel(int rowIndex) {
    return tree.getColumnModel(rowIndex);
  }

  @Override public long getColumnOffset(int index) {
    return tree.getColumnOffset(index);
  }

  @Override public boolean isColumnSorted(int columnIndex) {
    return tree.isColumnSorted(columnIndex);
  }

  @Override public int getColumnIndexAt(int index) {
    return tree.getColumnIndexAt(index);
  }

  @Override public int getRowIndexAt(int columnIndex, int desiredWidth) {
    return tree.getRowIndexAt(columnIndex, desiredWidth);
  }

  @Override public TextTone getTextLayout(int lineIndex, int visible) {
    return tree.getTextLayout(lineIndex, visible);
  }
}
