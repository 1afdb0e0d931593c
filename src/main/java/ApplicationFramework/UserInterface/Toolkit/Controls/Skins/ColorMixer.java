package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SortDirectionPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default painter of a virtual table and the base of its variants. The body goes through the
 * theme's tree renderer ({@link DefaultSkin3}), which calls back into {@link #paintBackground} and
 * {@link #paintOverlay} unless it paints the table itself; the focus ring comes last.
 */
public class ColorMixer implements ControlPainter<ControlFacade> {
    /** Share of the second colour in {@link #mix}. */
    private static final float EVEN_SHARE = 0.5f;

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
        for (int i = 0; i < lineCount && view.getLineWidth(i) < viewTop; i++) {
            if (view.getLineStamp(i) == rowStamp) {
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
        int y = view.getLineWidth(row);
        int height = view.getLineStart(row);
        for (int c = 0; c < columnCount; c++) {
            if (view.getItemStamp(c) == columnStamp) {
                return new Rect(left + view.getRowIndex(c), y, view.getColumnIndex(c), height);
            }
        }
        return new Rect(left, y, 0, height);
    }

    /** The bottom of the last of the first {@code lineCount} lines, or {@code top} without lines. */
    static int computeRowLimit(ControlFacade view, int top, int lineCount) {
        if (lineCount <= 0) {
            return top;
        }
        return view.getLineWidth(lineCount - 1) + view.getLineStart(lineCount - 1);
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
        return SkinStyle2.fromTheme(theme).getViewportMode()
                .railExtent(theme.get(ThemeTokens.scrollRailThickness), view.isFocused());
    }

    static int computeScrollbarWidth(ControlFacade view, Theme theme) {
        return getScrollbarHeight(view, theme);
    }

    /** Strokes the table's bounds in the header border colour. */
    static void drawBorders(ControlFacade view, PaintContext2 canvas, Theme theme, boolean highlighted) {
        canvas.strokeRect(view.getBounds(), theme.get(ThemeTokens.tableHeaderAppearance).getBorderColor(highlighted), 1);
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
        paintBorder(table, canvas);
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
