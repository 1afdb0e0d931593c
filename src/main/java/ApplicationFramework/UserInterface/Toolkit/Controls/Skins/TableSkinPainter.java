/*
 * Paints a virtual table through a ControlFacade in static passes. paintContent draws the
 * backdrop, the header cells with an optional sort chevron, the row backgrounds or frames, and the
 * body text. paintGridLines and paintColumns draw grid lines, the focus outline and borders, then
 * report the viewport counts back to the view. All three take their geometry from the view bounds,
 * getVisibleHeaderHeight and a content bottom from ColorMixer.computeContentBottom. The row walks
 * in this class run from index zero and stop at the first row that has no height above that
 * bottom. Each pushClip is matched by a popClip in the same method.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

final class TableSkinPainter
{
    private TableSkinPainter()
    {
    }

    /**
     * hasHeader chooses framed rows (paintSelectedItems) over highlight-only rows
     * (paintPlainItems) and adds a backdrop fill. sortable only takes effect together with
     * hasHeader.
     */
    static void paintContent(final ControlFacade view, final PaintContext2 canvas, final boolean sortable,
            final boolean hasHeader)
    {
        final Theme theme = canvas.getTheme().getTheme();
        final Rect bounds = view.getBounds();
        // The layout is invalidated before any count, offset or height is read from the view
        // below.
        view.invalidateLayout();

        final boolean highlighted = view.isEnabled();
        if (hasHeader)
        {
            // The backdrop covers the whole bounds first, so every later fill in this method
            // paints over it.
            canvas.fillRect(bounds, BarPainter.getThumbColor(theme, highlighted));
        }

        // headerHeight is non-zero only when both flags are set. It feeds headerTextY and the
        // selectedRows parameter of paintSelectedItems.
        final int headerHeight =
                hasHeader && sortable ? BarPainter.getMinSize(theme) : 0;
        final int columnCount = view.getVisibleColumnCount();
        // firstColumn holds the visible row count and bounds every row walk below, while
        // headerOffset holds the row height.
        final int firstColumn = view.getVisibleRowCount();
        final int headerOffset = view.getRowHeight();
        final int totalHeight = bounds.getHeight();
        final int dataHeight = view.getVisibleHeaderHeight();
        final int left = bounds.getX();
        final int top = bounds.getY();
        final int totalWidth = bounds.getWidth();
        // actualHeight is an absolute y coordinate, the bottom limit that the row walks compare
        // row tops against.
        final int actualHeight = ColorMixer.computeContentBottom(view, theme, top, totalHeight);
        final int bodyTop = top + dataHeight;
        final int cellPadding = ControlFacade.getCellPadding(theme);

        final Font2 headerFont = theme.get(ThemeTokens.virtualTableHeaderFont);
        final Font2 bodyFont = theme.get(ThemeTokens.virtualTableBodyFont);

        final TextMeasurer2 metrics = canvas.getTextMeasurer();
        final int headerAscent = metrics.measureLineHeight(headerFont);
        final int headerDescent = metrics.measureBaseline(headerFont);
        final int bodyAscent = metrics.measureLineHeight(bodyFont);
        final int bodyDescent = metrics.measureBaseline(bodyFont);

        // headerTextY is an offset, not an absolute y: with headerHeight 0, headerOffset 24,
        // bodyAscent 16 and bodyDescent 4 it is 0 + (24 - 0 - 16) / 2 + 4 = 8. The max clamps a
        // negative centring gap to 0.
        final int headerTextY =
                headerHeight + Math.max(0, (headerOffset - headerHeight - bodyAscent) / 2) + bodyDescent;

        final BrushSet surfaceBrush = theme.get(ThemeTokens.tableHeaderAppearance);
        final ArgbColor headerFillColor = surfaceBrush.getFill(highlighted);
        final ArgbColor headerStrokeColor = surfaceBrush.getStroke(highlighted);
        final ThemeStyle headerStyle = theme.get(ThemeTokens.rowStyle);
        final ThemeResolver resolver = canvas.getTheme().getResolver();
        final ArgbColor headerTextColor =
                resolver.resolveStyle(headerStyle, false, highlighted, false, false, true).getForeground();

        view.paintContent(canvas);
        // Only selectable views get a CellTextRenderer; otherwise every helper below receives null
        // for it.
        final CellTextRenderer measurer = view.isSelectable() ? new CellTextRenderer(canvas) : null;
        // Centres the header font in the header band, for example top 10, dataHeight 30,
        // headerAscent 18, headerDescent 5 gives 10 + 6 + 5 = 21.
        final int headerBaseline = top + Math.max(0, (dataHeight - headerAscent) / 2) + headerDescent;

        // Header text and the sort chevron need at least one column and a header band taller than
        // zero; !hasHeader is passed through to the cell builder.
        if (0 < columnCount && 0 < dataHeight)
        {
            canvas.drawTextBatch(
                    ColorMixer.buildHeaderCells(view, canvas, columnCount, headerFont, headerFillColor, left, top,
                            dataHeight, headerBaseline, cellPadding, measurer, theme, !hasHeader));
            // dataHeight and cellPadding arrive in paintSortArrow as w (the chevron height) and
            // hdrH (the right inset).
            paintSortArrow(view, canvas, columnCount, headerStrokeColor, left, top, dataHeight, cellPadding);
        }

        // Row backgrounds and the grid row are narrowed to leave room for a visible vertical
        // scrollbar.
        final int scrollWidth = computeScrollPad(view, theme, totalWidth);
        ColorMixer.drawGridRow(view, canvas, theme, 0, firstColumn, left, scrollWidth, bodyTop, headerOffset,
                actualHeight);

        // With no columns neither row pass runs, but the body text steps below still run as long
        // as there are row slots.
        if (0 < columnCount && hasHeader)
        {
            paintSelectedItems(view, canvas, theme, highlighted, firstColumn, columnCount, left, scrollWidth, bodyTop,
                    headerOffset, actualHeight, headerHeight);
        }
        else if (0 < columnCount)
        {
            paintPlainItems(view, canvas, theme, highlighted, firstColumn, columnCount, left, scrollWidth, bodyTop,
                    headerOffset, actualHeight);
        }

        // With zero row slots the method returns here, after the row backgrounds but before any
        // body text.
        final int headerRowCount = view.getRowSlotCount();
        if (0 == headerRowCount)
        {
            return;
        }

        final boolean sourcePainted = view.isToneSourceActive();
        // A non-null cellOverride replaces the overlay in drawHeaderRow and is handed to both
        // prepareGrid and drawRowDividers.
        final CellSpec cellOverride =
                ColorMixer.resolveCell(theme, resolver, bodyFont, headerTextColor, highlighted, true, false, view,
                        firstColumn, columnCount);
        final IntGrid gridMetrics =
                ColorMixer.prepareGrid(view, canvas, cellOverride, firstColumn, columnCount, bodyFont, cellPadding,
                        sourcePainted);
        // The overlay is only built when no cell override applies
        ColorMixer.drawHeaderRow(view, canvas,
                cellOverride != null
                        ? null
                        : ColorMixer.createOverlay(view, firstColumn, columnCount, headerRowCount, bodyFont,
                                headerTextColor, left, bodyTop, headerOffset, actualHeight, headerTextY, cellPadding,
                                measurer, gridMetrics),
                cellOverride, firstColumn, columnCount, left, bodyTop, headerOffset, actualHeight, headerTextY,
                cellPadding, measurer, gridMetrics);
        // headerTextColor appears twice, both as the text color and as the final color argument,
        // and null fills the slot before it.
        ColorMixer.drawRowDividers(view, canvas, cellOverride, bodyFont, headerTextColor, firstColumn, columnCount,
                left, bodyTop, headerOffset, actualHeight, headerTextY, cellPadding, sourcePainted, measurer, null,
                headerTextColor);
    }

    /**
     * Draws a background only for rows that are focused, hovered, pressed or animating. The walk
     * stops at the first row with no height above viewTop. The pushClip before the loop and
     * the popClip after it come as a pair, as in paintColumns; keep them balanced.
     */
    private static void paintPlainItems(final ControlFacade view, final PaintContext2 canvas, final Theme theme,
            final boolean highlighted, final int firstColumn, final int columnCount, final int left, final int width,
            final int top, final int itemHeight, final int viewTop)
    {
        // fixed, delayed and animated are read once and apply to every row in the walk.
        final boolean fixed = view.isSortable();
        final boolean delayed = view.isAutoScroll();
        final boolean animated = view.hasSelection();
        // Both values stay 0 when the view has no selection. startTime is reused for the inset
        // cell bounds below.
        final long endTime = animated ? view.getSelectedRow() : 0L;
        final long startTime = animated ? view.getSelectedCell() : 0L;

        // In fixed mode no single focused row is searched for; each line answers for itself
        // through isRowSelected.
        final int focusRow =
                fixed
                        ? -1
                        : ColorMixer.findFocusedIndex(view, firstColumn, columnCount, endTime, startTime, animated,
                                top, itemHeight, viewTop);
        // Hover only counts on an enabled view in delayed or fixed mode; -1 matches no row because
        // the index starts at 0.
        final int hoverRow = highlighted && (delayed || fixed)
                ? view.getHoverIndex()
                : -1;

        // The clip runs from top down to viewTop, clamped to zero height, for example top 40 and
        // viewTop 240 give a clip 200 high.
        final int rangeTop = Math.max(0, viewTop - top);
        canvas.pushClip(new Rect(left, top, width, rangeTop));

        for (int i = 0; i < firstColumn; i++)
        {
            final int offset = view.getRowOffsetTop(i);
            final int available = view.getRowHeightAt(i);
            // visible is the part of row i above viewTop; a row starting at or below it ends the
            // walk, so later rows are never checked.
            final int visible = Math.min(available, viewTop - offset);
            if (0 >= visible)
            {
                break;
            }

            final boolean focused = fixed ? view.isRowSelected(i) : i == focusRow;
            final boolean hovered = i == hoverRow;
            final long lineKey = view.getRowKey(i);
            final boolean pressed = highlighted && view.hasEntry(lineKey);
            // Per-row animation applies only in delayed, non-fixed mode. Otherwise the progress
            // and fraction passed below are 1.0f.
            final boolean heightPulse = delayed && !fixed;
            final boolean animating = heightPulse && view.isSelectedAt(lineKey);

            if (focused || hovered || pressed || animating)
            {
                final Rect wrapperBounds = new Rect(left, offset, width, available);
                // The inset fill is only for a focused row when neither delayed nor fixed is set.
                // It takes x and width from computeCellBounds but keeps the row's own top and
                // height.
                if (0 != ((focused && !delayed && !fixed) ? 1 : 0))
                {
                    final Rect highlightBounds =
                            ColorMixer.computeCellBounds(view, i, startTime, columnCount, left, top, itemHeight,
                                    viewTop);
                    SkinPainter.drawInsetFill(canvas, theme, new Rect(highlightBounds.getX(), offset,
                            highlightBounds.getWidth(), available), highlighted);
                }
                else
                {
                    // Every other flagged row gets the full skinned background across the whole
                    // clipped width.
                    SkinPainter.drawSkinnedBackground(canvas, theme, wrapperBounds, highlighted, focused, pressed,
                            hovered, animating, heightPulse ? view.getProgressAt(lineKey) : 1.0f,
                            heightPulse ? view.getFractionAt(lineKey) : 1.0f);
                }
            }
        }

        canvas.popClip();
    }

    /**
     * Frames every visible row, unlike paintPlainItems, which paints flagged rows only. Each row
     * gets drawRowBackground first and then one drawRowFrame on top. selectedRows receives the
     * headerHeight that paintContent computes. Focus, hover and the row walk follow the same rules
     * as paintPlainItems, inside a clip that is pushed and popped as a pair.
     */
    private static void paintSelectedItems(final ControlFacade view, final PaintContext2 canvas, final Theme theme,
            final boolean highlighted, final int firstColumn, final int columnCount, final int left, final int width,
            final int top, final int itemHeight, final int viewTop, final int selectedRows)
    {
        final boolean fixed = view.isSortable();
        final boolean delayed = view.isAutoScroll();
        final boolean animated = view.hasSelection();
        final long endTime = animated ? view.getSelectedRow() : 0L;
        final long startTime = animated ? view.getSelectedCell() : 0L;

        final int focusRow =
                fixed
                        ? -1
                        : ColorMixer.findFocusedIndex(view, firstColumn, columnCount, endTime, startTime, animated,
                                top, itemHeight, viewTop);
        final int hoverRow = highlighted && (delayed || fixed)
                ? view.getHoverIndex()
                : -1;

        final int rangeTop = Math.max(0, viewTop - top);
        final Rect wrapperBounds = new Rect(left, top, width, rangeTop);
        final ThemeStyle groupStyle = theme.get(ThemeTokens.rowStyle);
        canvas.pushClip(wrapperBounds);

        for (int i = 0; i < firstColumn; i++)
        {
            final int offset = view.getRowOffsetTop(i);
            final int available = view.getRowHeightAt(i);
            final int visible = Math.min(available, viewTop - offset);
            if (0 >= visible)
            {
                break;
            }

            final Rect itemBounds = new Rect(left, offset, width, available);
            // The background goes down before the frame, so the frame drawn next stays visible
            // over it.
            BarPainter.drawRowBackground(canvas, theme, itemBounds, selectedRows, highlighted);
            final boolean focused = fixed ? view.isRowSelected(i) : i == focusRow;
            final boolean hovered = i == hoverRow;
            final long lineKey = view.getRowKey(i);
            final boolean pressed = highlighted && view.hasEntry(lineKey);

            // A focused row in neither delayed nor fixed mode is framed over its cell bounds, with
            // pressed and hovered passed as false. All other rows use their own flags.
            if (0 != ((focused && !delayed && !fixed) ? 1 : 0))
            {
                final Rect highlightBounds =
                        ColorMixer.computeCellBounds(view, i, startTime, columnCount, left, top, itemHeight, viewTop);
                BarPainter.drawRowFrame(canvas, groupStyle,
                        new Rect(highlightBounds.getX(), offset, highlightBounds.getWidth(), available), selectedRows,
                        true, highlighted, false, false);
            }
            else
            {
                BarPainter.drawRowFrame(canvas, groupStyle, itemBounds, selectedRows, focused, highlighted, pressed,
                        hovered);
            }
        }

        canvas.popClip();
    }

    /**
     * Subtracts the scrollbar size only while the vertical bar shows, clamped at 0. For example,
     * width 300 with a 12-wide bar gives 288, and a bar wider than the width gives 0.
     */
    private static int computeScrollPad(final ControlFacade view, final Theme theme, final int width)
    {
        return view.isVerticalBarVisible()
                ? Math.max(0, width - ColorMixer.getScrollbarHeight(view, theme))
                : width;
    }

    /**
     * Draws the chevron only in the first focused column and returns after it. The chevron sits
     * against the column's right edge, inset by hdrH, and is w high.
     */
    private static void paintSortArrow(final ControlFacade control, final PaintContext2 canvas, final int colCount,
            final ArgbColor color, final int left, final int top, final int w, final int hdrH)
    {
        int idx = 0;
        while (idx < colCount)
        {
            if (control.isColumnFocused(idx))
            {
                final int chev = ThemeMetrics.scaled(canvas.getTheme().getTheme(), ColorMixer.SORT_ARROW_SIZE);
                final int x = control.getColumnStart(idx);
                final int colW = control.getColumnWidth(idx);
                // A column narrower than the chevron plus the inset gets no chevron, for example
                // chev 8, hdrH 4 and colW 10, since 10 < 12.
                if (colW < chev + hdrH)
                {
                    return;
                }
                SkinPainter.drawSpinChevron(canvas,
                        new Rect(left + x + colW - hdrH - chev, top, chev, w),
                        control.getSortDirection().resolve(ColorMixer.primaryButton).intValue() < 0, color);
                return;
            }
            idx++;
        }
    }

    /**
     * Draws the header separators, body column lines, focus outline, grid and borders without
     * clipping, then reports the column and row-slot counts back to the view.
     */
    static void paintGridLines(final ControlFacade control, final PaintContext2 canvas)
    {
        final Theme theme = canvas.getTheme().getTheme();
        final int vStroke = ThemeInsets.lineThickness(theme);
        final int hStroke = ThemeInsets.headerEdgeInset(theme);
        final Rect bounds = control.getBounds();
        final boolean highlighted = control.isEnabled();
        final int colCount = control.getVisibleColumnCount();
        final int firstColumn = control.getVisibleRowCount();
        final int headerRowCount = control.getRowSlotCount();
        final int headerOffset = control.getRowHeight();

        final int left = bounds.getX();
        final int top = bounds.getY();
        final int width = bounds.getWidth();
        final int actualHeight = ColorMixer.computeContentBottom(control, theme, top, bounds.getHeight());
        final int dataHeight = control.getVisibleHeaderHeight();
        final int bodyTop = top + dataHeight;

        final ArgbColor gridLine = theme.get(ThemeTokens.tableHeaderAppearance).getBorderColor(highlighted);
        final ArgbColor surfaceFill = theme.get(ThemeTokens.gridBrushes).getGridColor(highlighted);

        if (0 < dataHeight)
        {
            canvas.fillRect(left, top + dataHeight - vStroke, width, vStroke, gridLine);
            // Header column separators are inset by hStroke at the top and bottom, for example
            // dataHeight 30 and hStroke 4 give 22-high lines. A non-positive seg skips them all.
            final int seg = dataHeight - 2 * hStroke;
            for (int c = 0; c < colCount && 0 < seg; c++)
            {
                // Each separator sits at the right edge of its column, stroke width inside.
                canvas.fillRect(left + control.getColumnStart(c) + control.getColumnWidth(c) - vStroke, top + hStroke, vStroke, seg,
                        gridLine);
            }
        }

        final int gridH = actualHeight - bodyTop;
        // Body column lines need an interactive view and some space below the header.
        if (control.isInteractive() && 0 < gridH)
        {
            for (int c = 0; c < colCount; c++)
            {
                canvas.fillRect(left + control.getColumnStart(c) + control.getColumnWidth(c) - vStroke, bodyTop, vStroke, gridH,
                        surfaceFill);
            }
        }

        final boolean hovered = control.isHovered();
        if (highlighted && control.hasSelection() && SkinPaintHelper.canPaintFocus(canvas, hovered))
        {
            // Unlike paintColumns, the focus outline is not clipped to the body here.
            paintFocusRow(control, canvas, theme, firstColumn, colCount, left,
                    computeScrollPad(control, theme, width), bodyTop, headerOffset, actualHeight);
        }

        if (highlighted)
        {
            // The true flag here is false in paintColumns; otherwise both methods call the same
            // grid helpers.
            ColorMixer.drawVerticalGrid(control, canvas, theme, left, top, dataHeight, actualHeight, true);
            ColorMixer.drawHorizontalGrid(control, canvas, theme, left, top, dataHeight, actualHeight, true);
            ColorMixer.drawSeparators(control, canvas, theme, left, top, dataHeight, actualHeight);
        }

        ColorMixer.drawBorders(control, canvas, theme, highlighted);
        control.reportViewportCounts(colCount, headerRowCount);
    }

    /**
     * Draws the body column lines at the left edge of each column and a clipped focus outline,
     * then the same grid, border and count reporting steps as paintGridLines.
     */
    static void paintColumns(final ControlFacade view, final PaintContext2 canvas)
    {
        final Theme theme = canvas.getTheme().getTheme();
        final Rect bounds = view.getBounds();
        final boolean highlighted = view.isEnabled();
        final int columnCount = view.getVisibleColumnCount();
        final int firstColumn = view.getVisibleRowCount();
        final int headerRowCount = view.getRowSlotCount();
        final int headerOffset = view.getRowHeight();

        final int left = bounds.getX();
        final int top = bounds.getY();
        final int width = bounds.getWidth();
        final int actualHeight =
                ColorMixer.computeContentBottom(view, theme, top, bounds.getHeight());
        final int dataHeight = view.getVisibleHeaderHeight();
        final int bodyTop = top + dataHeight;
        final int gridH = Math.max(0, actualHeight - bodyTop);
        if (view.isInteractive() && 0 < gridH)
        {
            final int lineWidth = BarPainter.getMinSize(theme);
            final ArgbColor gridColor = theme.get(ThemeTokens.gridBrushes).getGridColor(highlighted);
            for (int c = 0; c < columnCount; c++)
            {
                final int x = view.getColumnStart(c);
                // A column starting at x 0 gets no line, so nothing is drawn on the left border.
                if (0 < x)
                {
                    canvas.fillRect(left + x, bodyTop, lineWidth, gridH, gridColor);
                }
            }
        }

        final boolean hovered = view.isHovered();
        if (highlighted && view.hasSelection() && SkinPaintHelper.canPaintFocus(canvas, hovered))
        {
            final int scrollWidth = computeScrollPad(view, theme, width);
            // The clip keeps the focus outline inside the body, narrowed for the scrollbar; it is
            // popped right after.
            canvas.pushClip(new Rect(left, bodyTop, scrollWidth, gridH));
            paintFocusRow(view, canvas, theme, firstColumn, columnCount, left, scrollWidth, bodyTop, headerOffset,
                    actualHeight);
            canvas.popClip();
        }

        if (highlighted)
        {
            ColorMixer.drawVerticalGrid(view, canvas, theme, left, top, dataHeight, actualHeight, false);
            ColorMixer.drawHorizontalGrid(view, canvas, theme, left, top, dataHeight, actualHeight, false);
            ColorMixer.drawSeparators(view, canvas, theme, left, top, dataHeight, actualHeight);
        }

        ColorMixer.drawBorders(view, canvas, theme, highlighted);
        view.reportViewportCounts(columnCount, headerRowCount);
    }

    /**
     * Finds the row whose key equals getSelectedRow and outlines either the whole row or the one
     * column whose getFractionAt equals getSelectedCell. rowCount receives the visible row count,
     * and bottom receives the content bottom.
     */
    private static void paintFocusRow(final ControlFacade view, final PaintContext2 canvas, final Theme theme,
            final int rowCount, final int columnCount, final int left, final int width, final int top,
            final int headerOffset, final int bottom)
    {
        final long focusTime = view.getSelectedRow();
        final long focusOffset = view.getSelectedCell();
        // isHovered is true only when the view is neither auto-scrolling nor sortable, and selects
        // column-match mode.
        final boolean isHovered = !view.isAutoScroll() && !view.isSortable();
        final boolean hasColumns = columnCount > 0;

        int idx = 0;
        // With no columns the loop never runs, so nothing is outlined.
        while (idx < rowCount && hasColumns)
        {
            final int topY = view.getRowOffsetTop(idx);
            final int itemH = Math.min(view.getRowHeightAt(idx), bottom - topY);
            // The walk ends at the first row with no height above bottom, even if the selected row
            // lies further down.
            if (0 >= itemH)
            {
                return;
            }
            if (view.getRowKey(idx) != focusTime)
            {
                idx++;
                continue;
            }

            if (!isHovered)
            {
                // Whole-row mode: outline the full row
                final Rect pageBounds = new Rect(left, topY, width, itemH);
                // The outline is drawn only when dispatchHit returns false for these bounds.
                if (!InteractionSkin.dispatchHit(canvas, theme, pageBounds, 0, -2))
                {
                    SkinPainter.drawFocusOutline(canvas, theme, pageBounds);
                }
                return;
            }
            else
            {
                // Column-match mode
                int inner = 0;
                while (inner < columnCount)
                {
                    if (view.getFractionAt(inner) != focusOffset)
                    {
                        inner++;
                        continue;
                    }
                    final int innerX = view.getColumnStart(inner);
                    final int innerW = view.getColumnWidth(inner);
                    final Rect hoverBounds = new Rect(left + innerX, topY, innerW, itemH);
                    if (!InteractionSkin.dispatchHit(canvas, theme, hoverBounds, 0, -2))
                    {
                        SkinPainter.drawFocusOutline(canvas, theme, hoverBounds);
                    }
                    return;
                }
                // If no column matches, the method returns without drawing anything, even though
                // the row matched.
                return;
            }
        }
    }
}
