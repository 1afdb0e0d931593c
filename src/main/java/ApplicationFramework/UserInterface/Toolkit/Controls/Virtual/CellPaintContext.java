/*
 * Wraps a PaintContext2 for one cell paint at a time. The table calls begin with the cell's
 * indices, keys, bounds, text and default style. The paint source reads those through the getters
 * and issues drawing calls, then end drops the references. While paintContext is null every public
 * method throws IllegalStateException, so a context kept past its callback cannot paint. Each
 * drawing method reserves budget through reserveCommands before forwarding to PaintContext2, while
 * measurement methods and getters cost nothing; begin resets the count, so the budget is per cell.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * The scoped paint target and read-only context supplied to {@link CellPaintSource}.
 * The public command methods forward to the underlying {@link PaintContext2}.
 * Contexts are valid only during the paint-source callback and painting is capped
 * at 1024 commands per cell.
 */
public final class CellPaintContext {

    /**
     * reserveCommands compares against this value, and its exception text spells out the same
     * number, so change the two together.
     */
    public static final int commandBudget = 1024;

    /**
     * Doubles as the activity flag: it is non-null only between begin and end, and requireActive
     * tests it before any getter or command runs.
     */
    private PaintContext2 paintContext;
    private OffsetMapper source;
    private long sourceRevision;
    private long rowIndex;
    private long rowKey;
    private long columnIndex;
    private long columnKey;
    private Rect bounds;
    private Bitmap text;
    private int width;
    private int height;
    private Font2 defaultFont;
    private ArgbColor defaultColor;
    private boolean rowSelected;
    private boolean cellSelected;
    private boolean focused;
    /**
     * Counts the commands reserved since the last begin. It never exceeds commandBudget because
     * reserveCommands checks before adding.
     */
    private int commandCount;

    CellPaintContext() {}

    /**
     * Class.cast throws ClassCastException when the source is not a sourceType. The null check on
     * sourceType runs before the activity check.
     */
    public <T extends OffsetMapper> T castSource(Class<T> sourceType) {
        return Objects.requireNonNull(sourceType, "sourceType").cast(requireSource());
    }

    /**
     * Each getter calls requireActive first, so the primitive values left behind after end are
     * never returned.
     */
    public long getSourceRevision() { requireActive(); return sourceRevision; }

    public long getRowIndex() { requireActive(); return rowIndex; }

    public long getRowKey() { requireActive(); return rowKey; }

    public long getColumnIndex() { requireActive(); return columnIndex; }

    public long getColumnKey() { requireActive(); return columnKey; }

    public Rect getBounds() { requireActive(); return bounds; }

    public Bitmap getText() { requireActive(); return text; }

    public int getWidth() { requireActive(); return width; }

    public int getHeight() { requireActive(); return height; }

    public Font2 getDefaultFont() { requireActive(); return defaultFont; }

    public ArgbColor getDefaultColor() { requireActive(); return defaultColor; }

    public boolean isRowSelected() { requireActive(); return rowSelected; }

    public boolean isCellSelected() { requireActive(); return cellSelected; }

    public boolean isFocused() { requireActive(); return focused; }

    /**
     * The theme comes from the underlying paint context, not from a field set by begin.
     */
    public Theme getStyle() { return requireActive().getTheme(); }

    public int getCommandCount() { requireActive(); return commandCount; }

    /**
     * Measures the cell's own text layout, as passed to begin, in the given font. Measuring does
     * not change commandCount.
     */
    public int measureText(Font2 font) {
        PaintContext2 canvas = requireActive();
        Font2 checkedFont = Objects.requireNonNull(font, "font");
        return canvas.measureLayout(text, checkedFont);
    }

    public int measureTextSource(TextSource textSource, Font2 font) {
        return requireActive().measureText(Objects.requireNonNull(textSource, "textSource"),
                Objects.requireNonNull(font, "font"));
    }

    /**
     * Returns the measurer's line height for the font.
     */
    public int measureFontAscent(Font2 font) {
        PaintContext2 canvas = requireActive();
        Font2 checkedFont = Objects.requireNonNull(font, "font");
        return canvas.getTextMeasurer().measureLineHeight(checkedFont);
    }

    /**
     * Returns the measurer's baseline for the font.
     */
    public int measureFontDescent(Font2 font) {
        PaintContext2 canvas = requireActive();
        Font2 checkedFont = Objects.requireNonNull(font, "font");
        return canvas.getTextMeasurer().measureBaseline(checkedFont);
    }

    /**
     * Costs one command. It draws the cell text in the default font and color, passing the stored
     * width and height to drawLayout.
     */
    public void drawDefaultText() {
        nextCommand().drawLayout(text, width, height, defaultFont, defaultColor);
    }

    /**
     * The command is reserved before the null checks, so a null font or color still uses one slot
     * of the budget.
     */
    public void drawText(int x, int y, Font2 font, ArgbColor color) {
        PaintContext2 canvas = nextCommand();
        Font2 checkedFont = Objects.requireNonNull(font, "font");
        ArgbColor checkedColor = Objects.requireNonNull(color, "color");
        canvas.drawLayout(text, x, y, checkedFont, checkedColor);
    }

    public void drawTextSource(TextSource textSource, int x, int y, Font2 font, ArgbColor color) {
        nextCommand().drawText(Objects.requireNonNull(textSource, "textSource"), x, y,
                Objects.requireNonNull(font, "font"), Objects.requireNonNull(color, "color"));
    }

    /**
     * Works like drawTextSource but forwards an extra limit unchanged to PaintContext2.drawText;
     * it still costs one command.
     */
    public void drawTextSourceLimited(TextSource textSource, int x, int y, Font2 font, ArgbColor color, int limit) {
        nextCommand().drawText(Objects.requireNonNull(textSource, "textSource"), x, y,
                Objects.requireNonNull(font, "font"), Objects.requireNonNull(color, "color"), limit);
    }

    /**
     * This and the other one-command methods below forward their arguments without checking them
     * here; null handling is left to PaintContext2.
     */
    public void drawImage(ImageSource image, Rect bounds, float alpha) {
        nextCommand().drawContent(image, bounds, alpha);
    }

    public void fillShape(Rect bounds, ColorPair colors) {
        nextCommand().fillShape(bounds, colors);
    }

    public void fillGradient(Rect bounds, Gradient gradient) {
        nextCommand().fillGradient(bounds, gradient);
    }

    public void fillBounds(Rect bounds, ArgbColor color) {
        nextCommand().fillBounds(bounds, color);
    }

    public void strokeBoundsWidth(Rect bounds, ArgbColor color, int lineWidth) {
        nextCommand().strokeBoundsWidth(bounds, color, lineWidth);
    }

    public void fillGradientClipped(Rect bounds, Rect ellipseClip, Gradient gradient) {
        // Reserves three commands at once, for the clip push, the fill and the clip pop. A cell
        // with 1022 already used fails here, before anything is pushed, rather than after the clip
        // is in place.
        PaintContext2 canvas = reserveCommands(3);
        Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        Rect checkedClip = Objects.requireNonNull(ellipseClip, "ellipseClip");
        Gradient checkedGradient = Objects.requireNonNull(gradient, "gradient");
        canvas.pushNonClipRect(checkedClip);
        // The finally block pops the clip even when the fill throws, which keeps the underlying
        // context's clip stack balanced.
        try {
            canvas.fillGradient(checkedBounds, checkedGradient);
        } finally {
            canvas.popClip();
        }
    }

    public void strokeShape(Rect bounds, int width, ColorPair colors) {
        nextCommand().strokeShape(bounds, width, colors);
    }

    public void paintShape(Rect bounds, ColorPair colors) {
        nextCommand().paintShape(bounds, colors);
    }

    public void drawShapeWidth(Rect bounds, int width, ColorPair colors, int lineWidth) {
        nextCommand().drawShapeWidth(bounds, width, colors, lineWidth);
    }

    public void strokeBounds(Rect bounds, int width, ArgbColor color) {
        nextCommand().strokeBounds(bounds, width, color);
    }

    public void drawRoundedBounds(Rect bounds, int radius, ArgbColor color, int lineWidth) {
        nextCommand().drawRoundedBounds(bounds, radius, color, lineWidth);
    }

    public void drawRoundedBoundsFlagged(Rect bounds, int radius, ArgbColor color, int lineWidth, boolean flag) {
        nextCommand().drawRoundedBoundsFlagged(bounds, radius, color, lineWidth, flag);
    }

    public void drawArc(Rect bounds, int startAngle, int sweep, ArgbColor color, int lineWidth) {
        nextCommand().drawArc(bounds, startAngle, sweep, color, lineWidth);
    }

    public void fillRectangle(int x, int y, int w, int h, ArgbColor color) {
        nextCommand().fillRectangle(x, y, w, h, color);
    }

    public void drawLine(int x1, int y1, int x2, int y2, ArgbColor color, int width) {
        nextCommand().drawLine(x1, y1, x2, y2, color, width);
    }

    public void drawPolygon(int[] xs, int[] ys, int count, ArgbColor color, int lineWidth) {
        nextCommand().drawPolygon(xs, ys, count, color, lineWidth);
    }

    /**
     * Only one cell can be painted at a time: a second begin before end throws.
     */
    void begin(PaintContext2 paintContext, OffsetMapper source, long sourceRevision, long rowIndex, long rowKey,
                      long columnIndex, long columnKey, Rect bounds, Bitmap text, int width, int height,
                      Font2 defaultFont, ArgbColor defaultColor, boolean rowSelected, boolean cellSelected,
                      boolean focused) {
        if (this.paintContext != null) {
            throw new IllegalStateException("virtual-table cell paint context is already active");
        }
        // These range checks run before any field is assigned, so their failures leave the context
        // inactive.
        if (sourceRevision < 0L) throw new IllegalArgumentException("sourceRevision must be non-negative");
        if (rowIndex < 0L) throw new IllegalArgumentException("rowIndex must be non-negative");
        if (columnIndex < 0L) throw new IllegalArgumentException("columnIndex must be non-negative");
        // Example: rowSelected false with cellSelected true is rejected, while both true or
        // cellSelected false pass.
        if (cellSelected && !rowSelected) {
            throw new IllegalArgumentException("a selected cell must be in the selected row");
        }
        this.paintContext = Objects.requireNonNull(paintContext, "paintContext");
        this.source = Objects.requireNonNull(source, "source");
        this.sourceRevision = sourceRevision;
        this.rowIndex = rowIndex;
        this.rowKey = rowKey;
        this.columnIndex = columnIndex;
        this.columnKey = columnKey;
        this.bounds = Objects.requireNonNull(bounds, "bounds");
        this.text = Objects.requireNonNull(text, "text");
        this.width = width;
        this.height = height;
        this.defaultFont = Objects.requireNonNull(defaultFont, "defaultTextFont");
        this.defaultColor = Objects.requireNonNull(defaultColor, "defaultTextColor");
        this.rowSelected = rowSelected;
        this.cellSelected = cellSelected;
        this.focused = focused;
        // Resetting here rather than in end gives every cell a fresh 1024-command budget.
        commandCount = 0;
    }

    /**
     * Calling end on an inactive context throws, so begin and end must pair exactly. Object
     * references are dropped; primitive fields keep their values but the guarded getters cannot
     * reach them.
     */
    void end() {
        requireActive();
        paintContext = null;
        source = null;
        bounds = null;
        text = null;
        defaultFont = null;
        defaultColor = null;
    }

    private PaintContext2 nextCommand() {
        return reserveCommands(1);
    }

    private PaintContext2 reserveCommands(int count) {
        PaintContext2 canvas = requireActive();
        // The test is written as commandCount > budget - count so the sum is never formed.
        // Example: with 1021 used, reserving 3 passes and reaches 1024; with 1022 used, 1022 >
        // 1021 throws and the count stays unchanged.
        if (commandCount > commandBudget - count) {
            throw new IllegalStateException("virtual-table cell paint exceeded its 1024-command budget");
        }
        commandCount += count;
        return canvas;
    }

    private PaintContext2 requireActive() {
        PaintContext2 canvas = paintContext;
        if (canvas == null) {
            throw new IllegalStateException(
                    "virtual-table cell paint context is only valid during its paint-source invocation");
        }
        return canvas;
    }

    /**
     * Activity is checked through paintContext, because source is cleared in the same end call.
     */
    private OffsetMapper requireSource() {
        requireActive();
        return source;
    }

}
