/*
 * Exposes a VirtualTable to table skins through the ControlSkinView type. Each instance method
 * except isInteractive makes exactly one call on the delegate and hands back whatever it returns,
 * while the two static helpers read theme metrics from VirtualTable. The facade keeps no state
 * besides the final delegate reference, so results change only as the table's own state changes.
 * Many getters call delegate methods with different names, so follow the call target when
 * reasoning about a value. Text, fill and border getters come in pairs with the same arguments,
 * one returning a builder and one a finished batch.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;

public final class ControlFacade extends ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView {

    /**
     * The one table that every instance call goes to. The constructor also hands it to the
     * superclass, so the facade and its ControlSkinView base refer to the same table.
     */
    private final VirtualTable delegate;

    /**
     * Bits 3 and 0 combined: 8 | 1 = 9.
     */
    public static final int DEFAULT_MODE = (1 << 3) | (1 << 0);

    /**
     * Package-private, so only code in this package creates a facade. The super call has to come
     * first, as Java requires, before the field is set.
     */
    ControlFacade(VirtualTable delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public void paintContent(PaintContext2 canvas) {
        // Painting happens entirely in the delegate; the facade adds no clipping or state of its
        // own around the canvas.
        delegate.paintContent(canvas);
    }

    public boolean isReady() {
        // Reports the delegate's isRtlLayout flag unchanged.
        return delegate.isRtlLayout();
    }

    /**
     * False whenever isEmptyTextShown is true, since both read isEmpty2.
     */
    public boolean isInteractive() {
        // Both flags come from the delegate, and && short-circuits. With spacing disabled the
        // result is false without isEmptyTextShown being called.
        return delegate.isSpacingEnabled() && !delegate.isEmptyTextShown();
    }

    public static int computeHeight(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        // Static, so a skin can size text from a theme without holding a facade; the theme goes
        // unchanged to VirtualTable.getTextHeight.
        return VirtualTable.getTextHeight(theme);
    }

    public boolean isToneSourceActive() {
        return delegate.isToneSourceActive();
    }

    public boolean isFocused() {
        // Answers with the delegate's isStyleSourceActive flag; the facade makes no focus query of
        // its own.
        return delegate.isStyleSourceActive();
    }

    /**
     * Footer text. This returns the builder and getFooterLayout returns the finished batch,
     * both from the same index, font and color.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBatchBuilder getFooterPaint(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        // Index, font and color pass through unchanged, and any bounds check on index is left to
        // the delegate.
        return delegate.getFooterPaint(index, font, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch getFooterLayout(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getFooterLayout(index, font, color);
    }

    public boolean isSelectable() {
        // Result is the delegate's isSortSourceActive flag.
        return delegate.isSortSourceActive();
    }

    public boolean isMultiLine() {
        // Result is the delegate's isPendingActive flag.
        return delegate.isPendingActive();
    }

    public int getLineCount() {
        // The count is the delegate's findPendingEndOffset result, so it follows that method's
        // meaning rather than a line tally made here.
        return delegate.findPendingEndOffset();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getBounds() {
        // Returns the delegate's header bounds rectangle.
        return delegate.getHeaderBounds();
    }

    public float getVerticalThumbEnd() {
        return delegate.getVerticalThumbEnd();
    }

    public float getVerticalThumbStart() {
        return delegate.getVerticalThumbStart();
    }

    /**
     * Returns the vertical bar, and getVerticalScrollBarBounds returns its bounds. The horizontal
     * counterparts are getHorizontalScrollBar and getHorizontalScrollBarBounds.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep getVerticalScrollBar() {
        return delegate.getVerticalScrollBar();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep getVerticalScrollBarBounds() {
        return delegate.getVerticalScrollBarBounds();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getContentBounds() {
        // Returns the delegate's layout bounds.
        return delegate.getLayoutBounds();
    }

    public boolean isDirty() {
        // True exactly when the delegate reports a pending target.
        return delegate.hasPendingTarget();
    }

    public boolean isColumnFocused(int index) {
        return delegate.isColumnFocused(index);
    }

    public boolean isColumnSortActive() {
        return delegate.isColumnSortActive();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchBuilder getStripeFill(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        // The stripe fill builder and getStripeLine's finished batch take the same index and
        // color, like the border pairs.
        return delegate.getStripeFill(index, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch getStripeLine(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getStripeLine(index, color);
    }

    public int getCaretIndex() {
        // The index comes from the delegate's findPendingRow.
        return delegate.findPendingRow();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getResolvedEmptyText() {
        // The text source the delegate resolved, paired with the isEmptyTextShown flag below.
        return delegate.getResolvedEmptyText();
    }

    public boolean isEmptyTextShown() {
        return delegate.isEmptyTextShown();
    }

    public boolean hasSelection() {
        return delegate.hasSelection();
    }

    public int getVisibleHeaderHeight() {
        // The height comes from the delegate's visibleHeaderHeight.
        return delegate.visibleHeaderHeight();
    }

    /**
     * Header text, paired with getHeaderLayout in the same way as the two footer getters.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBatchBuilder getHeaderPaint(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getHeaderPaint(index, font, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch getHeaderLayout(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getHeaderLayout(index, font, color);
    }

    public int getBaselineOffset() {
        // Value is the delegate's getLastRowIndex result.
        return delegate.getLastRowIndex();
    }

    public int getLeadingInset() {
        // Value is the delegate's getLastColumnIndex result.
        return delegate.getLastColumnIndex();
    }

    public int getLineSpacing() {
        // Value is the delegate's getPendingIndex result.
        return delegate.getPendingIndex();
    }

    public boolean isVerticalScrollable() {
        // The scrollable and bar-visible flags are two separate delegate calls; the facade does
        // not derive one from the other.
        return delegate.isVerticalScrollable();
    }

    public boolean isVerticalBarVisible() {
        return delegate.isVerticalBarVisible();
    }

    public boolean hasEntry(long key) {
        // Takes a long key, unlike the int-index getters, and passes it on as is.
        return delegate.hasEntry(key);
    }

    public boolean isHorizontalScrollable() {
        return delegate.isHorizontalScrollable();
    }

    public boolean isHorizontalBarVisible() {
        return delegate.isHorizontalBarVisible();
    }

    /**
     * Row border builder; getRowBorderLine returns the matching batch. Column borders follow the
     * same pairing below.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchBuilder getRowBorder(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getRowBorder(index, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch getRowBorderLine(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getRowBorderLine(index, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureCore(LayoutContext context, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {
        // The size is the delegate's measureCore result for the same context and constraints; the
        // facade adjusts nothing.
        return delegate.measureCore(context, constraints);
    }

    public void paintCell(int row, int column, PaintContext2 canvas, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds, ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap bitmap, int x, int y, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2 font, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        // All nine arguments pass through in the same order: row and column first, then the canvas
        // and drawing inputs.
        delegate.paintCell(row, column, canvas, bounds, bitmap, x, y, font, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getCellTextSource(int row, int column) {
        // Cell text is looked up by row and column, while getHeaderTextSource below uses a single
        // index.
        return delegate.getCellTextSource(row, column);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getHeaderTextSource(int index) {
        return delegate.getHeaderTextSource(index);
    }

    public void invalidateLayout() {
        // Calls refreshLayout on the delegate; the facade holds no layout state that would also
        // need clearing.
        delegate.refreshLayout();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getColumnRailBounds() {
        return delegate.getColumnRailBounds();
    }

    public int getRowSlotCount() {
        // Counts and sizes are asked of the delegate on every call and never cached here, so they
        // track the table's current state.
        return delegate.getRowSlotCount();
    }

    public int getVisibleColumnCount() {
        return delegate.getVisibleColumnCount();
    }

    public int getVisibleRowCount() {
        return delegate.getVisibleRowCount();
    }

    public void reportViewportCounts(int first, int second) {
        // first and second go to the delegate in the same order, and VirtualTable defines their
        // meaning.
        delegate.reportViewportCounts(first, second);
    }

    public int getMinimumColumnWidth() {
        return delegate.getMinimumColumnWidth();
    }

    public int getRowHeight() {
        // A single row height, while getRowHeightAt below asks per index.
        return delegate.getRowHeight();
    }

    /**
     * Horizontal thumb: getHorizontalThumbEnd and getHorizontalThumbStart, mirroring
     * getVerticalThumbEnd and getVerticalThumbStart.
     */
    public float getHorizontalThumbEnd() {
        return delegate.getHorizontalThumbEnd();
    }

    public float getHorizontalThumbStart() {
        return delegate.getHorizontalThumbStart();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep getHorizontalScrollBar() {
        return delegate.getHorizontalScrollBar();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks getViewportState() {
        // Returns the delegate's rail marks as the viewport state.
        return delegate.getRailMarks();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep getHorizontalScrollBarBounds() {
        return delegate.getHorizontalScrollBarBounds();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getColumnRailTrack() {
        return delegate.getColumnRailTrack();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getRowRailBounds() {
        return delegate.getRowRailBounds();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getRowRailThumb() {
        return delegate.getRowRailThumb();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getColumnRailThumb() {
        return delegate.getColumnRailThumb();
    }

    public boolean isAutoScroll() {
        // Result is the delegate's isSingleSelect flag.
        return delegate.isSingleSelect();
    }

    public float getScrollSpeed() {
        // Value is the delegate's getFocusScale result.
        return delegate.getFocusScale();
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement getRailPlacement() {
        return delegate.getRailPlacement();
    }

    public long getSelectedCell() {
        // Selected cell and row come back as long values, exactly as the delegate encodes them.
        return delegate.getSelectedCell();
    }

    public long getSelectedRow() {
        return delegate.getSelectedRow();
    }

    public SortDirection getSortDirection() {
        // Returns the delegate's getAuthoredSortDirection result without change.
        return delegate.getAuthoredSortDirection();
    }

    public boolean isSortable() {
        // True exactly when the delegate reports isModelBacked.
        return delegate.isModelBacked();
    }

    public long getViewportRevision() {
        // The revision comes from the delegate's viewportRevisionValue.
        return delegate.viewportRevisionValue();
    }

    public boolean isSelectedAt(long key) {
        // Addressed by long key like hasEntry; getProgressAt and getFractionAt below use the same
        // key form.
        return delegate.isSelectedAt(key);
    }

    public float getProgressAt(long key) {
        return delegate.getProgressAt(key);
    }

    public float getFractionAt(long key) {
        return delegate.getFractionAt(key);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchBuilder getColumnBorder(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getColumnBorder(index, color);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch getColumnBorderLine(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color) {
        return delegate.getColumnBorderLine(index, color);
    }

    public boolean isInRange(int first, int second) {
        // The two ints reach the delegate in the given order here and in the cell getters below;
        // the facade never reorders them.
        return delegate.isInRange(first, second);
    }

    public int getCellWidth(int first, int second) {
        return delegate.getCellWidth(first, second);
    }

    public int getCellLeft(int first, int second) {
        return delegate.getCellLeft(first, second);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone getCellTone(int first, int second) {
        return delegate.getCellTone(first, second);
    }

    public boolean isCellPaintable(int first, int second) {
        return delegate.isCellPaintable(first, second);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight getCellWeight(int first, int second) {
        return delegate.getCellWeight(first, second);
    }

    public VirtualColumnAlignment getColumnAlignment(int index) {
        return delegate.getColumnAlignment(index);
    }

    public long getColumnKey(int index) {
        // The column key is a long, while the index used to look it up is an int.
        return delegate.getColumnKey(index);
    }

    public int getColumnStart(int index) {
        return delegate.getColumnStart(index);
    }

    public int getColumnWidth(int index) {
        return delegate.getColumnWidth(index);
    }

    public int getRowOffset(int index) {
        // Value is the delegate's getColumnWidthPx for the same index.
        return delegate.getColumnWidthPx(index);
    }

    public int getColumnLeft(int index) {
        return delegate.getColumnLeft(index);
    }

    public int getRowLevel(int index) {
        return delegate.getRowLevel(index);
    }

    public int getRowHeightAt(int index) {
        return delegate.getRowHeightAt(index);
    }

    public long getRowId(int index) {
        // getRowId and getRowKey are separate delegate calls for the same index.
        return delegate.getRowId(index);
    }

    public long getRowKey(int index) {
        return delegate.getRowKey(index);
    }

    public boolean isRowSelected(int index) {
        return delegate.isRowSelected(index);
    }

    public int getRowOffsetTop(int index) {
        return delegate.getRowOffsetTop(index);
    }

    /**
     * Measures cell text on the canvas; measureHeaderText does the same for a row.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap measureCellText(int first, int second, PaintContext2 canvas) {
        return delegate.measureCellText(first, second, canvas);
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap measureHeaderText(int index, PaintContext2 canvas) {
        // Calls measureRowText on the delegate with the same index.
        return delegate.measureRowText(index, canvas);
    }

    /**
     * Stores a cell bitmap; setHeaderText stores a header bitmap by index.
     */
    public void setCellText(int first, int second, ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap bitmap) {
        // The bitmap goes to the delegate as given; the facade keeps no reference to it.
        delegate.setCellText(first, second, bitmap);
    }

    public void setHeaderText(int index, ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap bitmap) {
        delegate.setHeaderText(index, bitmap);
    }

    /*
     * Names the table skins use.
     */

    public static int getCellPadding(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        // Static like computeHeight; the theme goes to VirtualTable.getPaddingWidth.
        return VirtualTable.getPaddingWidth(theme);
    }

    /** Hovered row index, or -1. */
    public int getHoverIndex() {
        // The index comes from the delegate's getHoveredRowIndex.
        return delegate.getHoveredRowIndex();
    }

}
