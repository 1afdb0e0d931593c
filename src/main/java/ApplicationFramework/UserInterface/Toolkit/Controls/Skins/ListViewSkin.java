/*
 * Paints list, tree and tree-table views for DefaultSkin3, taking extents, padding and spacing
 * from ThemeInsets and CellPainter. paintItems, paintRow and paintTable follow one pattern. Each
 * reads the body font and computes a baseline that centres a text line in the row height. Each
 * then walks the rows, fills each row's state background through ControlStatePainter, and draws
 * text over it in the returned colour. The tree and table painters also build a per-level guide
 * mask for BitMaskPainter and draw chevrons, icons and check cells. Every pushClip is matched by a
 * popClip in the same method.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;

final class ListViewSkin extends DefaultSkin3 {

    @Override
    public boolean isDisabled() {
        // Reports the skin as disabled unconditionally; no theme or control state is read.
        return true;
    }

    @Override
    public int getMaxExtent(Theme th) {
        return ThemeInsets.maxExtent(th);
    }

    @Override
    public int getMinExtent(Theme th) {
        return ThemeInsets.minExtent(th);
    }

    @Override
    public int getPreferredExtent(Theme th) {
        return ThemeInsets.preferredExtent(th);
    }

    @Override
    public int getPadding(Theme th) {
        return ThemeInsets.padding(th);
    }

    @Override
    public int getItemExtent(Theme th, int index) {
        // A single item's extent depends on its index through CellPainter.computeLimit, while
        // getSpacing uses CellPainter.getLimit without one.
        return CellPainter.computeLimit(th, index);
    }

    @Override
    public int getSpacing(Theme th) {
        return CellPainter.getLimit(th);
    }

    @Override
    void paintBackground(PaintContext2 pc, Theme th, Rect bounds,
                         TriState state, boolean focused) {
        CellPainter.paintCellBackground(pc, th, bounds, state, focused);
    }

    @Override
    void paintSelection(VirtualListSkin skin, ListItemModel item, PaintContext2 pc) {
        // With icons hidden the selection fill is skipped; otherwise the whole item bounds get the
        // row background for the state read from item.isEnabled().
        if (!skin.isShowIcon()) return;
        Theme th = pc.getContext().getTheme();
        Rect itemBounds = item.getGeometry();
        boolean selected = item.isEnabled();
        RowViewAppearance style = th.get(ThemeTokens.rowViewAppearance);
        pc.fill(itemBounds, style.background(selected));
    }

    @Override
    void paintFocusRing(VirtualListSkin skin, ListItemModel item, PaintContext2 pc) {}

    @Override
    int getSeparatorSize(Theme th) {
        // The separator size reuses the theme's text indent, the same value paintItems uses to
        // offset row content.
        return ThemeInsets.textIndent(th);
    }

    @Override
    void paintItems(VirtualListSkin skin, ListItemModel item, PaintContext2 pc, int eCount) {
        Theme th = pc.getContext().getTheme();
        Rect iBound = item.getGeometry();
        boolean focused = item.isEnabled();
        // selected is true only when isEnabled() and isFocused() both hold; it feeds the state
        // fill and the style resolution below.
        boolean selected = focused && item.isFocused();
        int height = item.getLineHeight();

        Font2 font = th.get(ThemeTokens.bodyFont);

        TextMeasurer2 tm = pc.getTextMeasurer();
        int ascent = tm.lineHeight(font);
        int lineHeight = tm.baseline(font);
        // Centres a text line of tm.lineHeight in the row, then adds tm.baseline. For example,
        // height 20, lineHeight 14 and baseline 11 give 3 + 11 = 14. The offset is clamped at 0,
        // so text taller than the row starts at the row top.
        int textBaseLine = Math.max(0, (height - ascent) / 2) + lineHeight;

        int areaBottom = iBound.y() + iBound.height();

        Rect viewport = item.getContentBounds();
        int contentX = viewport.x();
        int contentWidth = viewport.width();

        // Key of the focused item; a row counts as current when its key equals this and the item
        // is enabled.
        long lastActiveRow = item.focusedKey();
        int markSize = ThemeInsets.textIndent(th);

        ThemeStyle rowStyle = th.get(ThemeTokens.rowFaceAppearance);
        ThemeResolver iStyles = pc.getTheme().getResolver();

        for (int row = 0; row < eCount; row++) {
            long rowId = item.getRowIndex(row);
            long uuid = item.getItemKey(row);
            int itemTop = item.getRowTop(row);
            int itemHeight = item.getItemHeight(row);
            // Visible height of the row above areaBottom, clamped to 0..itemHeight: itemTop 90,
            // height 20 and areaBottom 100 give 10, and a row starting below the bottom gives 0.
            int clippedTop = Math.max(0, Math.min(itemHeight, areaBottom - itemTop));
            Rect clip = new Rect(contentX, itemTop,
                    contentWidth, clippedTop);

            Rect itemArea = new Rect(contentX, itemTop,
                    contentWidth, itemHeight);

            boolean marked = item.isItemSelected(row);
            boolean current = focused && uuid == lastActiveRow;
            Bitmap icon = item.getItemBitmap(row);
            // Each row is reported to the item with its visible clip and bitmap before it is
            // painted.
            item.recordRow(rowId, uuid, clip, icon);

            // Paints the row's state fill over the full item area and returns the colour that
            // paintItem receives as the row background.
            ArgbColor bgColor = ControlStatePainter.drawStateFill(pc, th, rowStyle, itemArea,
                    marked, current, focused, selected);

            // Resolved with the same marked, focused, current and selected flags as the fill, so
            // the decoration matches the painted state.
            ResolvedStyle resolveStyles = iStyles.resolveStyle(rowStyle, marked, focused, false, current, selected);

            int cellLeft = contentX + markSize;
            // Centres the line band in the row: itemHeight 24 and line height 20 put iconTop at
            // itemTop + 2, and the text baseline then sits textBaseLine below it.
            int iconTop = itemTop + (itemHeight - height) / 2;
            IconItemPainter.paintItem(item, pc, rowId, clip, iconTop, icon,
                    cellLeft, iconTop + textBaseLine, font, bgColor, resolveStyles.getDecoration());
        }
    }

    @Override
    void paintRow(VirtualTreeSkinView tt, PaintContext2 pc) {
        Theme th = pc.getContext().getTheme();
        Rect headerRect = tt.getSelectionBounds();
        // Invalidation happens before any painting, on every call, including the empty case.
        tt.invalidateTree();

        boolean selected = tt.isActive();
        RowViewAppearance base = th.get(ThemeTokens.rowViewAppearance);
        ArgbColor headerBg = base.background(selected);

        // The header area gets its background even when the tree has no rows to draw.
        pc.fill(VirtualTreeControlSkin.computeHeaderRect(tt, headerRect), headerBg);

        int rows = tt.getMeasure(pc).count();
        // With empty selection bounds or no rows, scroll is reset to 0 and only the overlay and
        // scrollbars are painted.
        if (headerRect.isEmpty() || rows == 0) {
            tt.scrollTo(0);
            VirtualTreeControlSkin.paintOverlay(tt, pc, false);
            VirtualTreeControlSkin.paintScrollbars(tt, pc);
            return;
        }

        // getMaxWidth serves as the text line height, both for the baseline and for centring each
        // row's band.
        int height = tt.getMaxWidth();
        Font2 font = th.get(ThemeTokens.bodyFont);

        TextMeasurer2 tm = pc.getTextMeasurer();
        int ascent = tm.lineHeight(font);
        int descent = tm.baseline(font);
        int baseLine = Math.max(0, (height - ascent) / 2) + descent;

        // The cell areas (getCellArea) already stand shifted by the horizontal scroll offset.
        long xOff = 0L;
        boolean expanded = tt.isExpandable();

        ThemeStyle style = th.get(ThemeTokens.treeRowFaceAppearance);
        ThemeResolver iStyle = pc.getTheme().getResolver();
        ResolvedStyle resolvedStyle = iStyle.resolveStyle(style, false, selected, false, false, true);
        ArgbColor idleTint = resolvedStyle.getColor();
        // Created only when rows can expand; it is read only in the expanded && !leaf branch, so
        // the null value is never dereferenced.
        ItemColorSelector folder = expanded ? new ItemColorSelector(th, idleTint) : null;

        int focusRow = tt.getDepth();
        boolean focused = selected && tt.isFocused();
        boolean hasSel = tt.isSelectable();

        boolean allowExp = tt.isVisibleRows();

        long xOffset = tt.getFirstVisibleIndex();

        ArgbColor labelColor = selected ? base.activeChevronColor() : base.inactiveChevronColor();
        ArgbColor glyphColor = base.focusedChevronColor();

        for (int row = 0; row < rows; row++) {
            // Row identifier is the first visible index plus the loop offset, e.g. first visible
            // 40 and row 3 give 43.
            long uuid = xOffset + row;
            long nodeId = tt.getColumnOffset(row);
            int indent = tt.getColumnIndex(row);
            Rect extent = tt.getCellArea(row);
            Bitmap icon = tt.getPaint(row);
            // Rows with an empty cell area are still reported through tt.paintRow, but nothing is
            // drawn for them and no clip is pushed.
            if (extent.isEmpty()) {
                tt.paintRow(uuid, nodeId, indent, extent, icon);
                continue;
            }
            boolean leaf = tt.isColumnSorted(row);
            boolean isActiveRow = selected && row == focusRow;
            int itemX = extent.x();
            int itemY = extent.y();
            int itemWidth = extent.width();
            int columnWidth = tt.getColumnWidth(row);
            // Centres the line band in the row: column width 24 and band 18 give itemY + 3.
            int itemYI = itemY + (columnWidth - height) / 2;
            Rect iconArea = new Rect(itemX, itemYI, itemWidth, height);
            Rect paintArea = RowLayout.themedRowSlot(iconArea, indent, th, xOff);
            // The label starts at the right edge of the level slot but never left of the cell;
            // labelWidth is clamped at 0 when the slot runs past the cell.
            int labelX = Math.max(itemX, paintArea.x() + paintArea.width());
            int labelWidth = Math.max(0, itemX + itemWidth - labelX);
            Rect labelArea = new Rect(labelX, itemY, labelWidth, columnWidth);

            // The clip keeps marks, chevron, icon and label inside the cell area; it is popped
            // before the row is reported.
            pc.pushClip(extent);
            ArgbColor color = ControlStatePainter.drawStateFill(pc, th, style,
                    labelArea, leaf, isActiveRow, selected, focused);

            boolean locked = tt.isColumnLocked(row);
            long columnState = 0;
            // Only levels 0 to min(indent, 63) are checked, matching what BitMaskPainter can
            // encode and paint.
            int maxColumn = Math.min(indent, BitMaskPainter.MAX_BITS);
            for (int col = 0; col <= maxColumn; col++) {
                if (tt.hasGuideLine(row, col)) {
                    columnState |= BitMaskPainter.bitMask(col);
                }
            }
            // locked is passed as the last-child flag, which offsets the spur and shortens the
            // lines at the row's own level.
            BitMaskPainter.paintMarks(pc, th, iconArea, xOff,
                    itemY, columnWidth, indent, locked, columnState, selected);

            // A chevron is drawn only for locked rows: pointing down when isColumnVisible holds,
            // sideways otherwise, and in the focused colour on the active row.
            if (locked) {
                ArgbColor chevronColor = isActiveRow ? glyphColor : labelColor;
                if (tt.isColumnVisible(row)) {
                    SkinPainter.paintChevron(pc, th, paintArea, chevronColor, true);
                } else {
                    SkinPainter.paintChevronSide(pc, th, paintArea, chevronColor, true);
                }
            }

            // The check cell is painted only when tt.isVisibleRows() holds; the same flag shifts
            // icon and text placement in RowLayout.
            if (allowExp) {
                CellPainter.paintCell(tt, pc, th, row, iconArea,
                        indent, xOff, selected);
            }

            TreeIcon treeIcon = tt.getColumnModel(row);
            if (treeIcon != null) {
                Rect treeIconBounds = RowLayout.iconBounds(iconArea, indent, th, allowExp, xOff);
                // The icon colour is resolved against the header background with the same state
                // flags as the row fill.
                ArgbColor iconColor = ControlStatePainter.resolveStateFill(pc, th, style,
                        labelArea, headerBg, leaf, isActiveRow, selected, focused);
                treeIcon.draw(pc, treeIconBounds, iconColor, selected);
            }
            int textStart = RowLayout.rowLeft(iconArea, indent, th, hasSel,
                    allowExp, xOff);
            int textY = itemYI + baseLine;
            // Non-leaf rows of an expandable tree are drawn through VirtualTreeControlSkin with
            // folder colours; all other rows draw the plain label in the state-fill colour.
            if (expanded && !leaf) {
                VirtualTreeControlSkin.paintRow(tt, pc, row, icon, textStart, textY,
                        font, folder.pickColors(selected, false), color);
            } else {
                pc.drawLabel(icon, textStart, textY, font, color);
            }
            pc.popClip();
            // Reported after the clip is popped, with the same id, node, indent and bounds as the
            // empty-area path.
            tt.paintRow(uuid, nodeId, indent, extent, icon);
        }

        SeparatorPainter2.paintCurrent(tt, pc, th);
        // Scroll is set to the painted row count before the overlay and scrollbars; the empty path
        // sets 0 instead.
        tt.scrollTo(rows);
        VirtualTreeControlSkin.paintOverlay(tt, pc, false);
        VirtualTreeControlSkin.paintScrollbars(tt, pc);
    }

    @Override
    void paintHeaderCells(ColorMixer reflector, ControlFacade c, PaintContext2 pc, boolean focused) {
        // Header content is delegated to TableSkinPainter with the trailing flag fixed to true.
        TableSkinPainter.paintContent(c, pc, focused, true);
    }

    @Override
    void paintHeader(ColorMixer reflector, ControlFacade c, PaintContext2 pc) {
        TableSkinPainter.paintGridLines(c, pc);
    }

    @Override
    void paintTable(TreeViewFacade tt, PaintContext2 pc) {
        // Layout is ensured before any bounds or row geometry is read.
        tt.ensureLayout();
        Theme th = pc.getContext().getTheme();
        ThemePalette pal = SkinPainter.getPalette(th);

        Rect bounds = tt.getBounds();
        boolean active = tt.isActive();

        RowViewAppearance bt = th.get(ThemeTokens.rowViewAppearance);
        ArgbColor bgColor = bt.background(active);
        // The whole control is filled with the row-view background before headers and rows paint
        // over it.
        pc.fill(bounds, bgColor);
        ThemeStyle cellTheme = th.get(ThemeTokens.treeRowFaceAppearance);
        ThemeResolver bindings = pc.getTheme().getResolver();

        // The grid line width doubles as the header divider thickness and as the indicator's
        // width.
        int markSize = ThemeInsets.gridLineWidth(th);

        Font2 font = th.get(ThemeTokens.bodyFont);
        TextMeasurer2 tm = pc.getTextMeasurer();
        // rowHeight holds tt.getTextInset() and is used as a horizontal text inset: it offsets
        // header labels and trims the text room at each cell's right.
        int rowHeight = tt.getTextInset();

        // One builder is shared by all header and cell text; fillHeaderText and fillCellText
        // refill it before each draw.
        TextBuilder text = new TextBuilder();

        Rect paintRows = tt.getContentBounds();
        int rowsRight = paintRows.x() + paintRows.width();
        // Headers are painted before the rows clip is pushed, so they fall outside it.
        paintColumnHeaders(tt, pc, pal, active, markSize, rowHeight, rowsRight, text);

        int ascent = tm.lineHeight(font);
        int descent = tm.baseline(font);
        int height = tt.getLineHeight();
        int baseOffset = Math.max(0, (height - ascent) / 2) + descent;

        long vCol = tt.getTreeColumnId();
        // Set to 1 when the tree shows check boxes or icons, which enables RowPainter for the tree
        // column.
        int selCount = tt.hasCheckBoxes() || tt.hasIcons() ? 1 : 0;
        int activeRow = tt.focusedRowIndex();
        boolean hasSel = active && tt.isFocused();
        bindings.resolveStyle(cellTheme, false, active, false, false, true).getColor();

        ArgbColor idleColor = active ? bt.activeChevronColor() : bt.inactiveChevronColor();
        ArgbColor glyphColor = bt.focusedChevronColor();

        pc.pushClip(paintRows);
        for (int row = 0; row < tt.getRowCount(); row++) {
            boolean selected = tt.isRowSelected(row);
            boolean isFocused = active && activeRow == row;
            int y = tt.getRowTop(row);
            int contentLeft = paintRows.x();
            int rowSpan = tt.getRowHeight(row);

            int contentRight = paintRows.x() + paintRows.width();
            int fillLeft = contentLeft;
            // fillLeft ends at the right edge of the tree column's expander bounds, so the state
            // fill starts after the indent and chevron; e.g. an expander at 30 with width 20 and
            // content at 0 gives 50. With no matching column the fill starts at the content left.
            for (int col = 0; col < tt.getColumnCount(); col++) {
                long colId = tt.getColumnId(col);
                if (colId == vCol) {
                    Rect textRect = tt.getExpanderBounds(row, col);
                    fillLeft = Math.max(contentLeft, textRect.x() + textRect.width());
                }
            }
            int indentWidth = Math.max(0, contentRight - fillLeft);
            Rect indentRect = new Rect(fillLeft, y, indentWidth, rowSpan);

            // rowColor is the colour returned for the row's state and is used for every cell's
            // text in the row.
            ArgbColor rowColor = ControlStatePainter.drawStateFill(pc, th, cellTheme, indentRect,
                    selected, isFocused, active, hasSel);

            for (int col = 0; col < tt.getColumnCount(); col++) {
                Rect itemBounds = tt.getCellBounds(row, col);
                long colId = tt.getColumnId(col);
                pc.pushClip(itemBounds);
                if (colId == vCol) {
                    int indent = tt.getIndentLevel(row);
                    // Built as in paintRow, but here hasChildren supplies the last-child flag, and
                    // the cell's own top and height bound the marks.
                    long columnMask = 0;
                    int maxBit = Math.min(indent, BitMaskPainter.MAX_BITS);
                    for (int bit = 0; bit <= maxBit; bit++) {
                        if (tt.hasGuideLine(row, bit)) {
                            columnMask |= BitMaskPainter.bitMask(bit);
                        }
                    }
                    boolean lastChild = tt.hasChildren(row);
                    BitMaskPainter.paintMarks(pc, th, itemBounds, 0,
                            itemBounds.y(), itemBounds.height(), indent, lastChild, columnMask, active);
                }
                if (colId == vCol && tt.hasChildren(row)) {
                    Rect cellRect = tt.getExpanderBounds(row, col);
                    ArgbColor chevronColor = isFocused ? glyphColor : idleColor;
                    if (tt.isExpanded(row)) {
                        SkinPainter.paintChevron(pc, th, cellRect, chevronColor, true);
                    } else {
                        SkinPainter.paintChevronSide(pc, th, cellRect, chevronColor, true);
                    }
                }

                // The check box or icon cell is painted in the tree column only, coloured against
                // the control background.
                if (selCount != 0 && colId == vCol) {
                    RowPainter.paintRow(tt, pc, th, row, col,
                            ControlStatePainter.resolveStateFill(pc, th, cellTheme, indentRect, bgColor,
                                    selected, isFocused, active, hasSel), active);
                }

                tt.fillCellText(row, col, text);
                int lineX = tt.getTextX(row, col);
                // lineY adds the shared baseline offset to the cell's vertical centring offset
                // from VirtualTreeTableSkin.
                int lineY = baseOffset + VirtualTreeTableSkin.verticalCenterOffset(itemBounds, height);
                // Room from the text start to the cell's right edge, capped at rowsRight, less the
                // text inset. For example, a cell at 100 with width 80, rowsRight 160, inset 4 and
                // lineX 110 give 160 - 4 - 110 = 46.
                int maxChars = Math.max(0, Math.min(itemBounds.x() + itemBounds.width(), rowsRight) - rowHeight - lineX);

                VirtualTreeTableSkin.drawText(pc, text, lineX, lineY,
                        maxChars, font, rowColor);
                pc.popClip();
            }
        }

        // Pops the rows clip so separators, scrollbars and the indicator are not clipped to the
        // content bounds.
        pc.popClip();

        SeparatorPainter2.paintRows(tt, pc, th);
        VirtualTreeTableSkin.paintScrollBars(tt, pc, active);
        // The indicator shows only while the control is active and has an active cell.
        if (active && tt.hasActiveCell()) {
            Rect colBounds = tt.getHeaderBounds();
            int y = colBounds.y();
            int headerHeight = colBounds.height();
            // `bottom` is the bottom y of the drop indicator: the control's bottom when full height,
            // otherwise the header's bottom (y + header height).
            int bottom = tt.isFullHeight() ? bounds.y() + bounds.height() : y + headerHeight;
            pc.fillRect(tt.getIndicatorX(), y, markSize, bottom - y, pal.indicatorColor());
        }
    }

    private static void paintColumnHeaders(TreeViewFacade tt, PaintContext2 pc, ThemePalette pal,
                                           boolean active, int side, int size, int limit, TextBuilder text) {
        Theme th = pc.getContext().getTheme();
        Rect headerBounds = tt.getHeaderBounds();

        int colHeaderX = headerBounds.x();
        int colHeaderY = headerBounds.y();
        int colHeaderW = headerBounds.width();
        int colHeaderH = headerBounds.height();

        // A header with no height paints nothing, not even its background or bottom line.
        if (colHeaderH <= 0) {
            return;
        }

        BrushSet cellTheme = th.get(ThemeTokens.tableHeaderAppearance);
        ArgbColor bgColor = cellTheme.background(active);
        ArgbColor fgColor = cellTheme.foreground(active);
        ArgbColor lineColor = cellTheme.divider(active);

        pc.fill(headerBounds, bgColor);

        // Divider of thickness side along the header's bottom edge; the text baseline below is
        // centred in the height above it.
        pc.fillRect(colHeaderX, colHeaderY + colHeaderH - side, colHeaderW, side, lineColor);

        Font2 font = th.get(ThemeTokens.virtualTableHeaderFont);

        TextMeasurer2 tm = pc.getTextMeasurer();
        int ascent = tm.lineHeight(font);
        int lineHeight = tm.baseline(font);

        // E.g. header y 0, height 24, side 1, line height 14 and baseline 11 give 0 + 4 + 11 = 15.
        int textBaseLine = colHeaderY + Math.max(0, (colHeaderH - side - ascent) / 2) + lineHeight;

        pc.pushClip(headerBounds);
        for (int col = 0; col < tt.getColumnCount(); col++) {
            Rect colRect = tt.getHeaderCellBounds(col);

            tt.fillHeaderText(col, text);

            int colRectX = colRect.x();
            int colRectW = colRect.width();
            // size offsets the label from the column's left, and maxChars is the room up to
            // min(column right, limit) less size: a column at 100 with width 80, limit 160 and
            // size 4 gives 160 - 4 - 104 = 52.
            int labelX = colRectX + size;
            int maxChars = Math.max(0, Math.min(colRectX + colRectW, limit) - size - labelX);

            pc.pushClip(colRect);

            VirtualTreeTableSkin.drawText(pc, text, labelX, textBaseLine, maxChars,
                    font, fgColor);
            pc.popClip();
            // The column divider is drawn after the column clip is popped, so it is clipped only
            // by the header bounds and stops above the bottom line.
            pc.fillRect(colRectX + colRectW - side, colHeaderY, side, colHeaderH - side, lineColor);
        }

        pc.popClip();
    }
}
