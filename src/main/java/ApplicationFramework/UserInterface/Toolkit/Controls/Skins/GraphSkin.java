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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Chart painting for [ChartFacade]: horizontal gridlines with row labels,
/// the series line and its point marks, the peak and selected-row marks, the
/// text labels and the focus ring. Positions come from the node's
/// [ChartStyle] in tenths of a pixel and are divided down before drawing; a
/// missing sample ([Double#NaN]) breaks the series into separate runs.
public final class GraphSkin
        implements ControlPainter<ChartFacade> {

    /// The default plot mapping.
    public static final ChartStyle LAYOUT = new DefaultPlotMapper();

    /**
     * Always reports the fixed 320 by 160 default, fitted by the constraints. The node's content
     * plays no part in the size.
     */
    @Override
    public Size measure(
            final ChartFacade node, final LayoutContext context,
            final Constraints constraints) {
        return constraints.sized(
                DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Paint order: background first, then the gridlines, then the series inside the reveal clip,
     * then the selected marker, hover label and focus ring on top. An unstacked node, or one whose
     * content is not visible, gets only its text and focus ring. An empty geometry paints nothing.
     */
    @Override
    public void paint(
            final ChartFacade node,
            final PaintContext2 graphics) {
        final Rect bounds = node.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        final Theme theme = graphics.getTheme().toBuilder();
        final boolean flagged = !SkinPaintHelper.isReadyWith(
                graphics, node.isSelected());
        ControlSkin.forTheme(theme).fillAreaFlagged(
                graphics, bounds, flagged);
        // Unstacked nodes skip the plot entirely.
        if (!node.isStacked()) {
            drawLabel(
                    node, graphics, theme, bounds);
            drawFocusRing(
                    node, graphics, theme, bounds);
            return;
        }
        final Rect area =
                node.contentBounds(theme);
        // When the content is not visible in this theme, no gridlines or series are drawn. Only
        // the selected label and the focus ring are painted.
        if (!node.isVisibleIn(theme)) {
            drawSelectedLabel(
                    node, graphics, theme);
            drawFocusRing(
                    node, graphics, theme, bounds);
            return;
        }
        // Gridlines are drawn before the clip, so the reveal never cuts them and they sit beneath
        // the series.
        drawTicks(
                node, graphics, theme, bounds, area);
        // The series is drawn inside this clip until popClip below.
        final Rect revealed =
                ChartDrawing.partialRect(
                        bounds,
                        ChartDrawing.easeOut(node),
                        area.x() - bounds.x());
        // Every draw until the matching popClip is limited to the revealed part. The peak mark and
        // its label are inside, so they appear only once the reveal reaches them.
        graphics.pushClip(revealed);
        final ArgbColor accent =
                theme.get(ThemeTokens.accent);
        drawLine(
                node, graphics, accent, bounds, area);
        drawMarkers(
                node, graphics, accent, area);
        drawPoints(
                node, graphics, accent, area);
        // NO_INDEX skips the peak mark. It also leaves the selected marker in the accent colour,
        // since no drawn row equals it.
        final long peak = findPeakIndex(node);
        if (peak != NO_INDEX) {
            drawPeakLabel(
                    node, graphics, theme, bounds, area,
                    peak);
        }
        // Pairs with the push above. The selected marker, hover label and focus ring come after
        // it, so the reveal never hides them.
        graphics.popClip();
        drawSelectedMarker(
                node, graphics, theme, area, peak);
        drawHoverLabel(
                node, graphics, theme);
        drawFocusRing(
                node, graphics, theme, bounds);
    }

    /**
     * Draws the node's text centred in the whole bounds, and only for a frozen node. Example:
     * width 320 and text 100 wide give x + 110; height 160 and descent 4 give a baseline at y + 82
     * - 2 = y + 80. Text wider than the bounds gets negative slack and starts left of them.
     */
    private static void drawLabel(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme,
            final Rect bounds) {
        final boolean frozen = node.isFrozen();
        if (!frozen) {
            return;
        }
        final TextSource text = node.font();
        final Font2 font =
                theme.get(ThemeTokens.bodyFont);
        // Scrollable nodes hand the text to SeriesSkin instead of centring it here.
        if (node.isScrollable()) {
            SeriesSkin.drawText(
                    node, graphics, theme, text, font);
            return;
        }
        final int textWidth =
                graphics.measureText(text, font);
        final int descent =
                graphics.getTextMeasurer()
                        .measureBaseline(font);
        final int slackX =
                bounds.width() - textWidth;
        final int lineHeight =
                bounds.height() + descent;
        graphics.drawText(
                text,
                bounds.x() + slackX / 2,
                bounds.y()
                        + lineHeight / 2
                        - TEXT_MARGIN,
                font, theme.get(ThemeTokens.muted));
    }

    /**
     * Paints the text through SeriesSkin only when the node is both scrollable and frozen.
     */
    private static void drawSelectedLabel(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme) {
        final boolean draw = node.isScrollable()
                && node.isFrozen();
        if (draw) {
            SeriesSkin.drawText(
                    node, graphics, theme, node.font(),
                    theme.get(ThemeTokens.bodyFont));
        }
    }

    /// Draws one horizontal gridline per axis row across the plot area,
    /// with the row label to the left of it, kept inside the bounds.
    private static void drawTicks(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme,
            final Rect bounds,
            final Rect area) {
        final Integer thickness = theme.get(
                ThemeTokens.separatorThickness);
        final ArgbColor color = ChartDrawing.themeColour(theme);
        final ArgbColor textColor =
                theme.get(ThemeTokens.muted);
        final Font2 font =
                theme.get(ThemeTokens.bodyFont);
        final int descent =
                graphics.getTextMeasurer().measureBaseline(font);
        final int left = area.x();
        final int right = area.x() + area.width();
        final VirtualMetrics metrics =
                node.scrollModel();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final ChartStyle style =
                node.style();
        // The number of gridlines follows the page size, not the number of samples.
        final long rows = node.pageSize();
        for (long row = 0;
                row < rows; row++) {
            // scaleValue answers in tenths of a pixel. Dividing by 10 gives the pixel row,
            // truncating toward zero.
            final int y = style.scaleValue(
                    area, node.rowScale(row),
                    shift, scroll) / COORD_SCALE;
            graphics.drawLine(
                    left, y, right, y,
                    color, thickness);
            final TextSource text =
                    node.rowFont(row);
            // Right-aligns the label so it ends LABEL_GAP (6) pixels before the plot's left edge.
            final int labelX = left - LABEL_GAP
                    - graphics.measureText(
                            text, font);
            // Clamping to bounds.x() keeps a wide label inside the node, where it may run into the
            // plot. The baseline sits half a descent below the gridline, less TEXT_MARGIN, plus
            // one.
            graphics.drawText(
                    text, Math.max(bounds.x(), labelX),
                    y + descent / 2 - TEXT_MARGIN + 1,
                    font, textColor);
        }
    }

    /**
     * Draws the series through SeriesSkin in whole pixels, one call per run of defined samples.
     * The buffers are sized for the whole series; Math.toIntExact throws ArithmeticException when
     * the row count does not fit an int.
     */
    private static void drawLine(
            final ChartFacade node,
            final PaintContext2 graphics,
            final ArgbColor line,
            final Rect bounds,
            final Rect area) {
        final VirtualMetrics metrics =
                node.scrollModel();
        final ChartStyle style =
                node.style();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final long rows = node.rowCount();
        // Consecutive defined samples join into one run in pixels; a missing
        // sample ends the run, so the gap stays open rather than bridging the
        // neighbours.
        int[] xs = new int[
                Math.toIntExact(rows)];
        int[] ys = new int[
                Math.toIntExact(rows)];
        int count = 0;
        for (long row = 0;
                row < rows; row++) {
            final double value =
                    metrics.rowOffset(row);
            // A missing sample flushes the run gathered so far and restarts at index 0 of the same
            // buffers. Two missing samples in a row pass an empty run.
            if (Double.isNaN(value)) {
                SeriesSkin.drawSegments(
                        graphics, line, area, xs, ys, count,
                        bounds.y(), SEGMENT_LIMIT);
                count = 0;
            } else {
                final int x =
                        style.indexAt(area, row, rows);
                final int y =
                        style.scaleValue(
                                area, value, shift,
                                scroll);
                // Both mappings answer in tenths; these buffers hold pixels.
                xs[count] = x / COORD_SCALE;
                ys[count] = y / COORD_SCALE;
                count++;
            }
        }
        // Flushes the last run, which no missing sample closed.
        SeriesSkin.drawSegments(
                graphics, line, area, xs, ys, count,
                bounds.y(), SEGMENT_LIMIT);
    }

    /// Strokes the series as a polyline between consecutive defined samples,
    /// in tenths of a pixel. A missing sample ([java.lang.Double#NaN])
    /// breaks the run, so the line never bridges a gap.
    private static void drawMarkers(
            final ChartFacade node,
            final PaintContext2 graphics,
            final ArgbColor line,
            final Rect bounds) {
        final VirtualMetrics metrics =
                node.scrollModel();
        final ChartStyle style =
                node.style();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final long rows = node.rowCount();
        // Past MAX_MARKER_POINTS (80) rows drawPoints draws nothing, so drawPolyline must square a
        // lone sample itself.
        final boolean sparse =
                rows > MAX_MARKER_POINTS;
        int[] xs = new int[
                Math.toIntExact(rows)];
        int[] ys = new int[
                Math.toIntExact(rows)];
        int count = 0;
        for (long row = 0;
                row < rows; row++) {
            final double value =
                    metrics.rowOffset(row);
            if (Double.isNaN(value)) {
                drawPolyline(
                        graphics, xs, ys, count, line,
                        sparse);
                count = 0;
            } else {
                // Unlike drawLine, these coordinates stay in tenths of a pixel. The bounds
                // parameter receives the plot area from paint.
                xs[count] =
                        style.indexAt(
                                bounds, row, rows);
                ys[count] =
                        style.scaleValue(
                                bounds, value, shift,
                                scroll);
                count++;
            }
        }
        drawPolyline(
                graphics, xs, ys, count, line,
                sparse);
    }

    /**
     * Any run other than a single sample, an empty one included, goes to
     * ChartDrawing.drawPolygon. A single sample has nothing to join, so it becomes a square, but
     * only in a long series.
     */
    private static void drawPolyline(
            final PaintContext2 graphics,
            final int[] xs,
            final int[] ys,
            final int count,
            final ArgbColor line,
            final boolean sparse) {
        if (count != 1) {
            ChartDrawing.drawPolygon(
                    graphics, xs, ys, count, line);
            return;
        }
        // A lone sample in a long series gets a square, since drawPoints
        // skips long series.
        if (!sparse) {
            return;
        }
        // Coordinates arrive in tenths. The square is 6 by 6 pixels centred on the sample: a
        // centre at (1230, 870) tenths gives a rectangle starting at (120, 84).
        final int cx =
                xs[0] / COORD_SCALE;
        final int cy =
                ys[0] / COORD_SCALE;
        final int size =
                MARKER_RADIUS * 2;
        graphics.fillRectangle(
                new Rect(cx - MARKER_RADIUS,
                        cy - MARKER_RADIUS,
                        size, size), line);
    }

    /// Fills a square mark at each defined sample, for series short
    /// enough for individual points to stay distinguishable. A missing
    /// sample is skipped, leaving the gap unmarked.
    private static void drawPoints(
            final ChartFacade node,
            final PaintContext2 graphics,
            final ArgbColor line,
            final Rect bounds) {
        final long rows = node.rowCount();
        // This is the same threshold as drawPolyline's sparse flag, so each lone sample gets
        // exactly one square.
        if (rows > MAX_MARKER_POINTS) {
            return;
        }
        final VirtualMetrics metrics =
                node.scrollModel();
        final ChartStyle style =
                node.style();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final int size =
                MARKER_RADIUS * 2;
        for (long row = 0;
                row < rows; row++) {
            final double value =
                    metrics.rowOffset(row);
            if (Double.isNaN(value)) {
                continue;
            }
            // Pixel centre from the tenths mapping. The 6-pixel square then extends MARKER_RADIUS
            // on each side of it.
            final int cx =
                    style.indexAt(bounds, row, rows)
                            / COORD_SCALE;
            final int cy =
                    style.scaleValue(
                            bounds, value, shift,
                            scroll) / COORD_SCALE;
            graphics.fillRectangle(
                    new Rect(cx - MARKER_RADIUS,
                            cy - MARKER_RADIUS,
                            size, size), line);
        }
    }

    /// Finds the peak row — the first row holding the largest defined
    /// value. [NO_INDEX] when the node is not selectable or no row carries
    /// a sample, so an all-missing series is not mistaken for a peak of zero.
    private static long findPeakIndex(
            final ChartFacade node) {
        if (!node.isSelectable()) {
            return NO_INDEX;
        }
        final VirtualMetrics metrics =
                node.scrollModel();
        final long rows = node.rowCount();
        long best = NO_INDEX;
        // The starting 0 is never compared against. The best == NO_INDEX test takes the first
        // defined sample, so an all-negative series still yields its largest value.
        double highest = 0;
        for (long row = 0;
                row < rows; row++) {
            final double value =
                    metrics.rowOffset(row);
            if (Double.isNaN(value)) {
                continue;
            }
            if (best == NO_INDEX
                    || value > highest) {
                highest = value;
                best = row;
            }
        }
        return best;
    }

    /// Marks the maximum with a filled warning-coloured square outlined in
    /// the surface colour, with its value label beside it. The label is
    /// omitted in scrollable mode.
    private static void drawPeakLabel(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme,
            final Rect bounds,
            final Rect area,
            final long peak) {
        final Integer thickness = theme.get(
                ThemeTokens.separatorThickness);
        final VirtualMetrics metrics =
                node.scrollModel();
        final ChartStyle style =
                node.style();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final long rows = node.rowCount();
        final double value =
                metrics.rowOffset(peak);
        final int indexX =
                style.indexAt(area, peak, rows);
        final int valueY =
                style.scaleValue(
                        area, value, shift, scroll);
        final int cx = indexX / COORD_SCALE;
        final int cy = valueY / COORD_SCALE;
        final ArgbColor warning =
                theme.get(ThemeTokens.warning);
        // PEAK_MARKER_SIZE is a half-size, so the marker is 8 by 8 pixels centred on the sample,
        // outlined in the surface colour.
        final int size = PEAK_MARKER_SIZE * 2;
        final Rect marker =
                new Rect(cx - PEAK_MARKER_SIZE,
                        cy - PEAK_MARKER_SIZE,
                        size, size);
        graphics.fillRectangle(marker, warning);
        graphics.strokeRectangle(marker,
                theme.get(ThemeTokens.surface),
                thickness);
        if (node.isScrollable()) {
            return;
        }
        final TextSource text =
                node.headerFont();
        final Font2 font =
                theme.get(ThemeTokens.bodyFont);
        final int textWidth =
                graphics.measureText(text, font);
        final TextMeasurer2 measurer =
                graphics.getTextMeasurer();
        final int descent =
                measurer.measureBaseline(font);
        final int extent =
                measurer.measureLineHeight(font) - descent;
        // Right of the marker unless that runs past the right edge; above
        // it unless that runs past the top edge.
        int labelX = cx + HIGHLIGHT_SIZE;
        // Example: right edge 320, cx 280, label 40 wide: 288 + 40 = 328 passes 320 - 12 = 308, so
        // the label moves to 280 - 40 - 8 = 232.
        if (labelX + textWidth > bounds.x() + bounds.width()
                - LABEL_RIGHT_MARGIN) {
            labelX = cx - textWidth - HIGHLIGHT_SIZE;
        }
        int labelY = cy - HIGHLIGHT_SIZE;
        // The label flips below the marker when its baseline would sit within descent plus
        // TEXT_MARGIN of the top edge.
        if (labelY < bounds.y() + descent
                + TEXT_MARGIN) {
            labelY = cy + descent + HIGHLIGHT_SIZE;
        }
        ChartDrawing.drawLabel(
                graphics, theme, text, textWidth,
                labelX, labelY, descent,
                extent, warning, font);
    }

    /// Marks the selected row's sample (or the fallback row's) with a disc
    /// on the series line, warning-coloured when it is also the peak and
    /// accent-coloured otherwise. A no-op without such a row inside the
    /// series or without a defined sample there.
    private static void drawSelectedMarker(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme,
            final Rect area,
            final long peak) {
        final long anchor =
                node.firstRow();
        // Without a first row, the visible row count is used as the row itself. NO_INDEX from
        // either source means no marker.
        final long row = anchor != NO_INDEX
                ? anchor
                : node.visibleRowCount();
        if (row == NO_INDEX) {
            return;
        }
        final long rows = node.rowCount();
        // This also covers an empty series and keeps rowOffset within the rows.
        if (row >= rows) {
            return;
        }
        final VirtualMetrics metrics =
                node.scrollModel();
        final double value =
                metrics.rowOffset(row);
        if (Double.isNaN(value)) {
            return;
        }
        // Matching the peak row takes the peak's warning colour. A NO_INDEX peak never matches,
        // because row is not NO_INDEX here.
        final ArgbColor ring = row == peak
                ? theme.get(ThemeTokens.warning)
                : theme.get(ThemeTokens.accent);
        final ChartStyle style =
                node.style();
        final double shift =
                metrics.totalHeight();
        final double scroll =
                metrics.scrollPosition();
        final int indexX =
                style.indexAt(area, row, rows);
        final int yAxis =
                style.scaleValue(
                        area, value, shift, scroll);
        // Pixel centre from the tenths mappings. It is drawn after popClip, so it shows whatever
        // the reveal progress.
        ChartDrawing.drawDisc(
                graphics, ring, indexX / COORD_SCALE,
                yAxis / COORD_SCALE, SELECTED_MARKER_SIZE);
    }

    /// Paints the header text through [SeriesSkin] when the node is both
    /// scrollable and selectable. A no-op otherwise.
    private static void drawHoverLabel(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme) {
        final boolean draw = node.isScrollable()
                && node.isSelectable();
        if (draw) {
            SeriesSkin.drawText(
                    node, graphics, theme,
                    node.headerFont(),
                    theme.get(ThemeTokens.bodyFont));
        }
    }

    /**
     * Outlines the whole bounds, only for a selected node, BORDER_WIDTH (2) wide with the theme's
     * corner radius.
     */
    private static void drawFocusRing(
            final ChartFacade node,
            final PaintContext2 graphics,
            final Theme theme,
            final Rect bounds) {
        final boolean focused =
                node.isSelected();
        if (!focused) {
            return;
        }
        SkinPaintHelper.paintOutline(
                graphics, bounds,
                theme.get(
                        ThemeTokens.cornerRadius),
                BORDER_WIDTH, false);
    }

    /// Default width.
    private static final int DEFAULT_WIDTH = 320;

    /// Default height.
    private static final int DEFAULT_HEIGHT = 160;

    /// The segment limit passed to [SeriesSkin] for each run of the line.
    private static final int SEGMENT_LIMIT = 70;

    /// The widest series that draws a mark at every point; wider series leave
    /// the curve bare.
    private static final int MAX_MARKER_POINTS =
            80;

    /// The no-row sentinel for the peak search and the selected row.
    private static final long NO_INDEX = -1;

    /// The point-marker radius.
    private static final int MARKER_RADIUS = 3;

    /// The selected-row disc size.
    private static final int SELECTED_MARKER_SIZE = 4;

    /// The peak-marker radius.
    private static final int PEAK_MARKER_SIZE = 4;

    /// The peak label's offset from the marker centre, matching the peak
    /// marker's full size.
    private static final int HIGHLIGHT_SIZE = 8;

    /// The peak label's clearance from the right edge.
    private static final int LABEL_RIGHT_MARGIN = 12;

    /// The focus ring width.
    private static final int BORDER_WIDTH = 2;

    /// The gap between a row label and the plot's left edge.
    private static final int LABEL_GAP = 6;

    /// A vertical text offset.
    private static final int LABEL_OFFSET = 2;

    /// The text clearance: the peak label's top-edge gap and the centred
    /// labels' upward nudge.
    private static final int TEXT_MARGIN = 2;

    /// The axis-label column width, the plot's left inset.
    private static final int LEFT_INSET = 40;

    /// The plot's top inset.
    private static final int TOP_INSET = 14;

    /// The plot's bottom inset.
    private static final int BOTTOM_INSET = 16;

    /// The minimum inner plot size.
    private static final int MIN_PLOT_SIZE = 10;

    /// The coordinate units per pixel.
    private static final int COORD_SCALE = 10;
}
