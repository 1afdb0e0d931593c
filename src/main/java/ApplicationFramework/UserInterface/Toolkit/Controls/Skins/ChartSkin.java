/*
 * Paints a chart control at a fixed size. It draws a background and a title, then either centred
 * legend text (non-stacked charts) or a full plot (stacked charts). The plot has row grid lines
 * with labels, a series drawn both as filled runs and as line segments, a dashed mean line, a
 * marker and label at the last finite value, and a disc at the current row. Series values come
 * from the scroll model's rowOffset, where NaN marks a gap that splits the series into separate
 * runs. The model's totalHeight and scrollPosition are passed as the lower and upper bounds to the
 * chart style, whose indexAt and scaleValue results are fixed-point values that are divided by
 * SCALE_UNIT to get pixels.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The default painter for {@link ChartFacade}, laid out at a fixed size.
 */
public final class ChartSkin implements ControlPainter<ChartFacade>
{

    /**
     * A shared TickLabelSkin exposed as a ChartStyle; render itself always takes its style from
     * chart.style().
     */
    public static final ChartStyle DEFAULT_SCALE = new TickLabelSkin();

    /**
     * Pixel width that layout requests from the constraints, along with HEIGHT.
     */
    private static final int WIDTH = 360;

    private static final int HEIGHT = 116;

    private static final int LINE_WIDTH = 2;

    /**
     * Passed unchanged to SeriesSkin.paintRun with every run of the filled series.
     */
    private static final int POLYLINE_LIMIT = 80;

    private static final int TICK_LENGTH = 3;

    private static final int MARKER_RADIUS = 4;

    private static final int LABEL_SPACING = 3;

    private static final int LABEL_OFFSET = 8;

    private static final int TICK_OFFSET = 4;

    private static final int LABEL_MARGIN = 8;

    /**
     * Two is the fewest rows that can define the line tested by allPointsOnLine, and the fewest
     * finite values for which drawAverageLine draws a mean.
     */
    private static final int MIN_POINT_COUNT = 2;

    private static final int BASE_ROW_HEIGHT = 28;

    private static final int SPLIT_MARGIN = 2;

    private static final int DEFAULT_GAP = 22;

    /**
     * Divisor that turns the style's fixed-point coordinates into pixels, for example 1234 becomes
     * pixel 123.
     */
    private static final int SCALE_UNIT = 10;

    private static final int TITLE_GAP = 20;

    private static final int LEGEND_GAP = 10;

    /**
     * Sentinel returned by lastValidIndex when no finite value exists; it is also compared with
     * chart.firstRow().
     */
    private static final long NO_INDEX = -1L;

    /**
     * Relative tolerance: allPointsOnLine multiplies it by the value span, so a span of 100 allows
     * an error of 1e-7.
     */
    private static final double EPSILON = 1.0e-9;

    @Override
    public Size layout(ChartFacade chart, LayoutContext layoutContext, Constraints constraints)
    {
        // The result depends only on the constraints; the chart and layout context are not
        // consulted.
        return constraints.fixed(WIDTH, HEIGHT);
    }

    @Override
    public void render(ChartFacade chart, PaintContext2 canvas)
    {
        Rect bounds = chart.getGeometry();
        // An empty geometry paints nothing at all, not even the background.
        if (bounds.isEmpty())
        {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        ControlSkin.forTheme(theme).fillArea(canvas, bounds);
        drawTitle(chart, canvas, theme, bounds);
        // Non-stacked charts get only the title, legend and footer; no plot area is computed.
        if (!chart.isStacked())
        {
            drawLegend(chart, canvas, theme, bounds);
            drawFooter(chart, canvas, theme, bounds);
            return;
        }
        Rect plot = chart.contentBounds(theme);
        // A stacked chart that is not visible in this theme skips the plot and shows only the
        // selection text and footer.
        if (!chart.isVisibleIn(theme))
        {
            drawSelection(chart, canvas, theme);
            drawFooter(chart, canvas, theme, bounds);
            return;
        }
        drawValueLabels(chart, canvas, theme, bounds, plot);
        // Everything from here to popClip is limited to a rectangle derived from the bounds, the
        // eased progress of the chart, and the plot's left offset inside the bounds. The marker
        // and header text are drawn after the clip is popped, so they are not cut by it.
        canvas.pushClip(ChartDrawing.partialRect(bounds, ChartDrawing.easeOut(chart),
                plot.x() - bounds.x()));
        ArgbColor accent = theme.get(ThemeTokens.accent);
        // The baseline for the filled runs is the smallest pixel y among finite values, or
        // Integer.MAX_VALUE when there are none.
        drawPolyline(chart, canvas, accent, plot, minYPixel(chart, plot));
        drawAverageLine(chart, canvas, theme, plot);
        drawSeriesLine(chart, canvas, accent, plot);
        // The last-point marker and label appear only when at least one finite value exists.
        long lastIndex = lastValidIndex(chart);
        if (lastIndex != NO_INDEX)
        {
            drawLastPoint(chart, canvas, accent, plot, lastIndex);
            drawPointLabel(chart, canvas, theme, bounds, plot, lastIndex);
        }
        canvas.popClip();
        drawCurrentMarker(chart, canvas, theme, plot);
        drawHeaderSelection(chart, canvas, theme);
        drawFooter(chart, canvas, theme, bounds);
    }

    private static void drawTitle(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect bounds)
    {
        Integer inset = theme.get(ThemeTokens.cardInset);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        ArgbColor color = theme.get(ThemeTokens.text);
        TextSource text = TextSource.of(chart.getAccessibleName());
        // The measured baseline is added to the top inset, so the text's top sits at the inset
        // rather than its baseline.
        int descent = canvas.getTextMeasurer().measureBaseline(font);
        canvas.drawText(text, bounds.x() + inset, bounds.y() + inset + descent, font, color);
    }

    private static void drawLegend(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect bounds)
    {
        // The legend text is shown only for frozen charts; scrollable ones hand positioning to
        // SeriesSkin.
        if (!chart.isFrozen())
        {
            return;
        }
        TextSource text = chart.font();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        if (chart.isScrollable())
        {
            SeriesSkin.paintTextAt(chart, canvas, theme, text, font);
            return;
        }
        ArgbColor color = theme.get(ThemeTokens.muted);
        int textWidth = canvas.measureText(text, font);
        int freeWidth = bounds.width() - textWidth;
        // The text is centred horizontally: with width 360 and text 100, x is bounds.x() + 130.
        // Vertically it sits LABEL_OFFSET below the middle.
        int x = bounds.x() + freeWidth / 2;
        int height = bounds.height();
        canvas.drawText(text, x, bounds.y() + height / 2 + LABEL_OFFSET, font, color);
    }

    private static void drawSelection(ChartFacade chart, PaintContext2 canvas, Theme theme)
    {
        // Scrollable and frozen together select this text, while drawHeaderSelection needs
        // scrollable and selectable, and drawPointLabel the reverse (selectable and not
        // scrollable).
        if (!chart.isScrollable() || !chart.isFrozen())
        {
            return;
        }
        SeriesSkin.paintTextAt(chart, canvas, theme, chart.font(), theme.get(ThemeTokens.bodyFont));
    }

    private static void drawHeaderSelection(ChartFacade chart, PaintContext2 canvas, Theme theme)
    {
        if (!chart.isScrollable() || !chart.isSelectable())
        {
            return;
        }
        SeriesSkin.paintTextAt(chart, canvas, theme, chart.headerFont(), theme.get(ThemeTokens.bodyFont));
    }

    private static void drawValueLabels(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect bounds,
            Rect plot)
    {
        // One grid line and label is drawn per row of the page; an empty page draws nothing.
        long count = chart.pageSize();
        if (count == 0L)
        {
            return;
        }
        Integer separator = theme.get(ThemeTokens.separatorThickness);
        ArgbColor lineColor = ChartDrawing.themeColour(theme);
        ArgbColor muted = theme.get(ThemeTokens.muted);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        Integer rowGap = theme.get(ThemeTokens.rowGap);
        int descent = canvas.getTextMeasurer().measureBaseline(font);
        int plotLeft = plot.x();
        int plotRight = plot.x() + plot.width();
        int metric = ThemeMetrics.getOrDefault(theme, DEFAULT_GAP);
        ControlSkin skin = ControlSkin.forTheme(theme);
        // When the theme metric exceeds DEFAULT_GAP or the skin is interactive, labels are later
        // pushed down so they never rise above the plot's top.
        int labelFlag = metric > DEFAULT_GAP || skin.isInteractive() ? 1 : 0;
        boolean uniform = allPointsOnLine(chart);
        ChartStyle style = chart.style();
        VirtualMetrics metrics = chart.scrollModel();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long last = count - 1L;
        // Rows are walked in reverse index order, so row 0 draws the label for the last index.
        for (long row = 0L; row < count; ++row)
        {
            long index = last - row;
            // Evenly spaced rows are placed by share of plot height: with count 5, plot.y 10 and
            // height 80, row 2 lands at y 50. Other rows are placed by scaling rowScale through
            // the style. The uniform path requires count of at least 2, so last is never zero as a
            // divisor.
            int y = uniform ? xForIndex(plot, row, last) : yForIndex(chart, style, plot, index, min, max);
            canvas.drawLine(plotLeft, y, plotRight, y, lineColor, separator);
            TextSource text = chart.rowFont(index);
            int textWidth = canvas.measureText(text, font);
            // Right-aligned one row gap before the plot, but clamped so long text never starts
            // left of the bounds.
            int labelX = Math.max(bounds.x(), plotLeft - rowGap - textWidth);
            // Half the baseline offset minus one roughly centres the text on the grid line.
            int labelY = y + descent / 2 - 1;
            if (labelFlag != 0)
            {
                labelY = Math.max(labelY, plot.y() + descent);
            }
            canvas.drawText(text, labelX, labelY, font, muted);
        }
    }

    private static boolean allPointsOnLine(ChartFacade chart)
    {
        long count = chart.pageSize();
        if (count < MIN_POINT_COUNT)
        {
            return false;
        }
        VirtualMetrics metrics = chart.scrollModel();
        double start = metrics.totalHeight();
        // The expected scale for row i is start + i/last × span. With start 0, span 100 and 5
        // rows, the rows must read 0, 25, 50, 75 and 100.
        double span = metrics.scrollPosition() - start;
        // A zero span leaves zero tolerance, demanding exact equality. A negative span makes the
        // tolerance negative, so the check fails for every row.
        double tolerance = span * EPSILON;
        long last = count - 1L;
        for (long i = 0L; i < count; ++i)
        {
            if (Math.abs(chart.rowScale(i) - (start + (double) i / last * span)) > tolerance)
            {
                return false;
            }
        }
        return true;
    }

    private static int xForIndex(Rect plot, long index, long count)
    {
        // The caller passes the last index as count, so row last maps to the plot's bottom edge.
        int offset = (int) Math.round((double) index / count * plot.height());
        return plot.y() + offset;
    }

    private static int yForIndex(ChartFacade chart, ChartStyle style, Rect plot,
            long index, double min, double max)
    {
        return style.scaleValue(plot, chart.rowScale(index), min, max) / SCALE_UNIT;
    }

    private static int minYPixel(ChartFacade chart, Rect plot)
    {
        VirtualMetrics metrics = chart.scrollModel();
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long count = chart.rowCount();
        // Stays Integer.MAX_VALUE when every value is NaN or there are no rows.
        int result = Integer.MAX_VALUE;
        for (long i = 0L; i < count; ++i)
        {
            double value = metrics.rowOffset(i);
            if (!Double.isNaN(value))
            {
                result = Math.min(result, style.scaleValue(plot, value, min, max) / SCALE_UNIT);
            }
        }
        return result;
    }

    private static void drawPolyline(ChartFacade chart, PaintContext2 canvas, ArgbColor color, Rect plot,
            int baseline)
    {
        VirtualMetrics metrics = chart.scrollModel();
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long count = chart.rowCount();
        // Throws ArithmeticException if rowCount exceeds the int range; the arrays hold at most
        // one run at a time.
        int size = Math.toIntExact(count);
        int[] xs = new int[size];
        int[] ys = new int[size];
        int used = 0;
        for (long i = 0L; i < count; ++i)
        {
            double value = metrics.rowOffset(i);
            // A NaN ends the current run: the collected points are painted and the buffer is
            // reused from index 0. A leading or repeated NaN therefore paints a run of zero
            // points.
            if (Double.isNaN(value))
            {
                SeriesSkin.paintRun(canvas, color, plot, xs, ys, used, baseline, POLYLINE_LIMIT);
                used = 0;
                continue;
            }
            int x = style.indexAt(plot, i, count);
            int y = style.scaleValue(plot, value, min, max);
            // Unlike drawSeriesLine, points are stored already converted to pixels.
            xs[used] = x / SCALE_UNIT;
            ys[used] = y / SCALE_UNIT;
            used++;
        }
        SeriesSkin.paintRun(canvas, color, plot, xs, ys, used, baseline, POLYLINE_LIMIT);
    }

    private static void drawSeriesLine(ChartFacade chart, PaintContext2 canvas, ArgbColor color, Rect plot)
    {
        VirtualMetrics metrics = chart.scrollModel();
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long count = chart.rowCount();
        int size = Math.toIntExact(count);
        int[] xs = new int[size];
        int[] ys = new int[size];
        int used = 0;
        for (long i = 0L; i < count; ++i)
        {
            double value = metrics.rowOffset(i);
            if (Double.isNaN(value))
            {
                drawSegments(canvas, xs, ys, used, color);
                used = 0;
                continue;
            }
            // Coordinates stay in fixed-point form here; drawSegments passes them to drawPolygon
            // unscaled and divides only in the single-point case.
            xs[used] = style.indexAt(plot, i, count);
            ys[used] = style.scaleValue(plot, value, min, max);
            used++;
        }
        drawSegments(canvas, xs, ys, used, color);
    }

    private static void drawSegments(PaintContext2 canvas, int[] xs, int[] ys, int count, ArgbColor color)
    {
        // Any count other than one, including zero from an empty run, goes to drawPolygon.
        if (count != 1)
        {
            ChartDrawing.drawPolygon(canvas, xs, ys, count, color);
            return;
        }
        // A single isolated point is drawn as a short horizontal dash.
        int x = xs[0] / SCALE_UNIT;
        int y = ys[0] / SCALE_UNIT;
        canvas.drawLine(x - MARKER_RADIUS, y, x + MARKER_RADIUS, y, color, LINE_WIDTH);
    }

    private static long lastValidIndex(ChartFacade chart)
    {
        VirtualMetrics metrics = chart.scrollModel();
        // Scans from the end so the first finite value found is the latest one; with zero rows the
        // loop does not run.
        for (long i = chart.rowCount() - 1L; i >= 0L; --i)
        {
            if (!Double.isNaN(metrics.rowOffset(i)))
            {
                return i;
            }
        }
        return NO_INDEX;
    }

    private static void drawLastPoint(ChartFacade chart, PaintContext2 canvas, ArgbColor color, Rect plot,
            long index)
    {
        VirtualMetrics metrics = chart.scrollModel();
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long count = chart.rowCount();
        double value = metrics.rowOffset(index);
        int x = style.indexAt(plot, index, count) / SCALE_UNIT;
        int y = style.scaleValue(plot, value, min, max) / SCALE_UNIT;
        // A 6-pixel square offset by LABEL_SPACING (3) is centred on the point, covering x−3 to
        // x+3.
        int size = (MARKER_RADIUS * 2) - 2;
        canvas.fillRectangle(new Rect(x - LABEL_SPACING, y - LABEL_SPACING, size, size), color);
    }

    private static void drawPointLabel(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect bounds,
            Rect plot, long index)
    {
        // Only selectable, non-scrollable charts label the last point here; scrollable ones use
        // drawHeaderSelection instead.
        if (!chart.isSelectable() || chart.isScrollable())
        {
            return;
        }
        TextSource text = chart.headerFont();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int textWidth = canvas.measureText(text, font);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int descent = measurer.measureBaseline(font);
        int height = measurer.measureLineHeight(font) - descent;
        VirtualMetrics metrics = chart.scrollModel();
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        long count = chart.rowCount();
        double value = metrics.rowOffset(index);
        int x = style.indexAt(plot, index, count) / SCALE_UNIT;
        int y = style.scaleValue(plot, value, min, max) / SCALE_UNIT;
        int labelX = x + LABEL_OFFSET;
        // The label goes LABEL_OFFSET right of the point unless it would cross the right margin,
        // in which case it flips to the left. For example, with bounds 0–360, point x 300 and text
        // width 60, 368 exceeds 352, so labelX becomes 232.
        boolean overflow = labelX + textWidth > bounds.x() + bounds.width() - LABEL_MARGIN;
        if (overflow)
        {
            labelX = x - textWidth - LABEL_OFFSET;
        }
        int labelY = y + descent / 2 - 1;
        // The y used for the label is clamped between this top limit and the bottom edge minus the
        // text height; the bottom limit wins when the two conflict.
        int top = bounds.y() + descent + SPLIT_MARGIN;
        ChartDrawing.drawLabel(canvas, theme, text, textWidth, labelX,
                Math.min(bounds.y() + bounds.height() - height - SPLIT_MARGIN, Math.max(top, labelY)),
                descent, height, theme.get(ThemeTokens.accent), font);
    }

    private static void drawCurrentMarker(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect plot)
    {
        long first = chart.firstRow();
        // When firstRow reports no row, the visible row count is used as the index instead; if
        // that is also −1, nothing is drawn.
        long index = first != NO_INDEX ? first : chart.visibleRowCount();
        if (index == NO_INDEX)
        {
            return;
        }
        long count = chart.rowCount();
        // Indices past the data and NaN values are skipped rather than drawn.
        if (index >= count)
        {
            return;
        }
        VirtualMetrics metrics = chart.scrollModel();
        double value = metrics.rowOffset(index);
        if (Double.isNaN(value))
        {
            return;
        }
        ArgbColor accent = theme.get(ThemeTokens.accent);
        ChartStyle style = chart.style();
        double min = metrics.totalHeight();
        double max = metrics.scrollPosition();
        int x = style.indexAt(plot, index, count);
        int y = style.scaleValue(plot, value, min, max);
        ChartDrawing.drawDisc(canvas, accent, x / SCALE_UNIT, y / SCALE_UNIT, MARKER_RADIUS);
    }

    private static void drawAverageLine(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect plot)
    {
        VirtualMetrics metrics = chart.scrollModel();
        long count = chart.rowCount();
        long valid = 0L;
        double sum = 0.0;
        for (long i = 0L; i < count; ++i)
        {
            double value = metrics.rowOffset(i);
            if (!Double.isNaN(value))
            {
                sum += value;
                valid++;
            }
        }
        // At least two finite values are required; NaN entries are excluded from both the sum and
        // the divisor.
        if (valid < MIN_POINT_COUNT)
        {
            return;
        }
        int y = chart.style().scaleValue(plot, sum / valid,
                metrics.totalHeight(), metrics.scrollPosition()) / SCALE_UNIT;
        Integer separator = theme.get(ThemeTokens.separatorThickness);
        ArgbColor muted = theme.get(ThemeTokens.muted);
        int left = plot.x();
        int right = plot.x() + plot.width();
        // Each TICK_LENGTH dash of 3 pixels is followed by a 3-pixel gap. For a span from 40 to 50
        // this gives dashes 40–43 and 46–49, with the last dash cut at the right edge.
        int step = 6;
        // Dashed horizontal line at the mean of all finite values.
        for (int x = left; x < right; x += step)
        {
            canvas.drawLine(x, y, Math.min(x + TICK_LENGTH, right), y, muted, separator);
        }
    }

    private static void drawFooter(ChartFacade chart, PaintContext2 canvas, Theme theme, Rect bounds)
    {
        // The indicator of LINE_WIDTH thickness marks only a selected chart, and is drawn last so
        // it sits above everything else.
        if (!chart.isSelected())
        {
            return;
        }
        ControlSkin.forTheme(theme).drawIndicator(canvas, theme, bounds, LINE_WIDTH);
    }

}
