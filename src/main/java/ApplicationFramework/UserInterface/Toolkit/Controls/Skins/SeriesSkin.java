/*
 * Paints a line-chart control for the ControlPainter interface. render draws the themed
 * background, then either the plot or, when the plot is not visible in the theme, a plain text
 * label, and finally a border when the view is selected. The plot is built in layers in a fixed
 * order: horizontal grid rules with optional row labels, an optional gradient area under the
 * series, two vertical guide lines, the series line and its per-point dots, then the cursor ring,
 * the current-point marker and the caption. The view's ChartStyle gives positions at ten times
 * pixel scale, and most callers divide them by 10 before drawing. A NaN value splits the series
 * into separate runs. The area fill turns each run into one top y per pixel column and paints
 * neighbouring columns with equal tops as one vertical alpha gradient.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Arrays;
import java.util.Objects;

public class SeriesSkin implements ControlPainter<ChartFacade> {
    
    /**
     * Line width handed to drawPolyline when a run has two or more points.
     */
    private static final int MARKER_SIZE = 20;
    /**
     * Value 2, used both as a divisor for halving and as the smallest point count that forms a
     * segment.
     */
    private static final int THIN_WIDTH = 2;
    private static final int HALO_WIDTH = 2;
    private static final int UNIT_HEIGHT = 1;
    
    private static final int THICK_WIDTH = 2;
    /**
     * Alpha at the top of the area gradient when the theme has no focus ring; the bottom then
     * fades to zero.
     */
    private static final int DEFAULT_TOP_ALPHA = 70;
    private static final int ZERO_VALUE = 0;
    /**
     * Share of the tone's own alpha kept by fadedAlpha; for example, alpha 200 gives round(60.0) =
     * 60.
     */
    private static final float TONE_SCALE = 0.3f;
    private static final int MAX_ALPHA = 255;
    
    private static final int PADDING = 6;
    private static final int UNIT_SIZE = 1;
    /**
     * Marks a pixel column that no segment covers, so paintColumn skips it.
     */
    private static final int NO_POINT = Integer.MIN_VALUE; 
    
    @Override
    public Size layout(ChartFacade view, LayoutContext context,
            Constraints constraints) {
        // The size comes straight from the view's hitTest for the given constraints; this painter
        // adds nothing of its own.
        return view.hitTest(context, constraints);
    }

    @Override
    public void render(ChartFacade view, PaintContext2 canvas) {
        Rect bounds = view.getGeometry();
        // An empty geometry paints nothing at all, not even the background or the border.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().current();
        boolean enabled = view.isEnabled();

        ControlSkin skin = ControlSkin.forTheme(theme);
        skin.drawBackground(canvas, theme, bounds, enabled);

        // Every plot layer is placed inside these content bounds; only the background, the
        // fallback labels and the border use the full geometry.
        Rect contentBounds = view.contentBounds(theme);
        
        boolean showPlot = view.isVisibleIn(theme);
        if (showPlot) {
            paintFill(view, canvas, theme, bounds, contentBounds);

            // The gradient area goes in before the guide lines and the series, so they are drawn
            // on top of it.
            if (view.isInverted()) {
                paintBars(view, canvas, theme, contentBounds);
            }

            // A negative result means there is no active point; paintFirstPoint and
            // paintePointLabel both return early on it.
            long active = activeIndex(view);
            paintFirstPoint(view, canvas, contentBounds, active);
            paintLastPoint(view, canvas, contentBounds);
            // While scrollX is below one, the series line and its dots are clipped to the label
            // bounds. The guide lines, cursor ring, current point and caption are painted outside
            // that clip.
            boolean clipped = (view.scrollX() < UNIT_SIZE);

            if (clipped) {
                canvas.pushClip(view.labelBounds(theme));
            }

            paintMarkers(view, canvas, contentBounds);
            paintPoints(view, canvas, contentBounds);

            // The pop must match the push above, so both are guarded by the same flag.
            if (clipped) {
                canvas.popClip();
            }
            
            paintePointLabel(view, canvas, contentBounds, active);
            paintCurrentPoint(view, canvas, contentBounds);
            paintCaption(view, canvas, theme, contentBounds);
        } else {
            paintLabels(view, canvas, theme, bounds);
        }
        
        if (view.isSelected()) {
            skin.drawBorder(canvas, theme, bounds);
        }
    }

    private static ArgbColor gridColor(Theme theme) {
        return ControlSkin.forTheme(theme).getTextPaint(theme);
    }
    
    private static ArgbColor seriesColor(Theme theme, boolean selected) {
        return ControlSkin.forTheme(theme).getBorderPaint(theme, selected);
    }

    private static void paintFill(ChartFacade view, PaintContext2 canvas, Theme theme,
            Rect bounds, Rect contentBounds) {
        // Each page row gives one horizontal rule. With zero rows, a single rule across the middle
        // is drawn in their place.
        long rows = view.pageSize();
        if (rows == ZERO_VALUE) {
            paintZeroLine(canvas, contentBounds);
            return;
        }

        VirtualMetrics metrics = view.scrollModel();
        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();
        Integer ruleThickness = theme.get(ThemeTokens.separatorThickness);
        ArgbColor rule = gridColor(theme);
 
        int left = contentBounds.getX();
        int right = left + contentBounds.getWidth();

        boolean showLabels = view.isEditable();
        Font2 labelFont = ControlSkin.forTheme(theme).getLabelFont(theme);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int labelHeight = measurer.measureBaseline(labelFont);
        int labelGap = ThemeMetrics.scale(theme, PADDING);
        ArgbColor labelColor = rowColor(view, theme);
        int labelLimit = bounds.getX();
 
        // Each rule spans the full content width at the row's scaled height. Its label is drawn to
        // its left only when the view is editable.
        for (long row = ZERO_VALUE; row < rows; row += UNIT_SIZE) {
            double height = view.rowScale(row);
            // the style works at ten times the pixel scale
            int scaled = style.scaleValue(contentBounds, height, range, origin);
            // Integer division brings the value down to pixels; for example, a scaled value of
            // 1237 becomes y 123.
            int y = (scaled / 10);

            canvas.drawLine(left, y, right, y, rule, ruleThickness);

            if (showLabels) {
                TextSource label = view.rowFont(row);
                int labelWidth = canvas.textWidth(label, labelFont);

                if (labelWidth > ZERO_VALUE) {
                    // The label is right-aligned so it ends labelGap before the content's left
                    // edge, but its x is never less than the left of the full bounds. A label too
                    // wide to fit therefore starts at the bounds' edge and may run into the plot.
                    int x = Math.max(labelLimit, left - labelGap - labelWidth);
                    // This centres the text on the rule: with a baseline of 12, the text is drawn
                    // at y + 12 / 2 - 1 = y + 5.
                    int labelY = y + labelHeight / THIN_WIDTH - UNIT_HEIGHT;

                    canvas.drawText(label, x, labelY, labelFont, labelColor);
                }
            }
        }
    }

    private static void paintZeroLine(PaintContext2 canvas, Rect bounds) {
        ArgbColor color = gridColor(canvas.getTheme().current());
        // Sits at the vertical middle of the content, for example y 40 + 100 / 2 = 90, and is one
        // pixel high.
        int y = bounds.getY() + (bounds.getHeight() / THIN_WIDTH);
        canvas.fillRect(bounds.getX(), y, bounds.getWidth(), UNIT_HEIGHT, color);
    }

    private static void paintBars(ChartFacade view, PaintContext2 canvas, Theme theme, 
            Rect bounds) {
        
        long rows = view.rowCount();
        // With fewer than two series rows there is no segment, so no area is drawn.
        if (rows < THIN_WIDTH) {
            return;
        }
        
        VirtualMetrics metrics = view.scrollModel();
        ArgbColor tone = seriesColor(theme, view.isEnabled());
 
        int topAlpha = DEFAULT_TOP_ALPHA;
        int bottomAlpha = ZERO_VALUE;
 
        // Focus-ring themes use an even band: both ends take 30% of the tone's alpha, in place of
        // a fade from 70 down to 0.
        if (ControlSkin.forTheme(theme).hasFocusRing(theme)) {
            topAlpha = fadedAlpha(tone);
            bottomAlpha = topAlpha;
        }
        
        boolean clipped = view.scrollX() < UNIT_SIZE;

        if (clipped) {
            canvas.pushClip(view.labelBounds(theme));
        }

        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();
 
        // Each array holds one run. The run length is reset at every NaN, so it never exceeds the
        // row count; Math.toIntExact throws if the count does not fit in an int.
        int[] barXs = new int[Math.toIntExact(rows)];
        int[] barYs = new int[Math.toIntExact(rows)];
        int runLength = ZERO_VALUE;
 
        int plotTop = bounds.getY();
 
        for (long row = ZERO_VALUE; row < rows; row += UNIT_SIZE) {
            double value = metrics.rowOffset(row);
            
            // a missing value ends the current run
            if (Double.isNaN(value)) {
                // Paints the run collected so far. A run of fewer than two points is ignored by
                // paintPolyline.
                paintPolyline(canvas, tone, bounds, barXs, barYs, 
                        runLength, plotTop, topAlpha, bottomAlpha);
                runLength = ZERO_VALUE;
                continue;
            }
            
            int index = style.indexAt(bounds, row, rows);
            int top = style.scaleValue(bounds, value, range, origin);
            // Unlike paintMarkers, the area stores pixel coordinates, because paintPolyline works
            // per pixel column.
            barXs[runLength] = index / 10;
            barYs[runLength] = top / 10;
            runLength += UNIT_SIZE;
        }
 
        // Paints the last run, which ends at the final row and not at a NaN.
        paintPolyline(canvas, tone, bounds, barXs, barYs, runLength,
                plotTop, topAlpha, bottomAlpha);
        
        if (clipped) {
            canvas.popClip();
        }
    }

    /**
     * topAlpha must be 0..255, or paintPolyline throws. Alpha fades to 0
     * at the plot bottom.
     */
    public static void paintRun(PaintContext2 canvas, ArgbColor tone, Rect bounds,
            int[] barXs, int[] barYs, int runLength, int bottom, int topAlpha) {
        // Same as paintPolyline with bottomAlpha zero, so the fill fades from topAlpha to fully
        // transparent at the plot bottom.
        paintPolyline(canvas, tone, bounds, barXs, barYs, runLength,
                bottom, topAlpha, ZERO_VALUE);
    }
    
    /**
     * Only when the theme uses flat fills is topAlpha ignored. Both ends then get 30% of the
     * tone's alpha, giving an even band.
     */
    static void paintShaded(PaintContext2 canvas, ArgbColor tone, Rect bounds,
            int[] barXs, int[] barYs, int runLength, int bottom, int topAlpha) {
        if (!BoxPainter.isFlatFill(canvas.getTheme().current())) {
            paintPolyline(canvas, tone, bounds, barXs, barYs, runLength,
                    bottom, topAlpha, ZERO_VALUE);
            return;
        }
        
        int bandAlpha = fadedAlpha(tone);
        paintPolyline(canvas, tone, bounds, barXs, barYs, runLength,
                bottom, bandAlpha, bandAlpha);
    }
    
    private static int fadedAlpha(ArgbColor tone) {
        // Math.round on a float returns an int; for example, alpha 255 gives round(76.5) = 77.
        return Math.round(tone.getAlpha() * TONE_SCALE);
    }

    private static void paintPolyline(PaintContext2 canvas, ArgbColor tone, 
        Rect bounds, int[] xs, int[] ys, int count, int plotTop, int topAlpha,
        int bottomAlpha) {
        
        Objects.requireNonNull(canvas, "context");
        Objects.requireNonNull(tone, "tone");
        Objects.requireNonNull(bounds, "plot");
        Objects.requireNonNull(xs, "pointsX");
        Objects.requireNonNull(ys, "pointsY");

        // The checks run before the early return for short runs, so bad arguments throw even when
        // nothing would be drawn.
        if (count < ZERO_VALUE || count > xs.length 
            || count > ys.length) {
            throw new IllegalArgumentException(
                "point count outside the coordinates given: " + count);
        }

        if (topAlpha < ZERO_VALUE || topAlpha > MAX_ALPHA) {
            throw new IllegalArgumentException(
                "top alpha must be from 0 to 255: " + topAlpha);
        }

        // One point, or none, gives no segment to fill under.
        if (count < THIN_WIDTH) {
            return;
        }

        int xMin = Integer.MAX_VALUE;
        int xMax = Integer.MIN_VALUE;

        for (int i = ZERO_VALUE; i < count; i += UNIT_SIZE) {
            int x = xs[i];
            xMin = Math.min(xMin, x);
            xMax = Math.max(xMax, x);
        }

        int plotLeft = bounds.getX();
        int plotRight = plotLeft + bounds.getWidth();
        // The filled span is the run's x range cut to the plot's horizontal extent. If the two do
        // not overlap, spanRight is less than spanLeft and nothing is painted.
        int spanLeft = Math.max(plotLeft, xMin);
        int spanRight = Math.min(plotRight, xMax);

        if (spanRight < spanLeft) {
            return;
        }

        // top y of the line in every pixel column inside the plot
        int[] columnTops = new int[spanRight - spanLeft + UNIT_SIZE];
        // Columns that no segment reaches keep the sentinel value and stay unpainted.
        Arrays.fill(columnTops, NO_POINT);

        // Each segment writes its interpolated y into every column it covers inside the span. The
        // shared end column of two segments takes the later segment's value. When x2 is less than
        // x1 the inner loop has no columns to visit, so that segment adds nothing.
        for (int i = ZERO_VALUE; i < count - UNIT_SIZE; i += UNIT_SIZE) {
            int x1 = xs[i];
            int x2 = xs[i + UNIT_SIZE];
            int y1 = ys[i];
            int y2 = ys[i + UNIT_SIZE];

            int span = x2 - x1;

            int startX = Math.max(x1, spanLeft);
            int endX = Math.min(x2, spanRight);

            for (int x = startX; x <= endX; x += UNIT_SIZE) {
                columnTops[x - spanLeft] = interpolate(y1, y2, x - x1, span);
            }
        }

        // The plot bottom is the lower edge of the bounds. All columns fade toward it, whatever
        // their own top.
        paintColumns(canvas, tone, spanLeft, columnTops, plotTop,
                bounds.getY() + bounds.getHeight(), topAlpha, bottomAlpha);
    }
    
    private static int interpolate(int y1, int y2, int offset, int span) {
        // A vertical or backward segment has no width to spread over, so the start y is used.
        if (span <= ZERO_VALUE) {
            return y1;
        }
        // The product is computed in long before dividing. For example, y1 100, y2 40, offset 1
        // and span 4 give 100 + round(-15.0) = 85. toIntExact throws if the result leaves the int
        // range.
        return Math.toIntExact(y1 + Math.round(
                (double) (((long) y2 - y1) * offset) / span));
    }
    
    // paints neighbouring columns with the same top as one block
    private static void paintColumns(PaintContext2 canvas, ArgbColor tone, 
            int xOffset, int[] columnTops, int plotTop, 
            int plotBottom, int topAlpha, int bottomAlpha) {
        
        // columnTops is never empty here, because paintPolyline only calls this when spanRight is
        // at least spanLeft.
        int length = columnTops.length;
        int start = ZERO_VALUE;
        int top0 = columnTops[ZERO_VALUE];

        for (int i = UNIT_SIZE; i < length; i += UNIT_SIZE) {
            int top1 = columnTops[i];

            // Neighbouring columns with the same top extend the current block. For example, tops
            // [50, 50, 52] give one block two columns wide at 50 and one column at 52.
            if (top1 == top0) {
                continue;
            }

            paintColumn(canvas, tone, plotTop, plotBottom, 
                xOffset + start, xOffset + i, top0, topAlpha, bottomAlpha);

            start = i;
            top0 = top1;
        }
        
        // The last block runs up to the end of the array, since the loop only closes a block when
        // the top changes.
        paintColumn(canvas, tone, plotTop, plotBottom, xOffset + start,
                xOffset + length, top0, topAlpha, bottomAlpha);
    }

    private static void paintColumn(PaintContext2 canvas, ArgbColor tone,
            int plotTop, int plotBottom, int left, int right, int top, 
            int topAlpha, int bottomAlpha) {
        
        if (top == NO_POINT) {
            return;
        }

        int extent = right - left;
        if (extent <= ZERO_VALUE) {
            return;
        }

        int height = plotBottom - top;
        // A top at or below the plot bottom leaves no height to fill.
        if (height <= ZERO_VALUE) {
            return;
        }

        // gradient runs from the column top down to the plot bottom
        ArgbColor topColor = shadeAt(tone, plotTop, plotBottom, topAlpha,
                bottomAlpha, top);
        ArgbColor bottomColor = shadeAt(tone, plotTop, plotBottom, topAlpha,
                bottomAlpha, plotBottom);

        ColorPair shade = new ColorPair(topColor, bottomColor,
                LinearGradientAxis.VERTICAL);

        // The clip rectangle has the column's exact width and reaches one pixel above and below.
        // The gradient rectangle spans exactly from top to plot bottom and is one pixel wider on
        // each side. Their overlap is the column from its top down to the plot bottom.
        Rect target = new Rect(left, top - UNIT_SIZE, extent,
                height + THIN_WIDTH);
        Rect shaded = new Rect(left - UNIT_SIZE, top, extent + THIN_WIDTH,
                height);
        canvas.pushClip(target);
        canvas.fillGradient(shaded, shade);
        canvas.popClip();
    }
    
    // alpha goes linearly from topAlpha at the plot top to bottomAlpha at the plot bottom
    private static ArgbColor shadeAt(ArgbColor tone, int plotTop, int plotBottom,
            int topAlpha, int bottomAlpha, int y) {
        // With a zero or negative plot height the result is topAlpha.
        int span = plotBottom - plotTop;
        int alpha = topAlpha;
        if (span > ZERO_VALUE) {
            // y is clamped into the plot. For example, plotTop 0, plotBottom 100, alphas 70 and 0
            // and y 50 give 70 + round(-35.0) = 35.
            int depth = Math.max(ZERO_VALUE, Math.min(span, y - plotTop));
            alpha = topAlpha + (int) Math.round(
                    (double) ((long) (bottomAlpha - topAlpha) * depth) / span);
        }
        return ArgbColor.of(tone.getRed(), tone.getGreen(), tone.getBlue(),
            alpha);
    }

    private static void paintMarkers(ChartFacade view, PaintContext2 canvas,
            Rect bounds) {
        VirtualMetrics metrics = view.scrollModel();
        long rows = view.rowCount();

        // Only rowCount is checked here; the NaN split below handles missing values.
        if (rows == ZERO_VALUE) {
            return;
        }

        Theme theme = canvas.getTheme().current();
        ArgbColor tone = seriesColor(theme, view.isEnabled());
        Integer radius = theme.get(ThemeTokens.virtualLineChartDotRadius);
        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();

        int[] xs = new int[Math.toIntExact(rows)];
        int[] ys = new int[Math.toIntExact(rows)];
        int run = ZERO_VALUE;

        for (long row = ZERO_VALUE; row < rows; row += UNIT_SIZE) {
            double value = metrics.rowOffset(row);

            if (Double.isNaN(value)) {
                paintSeries(canvas, xs, ys, run, tone, radius);
                run = ZERO_VALUE;
                continue;
            }

            int x = style.indexAt(bounds, row, rows);
            int y = style.scaleValue(bounds, value, range, origin);

            // Coordinates stay at the style's ten-times scale. Only the single-dot case in
            // paintSeries divides them by 10.
            xs[run] = x;
            ys[run] = y;
            run += UNIT_SIZE;
        }

        paintSeries(canvas, xs, ys, run, tone, radius);
    }

    private static void paintSeries(PaintContext2 canvas, int[] xs, int[] ys,
            int count, ArgbColor tone, int radius) {
        if (count == ZERO_VALUE) {
            return;
        }

        // A run of one point cannot form a line, so it is drawn as a dot with the theme's dot
        // radius.
        if (count == UNIT_SIZE) {
            paintDot(canvas, xs[ZERO_VALUE] / 10, ys[ZERO_VALUE] / 10, radius,
                    tone);
            return;
        }

        // Here the coordinates are passed at ten-times scale with a line width of 20.
        canvas.drawPolyline(xs, ys, count, tone, MARKER_SIZE);
    }

    private static void paintPoints(ChartFacade view, PaintContext2 canvas,
            Rect bounds) {
        // Only the first lastRow entries are visited. Each is mapped to a series index through
        // rowOffset, and x is placed against the full rowCount.
        long rows = view.lastRow();
        if (rows == ZERO_VALUE) {
            return;
        }

        VirtualMetrics metrics = view.scrollModel();
        long total = view.rowCount();
        Theme theme = canvas.getTheme().current();
        ArgbColor tone = theme.get(
                view.isEnabled() ? ThemeTokens.highlight
                        : ThemeTokens.disabledForeground);
        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();

        for (long row = ZERO_VALUE; row < rows; row += UNIT_SIZE) {
            long index = view.rowOffset(row);
            double value = metrics.rowOffset(index);

            if (Double.isNaN(value)) {
                continue;
            }

            int x = style.indexAt(bounds, index, total);
            int y = style.scaleValue(bounds, value, range, origin);

            // Each dot takes its own radius from the view, so different points may have different
            // sizes.
            paintDot(canvas, x / 10, y / 10, view.rowIndexAt(row, theme),
                    tone);
        }
    }
    
    private static long activeIndex(ChartFacade view) {
        long first = view.firstRow();
        long size = view.visibleRowCount();

        // A first row equal to visibleRowCount is treated as no active point, and -1 is returned.
        if (first == size) {
            return -UNIT_SIZE;
        }

        return first;
    }

    private static void paintFirstPoint(ChartFacade view, PaintContext2 canvas, 
            Rect bounds, long activeIndex) {
        
        if (activeIndex < ZERO_VALUE) {
            return;
        }

        long rows = view.rowCount();
        ArgbColor tone = gridColor(canvas.getTheme().current());
 
        // Draws a guide one pixel wide over the full content height at the active point's x, after
        // dividing by 10.
        canvas.fillRect(view.style().indexAt(bounds, activeIndex, rows) 
            / 10, bounds.getY(), UNIT_SIZE, bounds.getHeight(), tone);
    }
    
    private static void paintePointLabel(ChartFacade view, PaintContext2 canvas, 
            Rect bounds, long activeIndex) {
        
        if (activeIndex < ZERO_VALUE) {
            return;
        }

        VirtualMetrics metrics = view.scrollModel();
        double value = metrics.rowOffset(activeIndex);

        if (Double.isNaN(value)) {
            return; 
        }
 
        long rows = view.rowCount();
        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();
 
        int x = style.indexAt(bounds, activeIndex, rows);
        int y = style.scaleValue(bounds, value, range, origin);
 
        int pointX = x / 10;
        int pointY = y / 10;
 
        Theme theme = canvas.getTheme().current();
        int radius = valueAt(view, activeIndex, theme);
 
        Integer cursorRadius = theme.get(
                ThemeTokens.virtualLineChartCursorDotRadius);
 
        // A positive per-point radius from valueAt is widened by 2 so the ring sits around that
        // point's dot. Zero falls back to the theme's cursor radius.
        paintDotOutline(canvas, pointX, pointY, radius > ZERO_VALUE
            ? clampSize(radius) : cursorRadius, theme
            .get(ThemeTokens.muted), UNIT_SIZE);
    }
 
    private static void paintLastPoint(ChartFacade view, PaintContext2 canvas, 
            Rect bounds) {
        long pointIndex = view.visibleRowCount();

        // visibleRowCount serves as the index here; a negative value means no point.
        if (pointIndex < ZERO_VALUE) {
            return;
        }

        long rows = view.rowCount();
        Theme theme = canvas.getTheme().current();
        boolean enabled = view.isEnabled();
        ArgbColor outlinePaint = ControlSkin.forTheme(theme)
                .getIconPaint(theme, enabled);
 
        // Same guide as paintFirstPoint, but drawn in the skin's icon paint.
        canvas.fillRect(view.style().indexAt(bounds, pointIndex, rows) 
            / 10, bounds.getY(), UNIT_SIZE, bounds.getHeight(), outlinePaint);
    }
    
    private static void paintCurrentPoint(ChartFacade view, PaintContext2 canvas, 
            Rect bounds) {
        long seriesCurrent = view.visibleRowCount();

        if (seriesCurrent < ZERO_VALUE) {
            return;
        }

        VirtualMetrics metrics = view.scrollModel();
        double value = metrics.rowOffset(seriesCurrent);
        if (Double.isNaN(value)) {
            return;
        }

        long rows = view.rowCount();
        ChartStyle style = view.style();
        double range = metrics.totalHeight();
        double origin = metrics.scrollPosition();
 
        int x = style.indexAt(bounds, seriesCurrent, rows);
        int y = style.scaleValue(bounds, value, range, origin);
 
        int pointX = x / 10;
        int pointY = y / 10;
 
        Theme theme = canvas.getTheme().current();
        ArgbColor tone = seriesColor(theme, view.isEnabled());
        int radius = valueAt(view, seriesCurrent, theme);
 
        // When the point has its own radius, a ring 2 wide is drawn just outside it. Otherwise a
        // filled dot with the cursor radius is drawn.
        if (radius > ZERO_VALUE) {
            paintDotOutline(canvas, pointX, pointY, clampSize(radius), 
                tone, THICK_WIDTH);
            return;
        }
 
        Integer cursorRadius = theme.get(
                ThemeTokens.virtualLineChartCursorDotRadius);
        paintDot(canvas, pointX, pointY, cursorRadius, tone);
    }
    
    private static Font2 labelStyle(Theme theme) {
        return ControlSkin.forTheme(theme).getFont(theme);
    }

    private static void paintCaption(ChartFacade view, PaintContext2 canvas,
            Theme theme, Rect bounds) {
        boolean selectable = view.isSelectable();
        if (!selectable) {
            return;
        }

        TextSource label = view.headerFont();
        Font2 font = theme.get(ThemeTokens.bodyFont);

        boolean scrollable = view.isScrollable();
        // Scrollable views hand the text to the control skin inside the view's own label bounds.
        // Other views place it by padding the content bounds to the measured text.
        if (scrollable) {
            paintTextAt(view, canvas, theme, label, font);
            return;
        }

        TextMeasurer2 measurer = canvas.getTextMeasurer();
        Rect textBounds = ChartFacade.padBounds(bounds,
            canvas.textWidth(label, font), measurer.getLineHeight(font));
        drawTextRow(canvas, label, font, rowColor(view, theme),
                textBounds);
    }
    
    private static void paintLabels(ChartFacade view, PaintContext2 canvas,
            Theme theme, Rect bounds) {
        // This fallback text is drawn only when the view reports frozen; otherwise a hidden plot
        // leaves just the background and border.
        boolean visible = view.isFrozen();
        if (!visible) {
            return;
        }

        TextSource label = view.font();
        boolean scrollable = view.isScrollable();

        if (scrollable) {
            paintTextAt(view, canvas, theme, label,
                    theme.get(ThemeTokens.bodyFont));
            return;
        }

        Font2 font = labelStyle(theme);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        Rect textBounds = ChartFacade.offsetBounds(bounds,
            theme, canvas.textWidth(label,
            font), textMeasurer.measureBaseline(font),
                textMeasurer.getLineHeight(font));
        drawTextRow(canvas, label, font, rowColor(view, theme),
                textBounds);
    }
    
    static void paintTextAt(ChartFacade view, PaintContext2 canvas, Theme theme,
            TextSource text, Font2 measurer) {
        Rect bounds = view.boundsOf(theme);
        // Empty label bounds mean there is nothing to draw.
        if (bounds.isEmpty()) {
            return;
        }

        ControlSkin.forTheme(theme).paintLabel(view, canvas, theme,
                text, measurer, bounds);
    }
    
    static void paintTextIn(ChartFacade view, PaintContext2 canvas, Theme theme, 
            TextSource text, Font2 font, Rect bounds) {
        
        ArgbColor tone = theme
                .get(view.isEnabled() 
                    ? ThemeTokens.focusForeground
                    : ThemeTokens.disabledForeground);
        // drawTextRow returns the baseline y, which places the rule below.
        int textY = drawTextRow(canvas, text, font, tone, bounds);

        boolean ready = view.isReady();
        // The rule under the text is drawn only when the view is ready.
        if (!ready) {
            return;
        }

        Integer rule = theme.get(ThemeTokens.separatorThickness);
 
        int left = bounds.getX();
        int right = left + bounds.getWidth();
        // The rule sits two pixels below the baseline and spans the full bounds width.
        int y = textY + UNIT_HEIGHT + UNIT_HEIGHT;
 
        canvas.drawLine(left, y, right, y, tone, rule);
    }
 
    static int drawTextRow(PaintContext2 canvas, TextSource text,
            Font2 font, ArgbColor tone, Rect bounds) {
        
        // The baseline is the top of the bounds plus the font's baseline offset, and that y is
        // returned for callers that draw beneath the text.
        int rowDescent = canvas.getTextMeasurer().measureBaseline(font);
        int x = bounds.getX();
        int y = bounds.getY() + rowDescent;
        canvas.drawText(text, x, y, font, tone);
        return y;
    }
    
    private static ArgbColor rowColor(ChartFacade view, Theme theme) {
        return theme.get(view.isEnabled() ? ThemeTokens.muted
                : ThemeTokens.disabledForeground);
    }
    
    private static int valueAt(ChartFacade view, long rawValue, 
            Theme theme) {
        long rows = view.lastRow();
        // Scans the visible rows in order and stops at the first offset past the target. This
        // early stop assumes rowOffset grows with the row. A result of zero means the target has
        // no own radius, and callers fall back to the cursor radius.
        for (long row = ZERO_VALUE; row < rows; row += UNIT_SIZE) {
            long index = view.rowOffset(row);
            if (index == rawValue) {
                return view.rowIndexAt(row, theme);
            }
            
            if (index > rawValue) {
                return ZERO_VALUE;
            }
        }
 
        return ZERO_VALUE;
    }
    
    private static void paintDot(PaintContext2 canvas, int x, int y, 
            int radius, ArgbColor tone) {
        canvas.fillRoundRect(squareAt(x, y, radius), radius, tone);
    }
    
    private static void paintDotOutline(PaintContext2 canvas, int x, int y, 
        int radius, ArgbColor tone, int lineWidth) {
        canvas.strokeEllipse(squareAt(x, y, radius), tone, lineWidth);
    }
    
    private static int clampSize(int width) {
        // Adds 2 in long arithmetic, capped at Integer.MAX_VALUE; for example, 4 becomes 6.
        return (int) Math.min(Integer.MAX_VALUE, width + (long) THIN_WIDTH);
    }
 
    private static Rect squareAt(int centreX, int centreY, int radius) {
        int left = clampInt((long) centreX - radius);
        int top = clampInt((long) centreY - radius);
        // A square of side 2r + 1 centred on the point; for example, centre (50, 30) with r 3
        // gives Rect(47, 27, 7, 7). The long arithmetic and clampInt keep large radii from
        // wrapping.
        int size = clampInt(2L * radius + UNIT_SIZE);
        return new Rect(left, top, size, size);
    }
 
    private static int clampInt(long value) {
        // Saturates into the int range in place of wrapping around.
        return (int) Math.min(Integer.MAX_VALUE,
            Math.max(Integer.MIN_VALUE, value));
    }

    /*
     * The run and text painters above under the names the graph, list and button skins use.
     */

    static void drawSegments(PaintContext2 canvas, ArgbColor tone, Rect bounds,
            int[] barXs, int[] barYs, int runLength, int bottom, int width) {
        // The last argument becomes paintRun's topAlpha, so it must be within 0..255 or
        // paintPolyline throws.
        paintRun(canvas, tone, bounds, barXs, barYs, runLength, bottom, width);
    }

    static void drawText(ChartFacade view, PaintContext2 canvas, Theme theme,
            TextSource text, Font2 font) {
        paintTextAt(view, canvas, theme, text, font);
    }

    static void paintText(ChartFacade view, PaintContext2 canvas, Theme theme,
            TextSource text, Font2 font, Rect bounds) {
        paintTextIn(view, canvas, theme, text, font, bounds);
    }

    static int paintLabel(PaintContext2 canvas, TextSource text,
            Font2 font, ArgbColor tone, Rect bounds) {
        return drawTextRow(canvas, text, font, tone, bounds);
    }
}
