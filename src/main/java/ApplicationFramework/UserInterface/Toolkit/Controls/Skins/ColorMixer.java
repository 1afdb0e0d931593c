package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SortDirectionPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatchBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBatchBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * Default painter of a virtual table and the base of its variants. The body goes through the
 * theme's tree renderer ({@link DefaultSkin3}), which calls back into {@link #paintBackground} and
 * {@link #paintOverlay} unless it paints the table itself; the focus ring comes last.
 */
public class ColorMixer implements ControlPainter<ControlFacade> {
    /** Share of the second colour in {@link #mix}. */
    private static final float EVEN_SHARE = 0.5f;

    /** Logical size of the sort arrow in a header cell. */
    static final int SORT_ARROW_SIZE = 9;

    /** Sort sign of a direction: -1 ascending, 1 descending. */
    @SuppressWarnings("unchecked")
    static final SortDirectionPalette<Integer> primaryButton = new SignOrder();

    public ColorMixer() {
    }

    // --- Table geometry shared by TableSkinPainter, ListHeaderPainter and SelectionTracker ---

    /**
     * The first of the first {@code lineCount} lines whose stamp is {@code rowStamp}, searched
     * only while {@code active} and only among lines starting above {@code viewTop}; -1 if none.
     */
    static int findFocusedIndex(ControlFacade view, int lineCount, int columnCount, long rowStamp, long columnStamp,
            boolean active, int top, int itemHeight, int viewTop) {
        if (!active) {
            return -1;
        }
        for (int i = 0; i < lineCount && view.getRowOffsetTop(i) < viewTop; i++) {
            if (view.getRowId(i) == rowStamp) {
                return i;
            }
        }
        return -1;
    }

    static int computeHoverIndex(ControlFacade view, int lineCount, int columnCount, long rowStamp, long columnStamp,
            boolean active, int top, int itemHeight, int viewTop) {
        return findFocusedIndex(view, lineCount, columnCount, rowStamp, columnStamp, active, top, itemHeight, viewTop);
    }

    static int findFocusIndex(ControlFacade view, int lineCount, int columnCount, long rowStamp, long columnStamp,
            boolean active, int top, int itemHeight, int viewTop) {
        return findFocusedIndex(view, lineCount, columnCount, rowStamp, columnStamp, active, top, itemHeight, viewTop);
    }

    /**
     * The cell of line {@code row} in the column whose stamp is {@code columnStamp}; an empty
     * rectangle at {@code left} when no column has that stamp.
     */
    static Rect computeCellBounds(ControlFacade view, int row, long columnStamp, int columnCount, int left, int top,
            int itemHeight, int viewTop) {
        int y = view.getRowOffsetTop(row);
        int height = view.getRowHeightAt(row);
        for (int c = 0; c < columnCount; c++) {
            if (view.getColumnKey(c) == columnStamp) {
                return new Rect(left + view.getColumnStart(c), y, view.getColumnWidth(c), height);
            }
        }
        return new Rect(left, y, 0, height);
    }

    /** The bottom of the last of the first {@code lineCount} lines, or {@code top} without lines. */
    static int computeRowLimit(ControlFacade view, int top, int lineCount) {
        if (lineCount <= 0) {
            return top;
        }
        return view.getRowOffsetTop(lineCount - 1) + view.getRowHeightAt(lineCount - 1);
    }

    /** The bottom edge of the body: the bounds' bottom. */
    static int computeContentBottom(ControlFacade view, Theme theme, int top, int height) {
        return top + height;
    }

    static int computeHeaderHeight(ControlFacade view, Theme theme, int top, int height) {
        return computeContentBottom(view, theme, top, height);
    }

    /** The extent the theme's scroll rail takes beside the rows. */
    static int getScrollbarHeight(ControlFacade view, Theme theme) {
        return PlatformStyle.fromTheme(theme).getViewportMode()
                .railExtent(theme.get(ThemeTokens.scrollRailThickness), view.isFocused());
    }

    static int computeScrollbarWidth(ControlFacade view, Theme theme) {
        return getScrollbarHeight(view, theme);
    }

    /** Strokes the table's bounds in the header border colour. */
    static void drawBorders(ControlFacade view, PaintContext2 canvas, Theme theme, boolean highlighted) {
        canvas.strokeRect(view.getBounds(), theme.get(ThemeTokens.tableHeaderAppearance).getBorderColor(highlighted), 1);
    }

    static void paintSelection(ControlFacade view, PaintContext2 canvas, Theme theme, boolean enabled) {
        drawBorders(view, canvas, theme, enabled);
    }

    // --- Header labels and the sort arrow ---

    /** The arrow a sort direction shows, as primaryButton signs it: -1 up (ascending), 1 down. */
    static final SortDirectionPalette<Integer> ICON_ARROW_KEY = primaryButton;

    /**
     * The header labels as one batch: each column's label from its start plus the padding (or
     * aligned as the column says, when a measurer is given), clipped to the column less the
     * padding on both sides and, on a sorted column of a decorated header, the sort arrow's room.
     */
    static DrawTextBatch buildHeaderCells(ControlFacade view, PaintContext2 canvas, int columnCount, Font2 font,
            ArgbColor color, int left, int top, int height, int baseline, int padding, CellTextRenderer measurer,
            Theme theme, boolean plain) {
        TextBatchBuilder builder = view.getHeaderPaint(columnCount, font, color);
        int arrowRoom = plain ? 0 : ThemeMetrics.scaled(theme, SORT_ARROW_SIZE) + padding;
        for (int c = 0; c < columnCount; c++) {
            int cellX = left + view.getColumnStart(c);
            int available = view.getColumnWidth(c) - 2 * padding - (view.isColumnFocused(c) ? arrowRoom : 0);
            int start = view.getColumnLeft(c);
            int length = available > 0 ? view.getRowOffset(c) : 0;
            int x = cellX + alignedOffset(view, c, padding, Math.max(0, available), start, length, font, measurer,
                    padding);
            builder.addEntry(x, baseline, start, length, cellX + padding, top, Math.max(0, available), height);
        }
        return builder.build();
    }

    /** The header label of {@code column}, cut with an ellipsis to the narrower of the two widths. */
    static Bitmap buildBitmap(ControlFacade view, PaintContext2 canvas, int column, Font2 font, int width,
            int maxWidth) {
        return canvas.fitText(view.getHeaderTextSource(column), font, Math.min(width, maxWidth)).getLayout();
    }

    // --- Body cell text, shared by the two table painters ---

    /**
     * The per-cell style of the body text, or null when every visible cell has the default tone and
     * weight, so that one batch in the table's font and colour carries them all. Tones colour the
     * cells of an enabled table whose rows are neither selected nor pressed.
     */
    static CellSpec resolveCell(Theme theme, ThemeResolver resolver, Font2 font, ArgbColor color, boolean enabled,
            boolean selected, boolean pressed, ControlFacade view, int lineCount, int columnCount) {
        for (int r = 0; r < lineCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (view.getCellTone(r, c) != TextTone.DEFAULT || view.getCellWeight(r, c) != FontWeight.REGULAR) {
                    boolean toned = enabled && !selected && !pressed;
                    return new CellSpec(font, color, toned ? new ThemeTextColors(theme) : null, resolver);
                }
            }
        }
        return null;
    }

    static CellSpec buildCellSpec(Theme theme, ThemeResolver resolver, Font2 font, ArgbColor color, boolean enabled,
            boolean selected, boolean pressed, ControlFacade view, int lineCount, int columnCount) {
        return resolveCell(theme, resolver, font, color, enabled, selected, pressed, view, lineCount, columnCount);
    }

    /**
     * Each visible cell's text offset from its column start (the padding: leading) and its width
     * in the cell's font. Cells the source paints itself carry no text here.
     */
    static IntGrid prepareGrid(ControlFacade view, PaintContext2 canvas, CellSpec spec, int lineCount, int columnCount,
            Font2 font, int padding, boolean sourcePainted) {
        IntGrid grid = new IntGrid(lineCount, columnCount);
        for (int r = 0; r < lineCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                int length = view.getCellWidth(r, c);
                boolean painted = sourcePainted && view.isCellPaintable(r, c);
                int width = painted || length <= 0 ? 0
                        : canvas.measureLayout(new Bitmap(view.getCellLeft(r, c), length), cellFont(view, spec, font, r, c));
                grid.set(r, c, padding, width);
            }
        }
        return grid;
    }

    static IntGrid buildGrid(ControlFacade view, PaintContext2 canvas, CellSpec spec, int lineCount, int columnCount,
            Font2 font, int padding, boolean sourcePainted) {
        return prepareGrid(view, canvas, spec, lineCount, columnCount, font, padding, sourcePainted);
    }

    /**
     * The text of every visible cell as one batch in the table's font and colour, or null when no
     * row shows; rows beyond the realized slots have no text. A row taller than the line band
     * centres the band.
     */
    static DrawTextBatch createOverlay(ControlFacade view, int lineCount, int columnCount, int rowSlots, Font2 font,
            ArgbColor color, int left, int top, int rowHeight, int bottom, int textY, int padding,
            CellTextRenderer measurer, IntGrid grid) {
        int rows = visibleRows(view, Math.min(lineCount, rowSlots), bottom);
        if (rows == 0 || columnCount == 0) {
            return null;
        }
        TextBatchBuilder builder = view.getFooterPaint(rows * columnCount, font, color);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columnCount; c++) {
                Rect clip = cellClip(view, r, c, left, top, bottom, padding);
                int start = view.getCellLeft(r, c);
                int length = grid.getExtra(r, c) > 0 ? view.getCellWidth(r, c) : 0;
                int x = left + view.getColumnStart(c)
                        + alignedOffset(view, c, grid.getValue(r, c), clip.getWidth(), start, length, font, measurer,
                                grid.getValue(r, c));
                builder.addEntry(x, baseline(view, r, rowHeight, textY), start, length, clip.getX(), clip.getY(),
                        clip.getWidth(), clip.getHeight());
            }
        }
        return builder.build();
    }

    static DrawTextBatch buildTextBatch(ControlFacade view, int lineCount, int columnCount, int rowSlots, Font2 font,
            ArgbColor color, int left, int top, int rowHeight, int bottom, int textY, int padding,
            CellTextRenderer measurer, IntGrid grid) {
        return createOverlay(view, lineCount, columnCount, rowSlots, font, color, left, top, rowHeight, bottom, textY,
                padding, measurer, grid);
    }

    /**
     * Draws the cell text: the batch when there is one, else each visible cell in its own font and
     * colour from the spec.
     */
    static void drawHeaderRow(ControlFacade view, PaintContext2 canvas, DrawTextBatch batch, CellSpec spec,
            int lineCount, int columnCount, int left, int top, int rowHeight, int bottom, int textY, int padding,
            CellTextRenderer measurer, IntGrid grid) {
        if (batch != null) {
            canvas.drawTextBatch(batch);
            return;
        }
        if (spec == null) {
            return;
        }
        int rows = visibleRows(view, lineCount, bottom);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columnCount; c++) {
                int length = view.getCellWidth(r, c);
                if (length <= 0 || grid.getExtra(r, c) <= 0) {
                    continue;
                }
                Rect clip = cellClip(view, r, c, left, top, bottom, padding);
                Font2 font = spec.fontFor(view.getCellWeight(r, c));
                int start = view.getCellLeft(r, c);
                int x = left + view.getColumnStart(c)
                        + alignedOffset(view, c, grid.getValue(r, c), clip.getWidth(), start, length, font, measurer,
                                grid.getValue(r, c));
                canvas.pushClip(clip);
                canvas.drawBitmap(new Bitmap(start, length), x, baseline(view, r, rowHeight, textY), font,
                        spec.colorFor(view.getCellTone(r, c)));
                canvas.popClip();
            }
        }
    }

    static void drawTextBatch(ControlFacade view, PaintContext2 canvas, DrawTextBatch batch, CellSpec spec,
            int lineCount, int columnCount, int left, int top, int rowHeight, int bottom, int textY, int padding,
            CellTextRenderer measurer, IntGrid grid) {
        drawHeaderRow(view, canvas, batch, spec, lineCount, columnCount, left, top, rowHeight, bottom, textY, padding,
                measurer, grid);
    }

    /**
     * Lets the source paint the cells it claims, when it paints cells: each gets its bounds within
     * the body (and within {@code clip}, when given), its text, and the font and colour the text
     * would take, the selected rows' colour on selected rows. The measurer is not needed: the
     * source lays out its own text.
     */
    static void drawRowDividers(ControlFacade view, PaintContext2 canvas, CellSpec spec, Font2 font, ArgbColor color,
            int lineCount, int columnCount, int left, int top, int rowHeight, int bottom, int textY, int padding,
            boolean sourcePainted, CellTextRenderer measurer, Rect clip, ArgbColor selectedColor) {
        if (!sourcePainted) {
            return;
        }
        int rows = visibleRows(view, lineCount, bottom);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (!view.isCellPaintable(r, c)) {
                    continue;
                }
                int rowTop = view.getRowOffsetTop(r);
                Rect cell = new Rect(left + view.getColumnStart(c), rowTop, view.getColumnWidth(c),
                        Math.min(view.getRowHeightAt(r), bottom - rowTop));
                if (clip != null) {
                    canvas.pushClip(clip);
                }
                ArgbColor textColor = view.isRowSelected(r) ? selectedColor
                        : spec != null ? spec.colorFor(view.getCellTone(r, c)) : color;
                view.paintCell(r, c, canvas, cell, new Bitmap(view.getCellLeft(r, c), view.getCellWidth(r, c)),
                        cell.getX() + padding, baseline(view, r, rowHeight, textY), cellFont(view, spec, font, r, c),
                        textColor);
                if (clip != null) {
                    canvas.popClip();
                }
            }
        }
    }

    static void drawCells(ControlFacade view, PaintContext2 canvas, CellSpec spec, Font2 font, ArgbColor color,
            int lineCount, int columnCount, int left, int top, int rowHeight, int bottom, int textY, int padding,
            boolean sourcePainted, CellTextRenderer measurer, Rect clip, ArgbColor selectedColor) {
        drawRowDividers(view, canvas, spec, font, color, lineCount, columnCount, left, top, rowHeight, bottom, textY,
                padding, sourcePainted, measurer, clip, selectedColor);
    }

    // --- Row stripes and grid lines ---

    /**
     * Fills every other row from {@code firstRow} on (the second, fourth, ... of them) in the
     * theme's alternate row surface, continuing the stripes below the last row with rows of
     * {@code rowHeight} down to {@code bottom}.
     */
    static void drawGridRow(ControlFacade view, PaintContext2 canvas, Theme theme, int firstRow, int lineCount, int left,
            int width, int top, int rowHeight, int bottom) {
        int rows = visibleRows(view, lineCount, bottom);
        int next = rows > 0 ? view.getRowOffsetTop(rows - 1) + view.getRowHeightAt(rows - 1) : top;
        int extra = rowHeight > 0 ? Math.max(0, (bottom - next + rowHeight - 1) / rowHeight) : 0;
        int count = 0;
        for (int r = firstRow; r < rows + extra; r++) {
            if ((r - firstRow) % 2 == 1) {
                count++;
            }
        }
        if (count == 0 || width <= 0) {
            return;
        }
        FillRectBatchBuilder stripes = view.getStripeFill(count, theme.get(ThemeTokens.alternateRowSurface));
        for (int r = firstRow; r < rows + extra; r++) {
            if ((r - firstRow) % 2 != 1) {
                continue;
            }
            int rowTop = r < rows ? view.getRowOffsetTop(r) : next + (r - rows) * rowHeight;
            int height = r < rows ? view.getRowHeightAt(r) : rowHeight;
            stripes.addEntry(left, rowTop, width, Math.max(0, Math.min(height, bottom - rowTop)));
        }
        canvas.fillRectBatch(stripes.build());
    }

    /**
     * A line in the grid colour at the right edge of every column but the last, from the body top
     * (or the header top, with {@code throughHeader}) down to {@code bottom}.
     */
    static void drawVerticalGrid(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom, boolean throughHeader) {
        int columns = view.getVisibleColumnCount();
        int lineTop = throughHeader ? top : top + headerHeight;
        int stroke = ThemeInsets.lineThickness(theme);
        if (columns < 2 || bottom <= lineTop || stroke <= 0) {
            return;
        }
        FillRectBatchBuilder lines = view.getColumnBorder(columns - 1,
                theme.get(ThemeTokens.tableHeaderAppearance).getGridColor(view.isEnabled()));
        for (int c = 0; c < columns - 1; c++) {
            lines.addEntry(left + view.getColumnStart(c) + view.getColumnWidth(c) - stroke, lineTop, stroke,
                    bottom - lineTop);
        }
        canvas.fillRectBatch(lines.build());
    }

    static void paintHeaderFill(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom, boolean throughHeader) {
        drawVerticalGrid(view, canvas, theme, left, top, headerHeight, bottom, throughHeader);
    }

    /**
     * A line in the grid colour under every visible row across the table's width, and with
     * {@code throughHeader} one under the header band too.
     */
    static void drawHorizontalGrid(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom, boolean throughHeader) {
        int stroke = ThemeInsets.lineThickness(theme);
        int width = view.getBounds().getWidth();
        int rows = visibleRows(view, view.getVisibleRowCount(), bottom);
        int count = rows + (throughHeader && headerHeight > 0 ? 1 : 0);
        if (count == 0 || stroke <= 0 || width <= 0) {
            return;
        }
        FillRectBatchBuilder lines = view.getRowBorder(count,
                theme.get(ThemeTokens.tableHeaderAppearance).getGridColor(view.isEnabled()));
        if (throughHeader && headerHeight > 0) {
            lines.addEntry(left, top + headerHeight - stroke, width, stroke);
        }
        for (int r = 0; r < rows; r++) {
            int lineY = Math.min(view.getRowOffsetTop(r) + view.getRowHeightAt(r), bottom) - stroke;
            lines.addEntry(left, lineY, width, stroke);
        }
        canvas.fillRectBatch(lines.build());
    }

    static void paintHeaderStroke(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom, boolean throughHeader) {
        drawHorizontalGrid(view, canvas, theme, left, top, headerHeight, bottom, throughHeader);
    }

    /** The thin line below a non-empty header band, across the table, in the header's line colour. */
    static void drawSeparators(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom) {
        int stroke = ThemeInsets.lineThickness(theme);
        if (headerHeight <= 0 || top + headerHeight >= bottom || stroke <= 0) {
            return;
        }
        canvas.fillRect(left, top + headerHeight, view.getBounds().getWidth(), stroke,
                theme.get(ThemeTokens.tableHeaderAppearance).getShadowColor(view.isEnabled()));
    }

    static void paintHeaderDecor(ControlFacade view, PaintContext2 canvas, Theme theme, int left, int top,
            int headerHeight, int bottom) {
        drawSeparators(view, canvas, theme, left, top, headerHeight, bottom);
    }

    /** The number of the first {@code lineCount} rows that start above {@code bottom}. */
    private static int visibleRows(ControlFacade view, int lineCount, int bottom) {
        int rows = 0;
        while (rows < lineCount && view.getRowOffsetTop(rows) < bottom) {
            rows++;
        }
        return rows;
    }

    /** A cell's text clip: its column less the padding on both sides, its row within the body. */
    private static Rect cellClip(ControlFacade view, int row, int column, int left, int top, int bottom, int padding) {
        int rowTop = view.getRowOffsetTop(row);
        int clipTop = Math.max(rowTop, top);
        int clipBottom = Math.min(rowTop + view.getRowHeightAt(row), bottom);
        return new Rect(left + view.getColumnStart(column) + padding, clipTop,
                Math.max(0, view.getColumnWidth(column) - 2 * padding), Math.max(0, clipBottom - clipTop));
    }

    /** The baseline of a row: the line band of {@code rowHeight} centred in the row, plus the text offset. */
    private static int baseline(ControlFacade view, int row, int rowHeight, int textY) {
        return view.getRowOffsetTop(row) + Math.max(0, (view.getRowHeightAt(row) - rowHeight) / 2) + textY;
    }

    /** The weight's font of a cell when cells are styled, else the table's font. */
    private static Font2 cellFont(ControlFacade view, CellSpec spec, Font2 font, int row, int column) {
        return spec != null ? spec.fontFor(view.getCellWeight(row, column)) : font;
    }

    /**
     * The text offset within a column: aligned as the column says in {@code available} from
     * {@code start} when a measurer is given (it measures the text range), else {@code fallback}.
     */
    private static int alignedOffset(ControlFacade view, int column, int start, int available, int textStart,
            int textLength, Font2 font, CellTextRenderer measurer, int fallback) {
        if (measurer == null || textLength <= 0) {
            return fallback;
        }
        measurer.configure(textStart, textLength, font);
        return view.getColumnAlignment(column).alignOffset(start, available, measurer);
    }

    /**
     * Mixes two colours in equal parts.
     */
    public static ArgbColor mix(ArgbColor first, ArgbColor second) {
        return ColorMath2.mix(first, second, EVEN_SHARE);
    }

    public static ArgbColor blend(ArgbColor first, ArgbColor second) {
        return mix(first, second);
    }

    /** Whether the table is painted as enabled; a disabled table shows no sort arrows. */
    protected boolean isEnabled() {
        return true;
    }

    protected boolean showsFocusRing() {
        return true;
    }

    /**
     * The table takes the smallest size its constraints allow; its parent stretches it.
     */
    @Override
    public Size measure(ControlFacade table, LayoutContext context, Constraints constraints) {
        return new Size(constraints.widthRange().getMinimum(), constraints.heightRange().getMinimum());
    }

    @Override
    public void paint(ControlFacade table, PaintContext2 canvas) {
        DefaultSkin3 skin = DefaultSkin3.ofTheme(canvas.getTheme().toBuilder());
        skin.paintBackground(this, table, canvas, isEnabled());
        skin.paintOverlay(this, table, canvas);
        paintRowRail(table, canvas);
        paintColumnRail(table, canvas);
        paintBorder(table, canvas);
    }

    /**
     * Draws the row rail while the table shows one, hovered or pressed as its hover and press regions say; an overlay
     * rail the table does not always show is drawn by the skin style's rail painter at the rail's opacity.
     */
    static void paintRowRail(ControlFacade table, PaintContext2 canvas) {
        paintRail(table, canvas, table.getRowRailBounds(), table.getRowRailThumb(), ScrollRailOrientation.VERTICAL,
                table.getVerticalThumbEnd(), table.getVerticalThumbStart(), table.getVerticalScrollBar(), table.getVerticalScrollBarBounds());
    }

    /**
     * Draws the column rail while the table is wider than its view, as paintRowRail draws the row rail: its track is
     * the column rail's bounds, and its hover and press regions and fade come from the column rail.
     */
    static void paintColumnRail(ControlFacade table, PaintContext2 canvas) {
        paintRail(table, canvas, table.getColumnRailBounds(), table.getColumnRailThumb(), ScrollRailOrientation.HORIZONTAL,
                table.getHorizontalThumbEnd(), table.getHorizontalThumbStart(), table.getHorizontalScrollBar(), table.getHorizontalScrollBarBounds());
    }

    /** Draws one rail of the table in its track: {@code hover} and {@code press} are its hover and press regions. */
    private static void paintRail(ControlFacade table, PaintContext2 canvas, Rect track, Rect thumb,
            ScrollRailOrientation orientation, float position, float opacity, ScrollRailStep hover, ScrollRailStep press) {
        if (track.isEmpty()) {
            return;
        }
        if (table.getRailPlacement().isOverlay() && !table.isReady()) {
            PlatformStyle.fromWindow(canvas).paintScrollRail(canvas, track, thumb, orientation, position, opacity, opacity,
                    hover, press, press != null, hover != null, false, !table.isEnabled());
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        GnomeSettings.paintScrollBar(canvas, track, thumb, theme.get(ThemeTokens.scrollRailAppearance),
                theme.get(ThemeTokens.disabledForeground), theme.get(ThemeTokens.cornerRadius), orientation,
                hover != null, press != null, !table.isEnabled());
    }

    /** Paints the header and the rows. */
    public void paintBackground(ControlFacade table, PaintContext2 canvas) {
        TableSkinPainter.paintContent(table, canvas, isEnabled(), true);
    }

    /** Paints the grid lines over the rows. */
    public void paintOverlay(ControlFacade table, PaintContext2 canvas) {
        TableSkinPainter.paintGridLines(table, canvas);
    }

    /** Strokes the focus ring around a focused table, unless the variant shows none. */
    protected void paintBorder(ControlFacade table, PaintContext2 canvas) {
        if (!showsFocusRing() || !table.isFocused()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        canvas.strokeRect(table.getBounds(), theme.get(ThemeTokens.focus), theme.get(ThemeTokens.focusRingWidth));
    }
}
