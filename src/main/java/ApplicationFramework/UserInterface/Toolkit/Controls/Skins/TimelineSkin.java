/*
 * Lays out and paints a timeline at a fixed, theme-scaled height. Render draws either a row of
 * ticks with per-tick count labels and spaced time labels, or a single centred label when the
 * model does not show the timeline. Tick positions come from dividing the track width evenly by
 * the tick count, and pixelsPerTick, tickX and cursorBounds share that arithmetic so that labels
 * and the cursor line up with the ticks. The cursor pass runs after either mode and paints a focus
 * accent plus an outline on the selected tick.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.BarSizing;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineCursor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineData;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class TimelineSkin implements ControlPainter<TimelineModel> {
    public static final BarSizing BAR_SIZING = BarSizing.fixed;
    private static final int TIMELINE_HEIGHT = 122;
    private static final int OUTER_PADDING = 10;
    private static final int TICK_HEIGHT = 3;
    private static final ShadingRecipe TICK_COLOR = new ShadingRecipe(0.22f, 0.0f, 0.0f);
    private static final int LABEL_GAP = 3;
    private static final int CURSOR_HEIGHT = 3;
    private static final int TICK_SLACK = 8;
    private static final TextSource sampleText = TextSource.of("0000s");
    private static final int MARKER_SIZE = 2;
    private static final int MIN_LABEL_WIDTH = 6;
    private static final int MAX_LABEL_WIDTH = 40;
    private static final int LABEL_PADDING = 12;
    private static final int BASELINE_OFFSET = 3;
    static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);

    @Override
    public Size layout(TimelineModel timeline, LayoutContext context, Constraints constraints) {
        // The width is the constant OUTER_PADDING and the height is the theme-scaled
        // TIMELINE_HEIGHT, both clamped by the constraints.
        return constraints.constrain(OUTER_PADDING, ThemeMetrics.scale(context.getTheme(), TIMELINE_HEIGHT));
    }

    @Override
    public void render(TimelineModel timeline, PaintContext2 paint) {
        Rect bounds = timeline.getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = paint.getTheme().toBuilder();
        if (timeline.showsTimeline(theme)) {
            drawTimeline(timeline, paint, theme, bounds);
        } else {
            drawSingleLabel(timeline, paint, theme, bounds);
        }
        drawCursor(timeline, paint, theme, bounds);
    }

    private static void drawTimeline(TimelineModel timeline, PaintContext2 paint, Theme theme, Rect bounds) {
        TimelineCursor cursor = timeline.getCursor();
        TimelineData data = timeline.getData();
        Rect area = timeline.getTrackBounds(theme);
        long count = timeline.getTickCount();
        int pixelsPerTick = pixelsPerTick(area.getWidth(), count);
        Font2 font = labelFont(theme);
        ArgbColor muted = theme.get(ThemeTokens.muted);
        ArgbColor accent = theme.get(ThemeTokens.accent);
        // Every tick bar shares one colour pair derived from the accent.
        ColorPair tickPaint = TICK_COLOR.applyTo(accent);
        ControlSkin skin = ControlSkin.forTheme(theme);
        // Only every n-th tick gets a time label so the labels do not overlap
        long labelStride = tickStride(paint.measureText(sampleText, font), pixelsPerTick);
        // Time labels sit LABEL_GAP above the bottom edge of the whole control, not of the track.
        int labelY = bounds.getY() + bounds.getHeight() - LABEL_GAP;
        long last = count - 1L;
        TextBuilder builder = new TextBuilder();
        for (long index = 0L; index < count; index++) {
            // x is the centre of the tick's slot and anchors both the count label and the time
            // label.
            int x = tickX(area, pixelsPerTick, index);
            Rect cell = timeline.getTickBounds(theme, index);
            // An empty cell skips the bar and its count label, but the time label below can still
            // be drawn.
            if (!cell.isEmpty()) {
                skin.drawWithMode(paint, theme, cell, TICK_HEIGHT, tickPaint);
                drawLabelIfFits(paint, TextSource.of(formatCount(data.countAt(index))), x, cell, pixelsPerTick, font, muted);
            }
            // The last tick is always labelled even when off-stride, e.g. a stride of 4 over 10
            // ticks labels 0, 4, 8 and 9.
            if (index % labelStride != 0L && index != last) {
                continue;
            }
            cursor.format(cursor.valueAt(index), builder);
            if (builder.length() != 0) {
                char[] chars = builder.copyChars();
                drawLabelCentered(paint, TextSource.of(new String(chars)), x, labelY, font, muted);
            }
        }
    }

    private static long tickStride(int width, int pixelsPerTick) {
        // Divides the label width plus TICK_SLACK by the slot width and rounds up, with a minimum
        // of 1, e.g. width 30 at 10 px per tick gives 3.8, so every 4th tick is labelled.
        return Math.max(1L, (long) Math.ceil((width + (double) TICK_SLACK) / pixelsPerTick));
    }

    private static void drawLabelIfFits(
            PaintContext2 paint, TextSource text, int centerX, Rect bounds, int maxWidth, Font2 font, ArgbColor color
    ) {
        // Count labels wider than one tick slot are dropped rather than left to overlap their
        // neighbours.
        if (paint.measureText(text, font) > maxWidth) {
            return;
        }
        drawLabelCentered(paint, text, centerX, bounds.getY() - LABEL_GAP, font, color);
    }

    private static void drawLabelCentered(PaintContext2 paint, TextSource text, int x, int y, Font2 font, ArgbColor color) {
        // Subtracts half the measured width so the text is centred on x.
        paint.drawText(text, x - paint.measureText(text, font) / 2, y, font, color);
    }

    private static void drawSingleLabel(TimelineModel timeline, PaintContext2 paint, Theme theme, Rect bounds) {
        if (!timeline.hasLabel()) {
            return;
        }
        TextSource text = timeline.getLabel();
        Font2 font = labelFont(theme);
        ArgbColor color = theme.get(ThemeTokens.muted);
        int textWidth = paint.measureText(text, font);
        int textHeight = paint.getTextMeasurer().lineHeight(font);
        int textX = bounds.getX() + (bounds.getWidth() - textWidth) / 2;
        // The vertical position adds half the line height to the centre, e.g. bounds y 0, height
        // 100 and line height 20 give 60.
        int textY = bounds.getY() + (bounds.getHeight() + textHeight) / 2;
        paint.drawText(text, textX, textY, font, color);
    }

    private static void drawCursor(TimelineModel timeline, PaintContext2 paint, Theme theme, Rect bounds) {
        // Nothing, not even the accent, is drawn unless the helper reports ready for the focus
        // state.
        if (!SkinPaintHelper.isReadyWith(paint, timeline.isFocused())) {
            return;
        }
        SkinPaintHelper.paintAccent(paint, bounds);
        long cursorTime = timeline.getSelectedIndex();
        // A negative selected index means no selection, and the single-label mode has no ticks to
        // outline.
        if (cursorTime < 0L || !timeline.showsTimeline(theme)) {
            return;
        }
        Rect cell = timeline.getTickBounds(theme, cursorTime);
        if (cell.isEmpty()) {
            // When the selected tick has no cell, a bar computed from the track arithmetic is
            // outlined instead.
            SkinPaintHelper.paintOutline(paint, cursorBounds(timeline.getTrackBounds(theme), timeline.getTickCount(), cursorTime), 3, 2, false);
            return;
        }
        SkinPaintHelper.paintStyledOutline(paint, theme, cell, 3, 2, false, BoxPainter.forColor(theme, theme.get(ThemeTokens.accent)));
    }

    private static String formatCount(long count) {
        // For example, 1_250_000 gives 1.3M, 150_000 gives 150k, 2_000 gives 2k and 1_234 gives
        // 1.2k, while anything below 1_000, negatives included, prints as is.
        if (count >= 1_000_000L) {
            return formatCompact(count / 1_000_000.0) + "M";
        }
        if (count >= 100_000L) {
            return Long.toString(Math.round(count / 1_000.0)) + "k";
        }
        if (count >= 1_000L) {
            return formatCompact(count / 1_000.0) + "k";
        }
        return Long.toString(count);
    }

    private static String formatCompact(double value) {
        // Rounds to one decimal and drops a trailing .0, e.g. 1.25 becomes 13 tenths and prints as
        // 1.3.
        long scaled = Math.round(value * 10.0);
        if (scaled % 10L == 0L) {
            return Long.toString(scaled / 10L);
        }
        return (scaled / 10L) + "." + (scaled % 10L);
    }

    private static Font2 labelFont(Theme theme) {
        return theme.get(ThemeTokens.bodyFont);
    }

    private static int pixelsPerTick(int width, long count) {
        // Takes the floor of width over count, holding both count and result to at least 1 so a
        // zero count never divides by zero, e.g. width 100 and 7 ticks give 14.
        return Math.toIntExact(Math.max(1L, (long) width / Math.max(1L, count)));
    }

    private static int clampLabelWidth(int width) {
        // The slot width minus the padding, clamped to 6..40, e.g. 14 gives 6 and 60 gives 40.
        return Math.max(MIN_LABEL_WIDTH, Math.min(MAX_LABEL_WIDTH, width - LABEL_PADDING));
    }

    private static int tickX(Rect bounds, int pixelsPerTick, long index) {
        // toIntExact throws ArithmeticException for an index beyond int range; e.g. x 10, 14 px
        // per tick and index 2 give 45.
        int slot = Math.toIntExact(index);
        return bounds.getX() + slot * pixelsPerTick + pixelsPerTick / 2;
    }

    private static Rect cursorBounds(Rect bounds, long count, long index) {
        int pixelsPerTick = pixelsPerTick(bounds.getWidth(), count);
        int width = clampLabelWidth(pixelsPerTick);
        int x = tickX(bounds, pixelsPerTick, index) - width / 2;
        // The bar sits flush with the bottom of the track, centred on the tick, with the clamped
        // label width.
        int y = bounds.getY() + bounds.getHeight() - CURSOR_HEIGHT;
        return new Rect(x, y, width, CURSOR_HEIGHT);
    }
}
