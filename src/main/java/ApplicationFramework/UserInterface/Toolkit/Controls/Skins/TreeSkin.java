/*
 * Paints tree-shaped views and supplies their row geometry for the virtual list, virtual tree and
 * tree-table controls by overriding hooks of DefaultSkin3. Each paint method reads theme tokens,
 * fonts and font metrics once, then walks the rows in order, painting a row frame, an optional
 * expand chevron, icons or cells, and the label text, with clip pushes and pops paired around each
 * row or cell. The list and tree paths hand each row back to the view through recordRow. The tree
 * and table paths finish with separators, scrollbars and, for the tree, the overlay. The private
 * paintToggle helper draws the chevron for both the tree and tree-table rows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Holds no fields and has only a package-private no-argument constructor, so every value it uses
 * comes from the theme, the paint context or the view passed into each call.
 */
final class TreeSkin extends DefaultSkin3 {

    TreeSkin() {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int isMultiSelect() {
        return 0;
    }

    /**
     * Row height is taken from the theme's tree indent inset and row spacing from its tree slot
     * width, so both follow the theme rather than the font.
     */
    @Override
    public int getRowHeight(Theme theme) {
        return ThemeInsets.treeIndent(theme);
    }

    @Override
    public int getRowSpacing(Theme theme) {
        return ThemeInsets.treeSlotWidth(theme);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    /**
     * Rejects a negative row or offset with IllegalArgumentException before any arithmetic; the
     * spacing token is read before that check.
     */
    @Override
    public long computeRowOffset(int row, Theme theme, int offset, boolean collapsed) {
        Integer padding = theme.get(ThemeTokens.spacing);
        if (row < 0 || offset < 0) {
            throw new IllegalArgumentException("tree row geometry must not be negative");
        }
        int rowHeight = getRowHeight(theme);
        // The sum is built in long so that row times row height cannot overflow int on large
        // trees. The text starts past the expander box: with row height 20, padding 4, an
        // expander 40 wide and row 3, the offset is 3*20 + 4 + 40 = 104.
        long result = (long) row * (long) rowHeight + (long) padding.intValue() + (long) expanderSize(theme);
        int toggleSize = ThemeInsets.iconGap(theme);
        // Only a collapsed row adds the level indent for offset and the icon gap: if
        // getLevelIndent(offset) gave 16 and the gap were 6, the earlier 104 would become 126.
        if (collapsed) {
            result += (long) getLevelIndent(offset) + (long) toggleSize;
        }
        return result;
    }

    /**
     * Cell width and height are left to CellPainter, and the state value passes through to it
     * unchanged.
     */
    @Override
    public int getCellWidth(Theme theme, int state) {
        return CellPainter.computeLimit(theme, state);
    }

    @Override
    public int getCellHeight(Theme theme) {
        return CellPainter.getLimit(theme);
    }

    /**
     * Background painting is passed whole to CellPainter with the same focus state and clip flag.
     */
    @Override
    void paintTreeBackground(PaintContext2 context, Theme theme, Rect rect, TriState focusState, boolean clipRegion) {
        CellPainter.paintCellBackground(context, theme, rect, focusState, clipRegion);
    }

    /**
     * Draws only when the target both shows icons and is hovered, and then fills the whole
     * viewport with the bar thumb colour for the item's active state; in every other case it
     * returns without drawing.
     */
    @Override
    void paintFocusIndicator(VirtualListSkin target, ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel itemModel,
            PaintContext2 context) {
        if (!target.isShowIcon() || !target.isHovered()) {
            return;
        }
        Theme theme = context.getLookAndFeel().getTheme();
        context.fillRect(itemModel.getViewportBounds(), BarPainter.getThumbColor(theme, itemModel.isActive()));
    }

    /**
     * Does nothing for this skin, so row state is left as it is.
     */
    @Override
    void clearRowState(VirtualListSkin target, ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel itemModel,
            PaintContext2 context) {
    }

    /**
     * Row padding is the chip skin's leading offset measured against a zero-sized rect, so it
     * depends on the theme alone.
     */
    @Override
    int getRowPadding(Theme theme) {
        return FixedChoiceChipSkin.computeLeadingOffset(theme, new Rect(0, 0, 0, 0));
    }

    /**
     * Paints visibleCount rows from the item model, reading values that do not vary between rows
     * before the loop. Each row is recorded first and then painted in one of two styles chosen by
     * whether the target is hovered. A visibleCount of zero or less paints nothing.
     */
    @Override
    void paintRows(VirtualListSkin target, ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel itemModel,
            PaintContext2 context, int visibleCount) {
        Theme theme = context.getLookAndFeel().getTheme();
        int iconSize = ThemeInsets.textInset(theme);
        ThemeStyle themeStyle = theme.get(ThemeTokens.rowFaceAppearance);
        ThemeResolver resolver = context.getTheme().getThemeResolver();
        Rect rect = itemModel.getViewportBounds();
        boolean active = itemModel.isActive();
        int rowHeight = itemModel.getLineHeight();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = context.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int viewportBottom = rect.getY() + rect.getHeight();
        Rect componentBounds = itemModel.getContentBounds();
        int componentX = componentBounds.getX();
        int componentWidth = componentBounds.getWidth();
        // Centres the font in the line: with line height 20, ascent 14 and descent 3 the offset is
        // max(0, 3) + 3 = 6; a font taller than the line keeps the centring term at zero.
        int baselineOffset = Math.max(0, (rowHeight - ascent) / 2) + descent;
        int leadIndex = itemModel.getLeadIndex();
        boolean hasFocus = active && itemModel.isFocusOwner();
        // Focus needs an active control that owns focus. paintFocusHit also passes that through
        // ErrorStateCheck, while showFocusRect instead needs the context to report visible focus.
        boolean paintFocusHit = ErrorStateCheck.isReadyWith(context, hasFocus);
        boolean showFocusRect = hasFocus && context.isFocusVisible();
        // An inactive control draws text in the disabled foreground and its icons in that same
        // colour; only an active control uses the muted token for icons.
        ArgbColor textColor = theme.get(active ? ThemeTokens.text : ThemeTokens.disabledForeground);
        ArgbColor iconColor = active ? theme.get(ThemeTokens.muted) : textColor;
        boolean hasIcon = IconItemPainter.hasIcon(itemModel);
        for (int i = 0; i < visibleCount; i++) {
            long rowIndex = itemModel.getRowIndex(i);
            long rowId = itemModel.getRowId(i);
            int rowY = itemModel.getRowY(i);
            int rowHeightValue = itemModel.getItemHeight(i);
            // clip the row to the bottom edge of the viewport
            int clippedRowHeight = Math.max(0, Math.min(rowHeightValue, viewportBottom - rowY));
            // With the viewport bottom at 300, a row at y 290 with height 20 gets min(20, 10) =
            // 10, and a row starting below 300 gets 0; fullRect keeps the full height so the frame
            // is not cut short.
            Rect rowBounds = new Rect(componentX, rowY, componentWidth, clippedRowHeight);
            boolean rowSelected = itemModel.isRowSelected(i);
            // rowSelected carries the selection state, while isLead marks the lead row of an
            // active control.
            boolean isLead = active && i == leadIndex;
            boolean rowHovered = active && itemModel.isHoveredRow(rowId);
            Rect fullRect = new Rect(componentX, rowY, componentWidth, rowHeightValue);
            Bitmap rowIcon = itemModel.getRowLabel(i);
            // The model records the clipped bounds, not the full row rectangle.
            itemModel.recordRow(rowIndex, rowId, rowBounds, rowIcon);
            // Centres the model's line height within the item height: an item 30 tall with a line
            // of 20 puts textY at rowY + 5.
            int textY = rowY + (rowHeightValue - rowHeight) / 2;
            int iconBaseline = textY + baselineOffset;
            // Hovered targets get the themed frame and resolved style colours, with text starting
            // at the content x plus the text inset; continue skips the chip-style painting below.
            if (target.isHovered()) {
                BarPainter.paintFrame(context, themeStyle, fullRect, 0, rowSelected, active, rowHovered,
                        isLead);
                int textX = componentX + iconSize;
                ResolvedStyle rowStyle = resolver.resolveStyle(themeStyle, rowSelected, active, rowHovered,
                        isLead, true);
                IconItemPainter.paintItem(itemModel, context, rowIndex, rowBounds, textY, rowIcon, textX, iconBaseline,
                        font, rowStyle.getForeground(), rowStyle.getSecondaryForeground());
                if (rowSelected && paintFocusHit) {
                    // Every dispatchHit call in this class passes the same trailing arguments, 0
                    // and -2.
                    InteractionSkin.dispatchHit(context, theme, rowBounds, 0, -2);
                }
                continue;
            }

            // The chip state counts as pressed for the lead row, or for a selected row while the
            // focus ring is visible.
            boolean pressed = isLead || (rowSelected && showFocusRect);
            BorderColors colors = FixedChoiceChipSkin.resolveState(context, theme, fullRect, PlacementStrategy.OVERLAY_STRATEGY,
                    active, rowSelected, pressed, rowHovered);
            ArgbColor borderColor = colors.getForeground();
            IconItemPainter.paintItem(itemModel, context, rowIndex, rowBounds, textY, rowIcon,
                    FixedChoiceChipSkin.computeOffsetX(resolver.getMetrics(), fullRect), iconBaseline, font,
                    borderColor, iconColor);
            // Selected rows draw an overlay icon in the chip's arrow colour when the model has no
            // item icons, sized by the label's measured width over the line-height band.
            if (rowSelected && !hasIcon) {
                int width = context.measureLayout(rowIcon, font);
                Rect overlayRect = new Rect(componentX, textY, componentWidth, rowHeight);
                ArgbColor overlayColor = colors.arrowColor();
                FixedChoiceChipSkin.paintIcon(context, theme, overlayRect, PlacementStrategy.OVERLAY_STRATEGY, width,
                        overlayColor);
            }
        }
    }

    /**
     * Lays out the rows, fills the header area, and returns early with a painted count of zero
     * when the viewport is empty or no rows are measured; the overlay and scrollbars are painted
     * on that path too.
     */
    @Override
    void paintTreeNodes(ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView target,
            PaintContext2 context) {
        Theme theme = context.getLookAndFeel().getTheme();
        Rect treeBounds = target.getViewportBounds();
        // Layout has to run before measureRows and before any row bounds, depths or labels are
        // read.
        target.layoutRows();
        boolean active = target.isActive();
        ArgbColor frameColor = BarPainter.getThumbColor(theme, active);
        context.fillRect(VirtualTreeControlSkin.computeHeaderRect(target, treeBounds), frameColor);
        int rowCount = target.measureRows(context).count();
        if (treeBounds.isEmpty() || rowCount == 0) {
            target.setPaintedCount(0);
            VirtualTreeControlSkin.paintOverlay(target, context, false);
            VirtualTreeControlSkin.paintScrollbars(target, context);
            return;
        }

        int rowHeight = target.getLineHeight();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = context.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int baselineOffset = Math.max(0, (rowHeight - ascent) / 2) + descent;
        // The row bounds (getRowBounds) already stand shifted by the horizontal scroll offset.
        long xOff = 0L;
        ThemeStyle themeStyle = theme.get(ThemeTokens.treeRowFaceAppearance);
        ThemeResolver resolver = context.getTheme().getThemeResolver();
        ArgbColor sharedTextColor = resolver.resolveStyle(themeStyle, false, active, false, false,
                true).getForeground();
        // The colour selector exists only when the view has a row renderer, and it is used only
        // under that same flag.
        boolean customRowPainting = target.hasRowRenderer();
        ItemColorSelector renderStateResolver = customRowPainting ? new ItemColorSelector(theme,
                sharedTextColor) : null;
        int leadIndex = target.getLeadIndex();
        boolean hasFocus = ErrorStateCheck.isReadyWith(context, active && target.isFocusOwner());
        boolean hasRowAction = target.hasRowActions();
        boolean showsCells = target.showsCells();
        long firstIndex = target.getFirstIndex();
        // A row with empty bounds skips all painting but is still recorded at the end of its
        // iteration.
        for (int i = 0; i < rowCount; i++) {
            // The index is absolute: firstIndex plus the loop position, summed in long.
            long rowIndex = firstIndex + (long) i;
            long itemId = target.getItemId(i);
            int depth = target.getDepth(i);
            Rect row = target.getRowBounds(i);
            Bitmap label = target.getRowLabel(i);
            if (!row.isEmpty()) {
                boolean rowSelected = target.isRowSelected(i);
                boolean isLead = active && i == leadIndex;
                boolean rowHovered = active && target.isHoveredItem(itemId);
                int rowX = row.getX();
                int rowY = row.getY();
                int rowWidth = row.getWidth();
                int fullHeight = target.getRowHeight(i);
                Rect fullRow = new Rect(rowX, rowY, rowWidth, fullHeight);
                int textTop = rowY + (fullHeight - rowHeight) / 2;
                Rect lineRow = new Rect(rowX, textTop, rowWidth, rowHeight);
                // The row clip covers frame, toggle, cells, icon and text; the focus hit below
                // runs after popClip, outside this row's clip.
                context.pushClip(row);
                BarPainter.paintFrame(context, themeStyle, fullRow, 0, rowSelected,
                        active, rowHovered, isLead);
                ResolvedStyle rowStyle = resolver.resolveStyle(themeStyle, rowSelected, active,
                        rowHovered, isLead, true);
                ArgbColor rowColor = rowStyle.getForeground();
                // The chevron slot comes from the row's depth, so deeper rows place it further
                // right.
                if (target.hasToggle(i)) {
                    paintToggle(context, theme, RowLayout.themedRowSlot(lineRow, depth, theme, xOff), 0,
                            target.getToggleState(i), rowColor);
                }
                if (showsCells) {
                    CellPainter.paintCell(target, context, theme, i, lineRow, depth, xOff, active);
                }
                TreeIcon treeIcon = target.getIcon(i);
                if (treeIcon != null) {
                    // The icon gets a background blended from the frame colour and the row style
                    // background over the full row.
                    treeIcon.paint(context, RowLayout.toggleSlot(lineRow, depth, theme, showsCells, xOff),
                            ColorBlending.blend(frameColor, rowStyle.getBackground(), SkinPainter.insetBounds(fullRow, 0)),
                            active);
                }
                // Text starts after the indent for depth and any cell or action slots, as
                // RowLayout.rowLeft decides.
                int textXPos = RowLayout.rowLeft(lineRow, depth, theme, showsCells,
                        hasRowAction, xOff);
                int textYPos = textTop + baselineOffset;
                if (customRowPainting) {
                    VirtualTreeControlSkin.paintRow(target, context, i, label, textXPos, textYPos, font,
                            renderStateResolver.pickColors(active, false), rowColor);
                } else {
                    context.drawText(label, textXPos, textYPos, font, rowColor);
                }
                context.popClip();
                if (rowSelected && hasFocus) {
                    InteractionSkin.dispatchHit(context, theme, row, 0, -2);
                }
            }

            target.recordRow(rowIndex, itemId, depth, row, label);
        }

        // After all rows, separators are painted, then the painted count is stored, then the
        // overlay and scrollbars, in the same order as the early return, which has no separators.
        SeparatorPainter2.paintCurrent(target, context, theme);
        target.setPaintedCount(rowCount);
        VirtualTreeControlSkin.paintOverlay(target, context, false);
        VirtualTreeControlSkin.paintScrollbars(target, context);
    }

    @Override
    void paintHeaderCell(ColorMixer mixer, ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade view,
            PaintContext2 canvas, boolean sortable) {
        TableSkinPainter.paintContent(view, canvas, sortable, true);
    }

    @Override
    void paintHeaderSeparator(ColorMixer mixer, ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade view,
            PaintContext2 canvas) {
        TableSkinPainter.paintGridLines(view, canvas);
    }

    /**
     * Paints a tree table in passes: header cells under the header clip, then body rows and cells
     * under the viewport clip, then row separators, scrollbars and an optional column resize
     * guide. One TextBuilder is reused for every header and cell, and each build call fills it
     * before its draw.
     */
    @Override
    void paintTable(ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade table, PaintContext2 canvas) {
        table.prepareLayout();
        Theme theme = canvas.getLookAndFeel().getTheme();
        Rect bounds = table.getViewportBounds();
        boolean active = table.isActive();
        ArgbColor backgroundColor = BarPainter.getThumbColor(theme, active);
        canvas.fillRect(bounds, backgroundColor);
        int thickness = BarPainter.getMinSize(theme);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int ascent = textMeasurer.measureLineHeight(font);
        int descent = textMeasurer.measureBaseline(font);
        int height = table.getLineHeight();
        int baseline = thickness + Math.max(0, (height - thickness - ascent) / 2) + descent;
        int cellPadding = table.getCellPadding();
        TextBuilder textBuilder = new TextBuilder();
        Rect viewport = table.getBodyBounds();
        int bodyX = viewport.getX();
        int bodyWidth = viewport.getWidth();
        int bodyRight = bodyX + bodyWidth;
        Rect headerBounds = table.getHeaderBounds();
        Font2 headerFont = theme.get(ThemeTokens.virtualTableHeaderFont);
        ArgbColor headerTextColor = BarPainter.getTrackColor(theme, active);
        int headerAscent = textMeasurer.measureLineHeight(headerFont);
        int headerDescent = textMeasurer.measureBaseline(headerFont);
        int headerHeight = headerBounds.getHeight();
        int headerY = headerBounds.getY();
        int headerBaseline = headerY + Math.max(0, (headerHeight - headerAscent) / 2) + headerDescent;
        canvas.pushClip(headerBounds);
        int index = 0;
        while (index < table.getColumnCount()) {
            Rect cellBounds = table.getHeaderCellBounds(index);
            table.buildHeaderText(index, textBuilder);
            int cellX = cellBounds.getX();
            int cellWidth = cellBounds.getWidth();
            int cellTextX = cellX + cellPadding;
            // The text's right edge is held to the body's right edge minus padding: cell x 100,
            // width 80, body right 150 and padding 4 give right 146, start 104 and width 42; the
            // width is floored at zero.
            int textRight = Math.min(cellX + cellWidth, bodyRight) - cellPadding;
            int textWidth = Math.max(0, textRight - cellTextX);
            canvas.pushClip(cellBounds);
            VirtualTreeTableSkin.drawText(canvas, textBuilder, cellTextX, headerBaseline, textWidth, headerFont, headerTextColor);
            canvas.popClip();
            index++;
        }

        canvas.popClip();
        ThemeStyle themeStyle = theme.get(ThemeTokens.treeRowFaceAppearance);
        ThemeResolver resolver = canvas.getTheme().getThemeResolver();
        boolean hasAnchor = table.hasAnchor();
        // Without an anchor both ids are 0, but rowFocused also checks hasAnchor, so no row is
        // marked focused then.
        long anchorRowId = hasAnchor ? table.getAnchorRowId() : 0L;
        long anchorColumnId = hasAnchor ? table.getAnchorColumnId() : 0L;
        long treeColumnId = table.getTreeColumnId();
        // Checkboxes or icons turn on the decoration pass, which only the tree column gets.
        int decorations = table.showsCheckboxes() || table.showsIcons() ? 1 : 0;
        int leadIndex = table.getLeadIndex();
        boolean hasFocus = ErrorStateCheck.isReadyWith(canvas, active && table.isFocusOwner());
        canvas.pushClip(viewport);
        // index is reused as the row index for the body loop.
        index = 0;
        while (index < table.getRowCount()) {
            long rowId = table.getRowId(index);
            boolean rowFocused = hasAnchor && anchorRowId == rowId;
            boolean rowSelected = table.isRowSelected(index);
            // The viewport x and width are read again for each row, because the column loop below
            // overwrites bodyX.
            bodyX = viewport.getX();
            int rowY = table.getRowY(index);
            bodyWidth = viewport.getWidth();
            int rowHeight = table.getRowHeight(index);
            Rect rowBounds = new Rect(bodyX, rowY, bodyWidth, rowHeight);
            boolean isLead = active && leadIndex == index;
            boolean rowHovered = active && table.isHoveredRow(rowId);
            ResolvedStyle rowStyle = resolver.resolveStyle(themeStyle, rowSelected, active, rowHovered,
                    isLead, true);
            ArgbColor rowTextColor = rowStyle.getForeground();
            BarPainter.paintRowBackground(canvas, theme, rowBounds, thickness, active);
            BarPainter.paintFrame(canvas, themeStyle, rowBounds, thickness, rowSelected, active, rowHovered,
                    isLead);
            // bodyX is reused here as the column index, after serving as the body x for the
            // row rectangle.
            bodyX = 0;
            while (bodyX < table.getColumnCount()) {
                Rect cellBounds = table.getCellBounds(index, bodyX);
                long columnId = table.getColumnId(bodyX);
                canvas.pushClip(cellBounds);
                // The expand chevron is drawn only in the tree column and only for rows that have
                // a toggle.
                if (columnId == treeColumnId && table.hasToggle(index)) {
                    paintToggle(canvas, theme, table.getToggleBounds(index, bodyX), thickness,
                            table.getToggleState(index), rowTextColor);
                }
                if (decorations != 0 && columnId == treeColumnId) {
                    RowPainter.paintRow(
                            table, canvas, theme, index, bodyX,
                            ColorBlending.blend(backgroundColor, rowStyle.getBackground(),
                                    SkinPainter.insetBounds(rowBounds, thickness)),
                            active);
                }
                table.buildCellText(index, bodyX, textBuilder);
                int cellTextX = table.getCellTextX(index, bodyX);
                // verticalCenterOffset places the line in the cell, and the precomputed baseline
                // is added to it.
                int textY = VirtualTreeTableSkin.verticalCenterOffset(cellBounds, height) + baseline;
                int textRight = Math.min(cellBounds.getX() + cellBounds.getWidth(), bodyRight) - cellPadding;
                int textWidth = Math.max(0, textRight - cellTextX);
                VirtualTreeTableSkin.drawText(canvas, textBuilder, cellTextX, textY, textWidth, font,
                        rowTextColor);
                canvas.popClip();
                // The focus hit marks only the anchor cell, matched by row and column id, and runs
                // after that cell's clip is popped.
                if (rowFocused && anchorColumnId == columnId && hasFocus) {
                    InteractionSkin.dispatchHit(canvas, theme, cellBounds, 0, -2);
                }

                bodyX++;
            }
            index++;
        }
        canvas.popClip();
        SeparatorPainter2.paintRows(table, canvas, theme);
        VirtualTreeTableSkin.paintScrollBars(table, canvas, active);
        // column resize guide, from the header top down to the header or viewport bottom
        if (active && table.isResizingColumn()) {
            int guideX = table.getResizeX();
            int guideY = headerY;
            int guideBottom = table.extendsResizeLine() ? bounds.getY() + bounds.getHeight() : guideY + headerHeight;
            int guideHeight = guideBottom - guideY;
            ArgbColor guideColor = theme.get(ThemeTokens.accent);
            // The guide is as wide as the bar minimum size used for frame thickness, and is drawn
            // in the accent colour.
            canvas.fillArea(guideX, guideY, thickness, guideHeight, guideColor);
        }
    }

    /**
     * A row's expand toggle: the chevron inside {@code bounds} inset by {@code inset}, pointing
     * down when the row is expanded and sideways when collapsed (as the list view's tree rows
     * draw it), in the row's text colour.
     */
    private static void paintToggle(PaintContext2 canvas, Theme theme, Rect bounds, int inset,
            boolean expanded, ArgbColor color) {
        // An inset of zero or less uses the bounds unchanged, and an empty slot draws nothing.
        Rect slot = inset > 0 ? SkinPainter.insetBounds(bounds, inset) : bounds;
        if (slot.isEmpty()) {
            return;
        }
        if (expanded) {
            SkinPainter.paintChevron(canvas, theme, slot, color, true);
        } else {
            SkinPainter.paintChevronSide(canvas, theme, slot, color, true);
        }
    }
}
