/*
 * Turns row indices and sample values into plot positions. measure cuts the plot rectangle out of
 * the control bounds, and hasContent decides whether that rectangle is big enough to draw. indexAt
 * and keyAt both place rows through xForIndex, so drawing and hit lookup use one formula. indexAt
 * and scaleValue return tenths of a pixel, while keyAt compares whole pixels.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/// The series layout: the plot area inside the bounds, whether it is large
/// enough to draw, where row indices and values land, and which row lies
/// nearest a horizontal position. Positions are in tenths of a pixel.
/// Row lookups scan every row.
final class DefaultPlotMapper
        extends ChartStyle {

    @Override
    public Rect measure(
            final Rect bounds,
            final Theme theme) {
        // Null bounds fail here with a NullPointerException naming the argument; theme gets no
        // such check.
        final Rect checked =
                Objects.requireNonNull(bounds, "bounds");
        final Integer inset =
                theme.get(ThemeTokens.cardInset);
        // Axis-label column on the left, label reserves above and below.
        final int left = ThemeMetrics.metric(theme, 40);
        final int top = ThemeMetrics.metric(theme, 14);
        final int bottom = ThemeMetrics.metric(theme, 16);
        // Width loses both the label column and the card inset, but x below moves only by the
        // label column, so the card inset is reserved on the right side alone.
        final int horizontalInset = left + inset;
        final int verticalInset = top + bottom;
        final int contentWidth = checked.width()
                - horizontalInset;
        final int contentHeight = checked.height()
                - verticalInset;
        // Bounds smaller than the insets give a zero-size rectangle instead of a negative one,
        // which hasContent then rejects.
        final int w = Math.max(
                0, contentWidth);
        final int h = Math.max(
                0, contentHeight);

        final int x = checked.x() + left;
        final int y = checked.y() + top;
        return new Rect(x, y, w, h);
    }

    @Override
    public boolean hasContent(
            final Rect bounds) {
        final int width = bounds.width();
        final int height = bounds.height();
        // Both sides need at least 10 pixels, so a 9-wide plot counts as empty.
        return width
                >= 10
                && height
                        >= 10;
    }

    @Override
    public int indexAt(
            final Rect bounds,
            final long row,
            final long rows) {
        // multiplyExact throws ArithmeticException rather than wrapping if the tenths value leaves
        // int range.
        return Math.multiplyExact(
                xForIndex(bounds, row, rows),
                10);
    }

    @Override
    public int scaleValue(
            final Rect bounds,
            final double value,
            final double shift,
            final double scroll) {
        // Out-of-range values are pinned, so they sit on the top edge (scroll) or the bottom edge
        // (shift).
        final double clamped =
                Math.max(
                        shift,
                        Math.min(scroll, value));
        // If shift equals scroll, this is 0/0 (NaN), which Math.round turns into 0, placing the
        // value on the bottom edge.
        final double fraction =
                (clamped - shift) / (scroll - shift);
        final int height = bounds.height();
        final long round =
                Math.round(fraction * height);
        // Screen y grows downward, so the fraction is measured up from the bottom. With y 20,
        // height 100, shift 0, scroll 50 and value 25, the fraction is 0.5, yAxis is 70, and the
        // result is 700.
        final int yAxis =
                bounds.y() + height
                        - (int) round;
        return Math.multiplyExact(
                yAxis, 10);
    }

    @Override
    public long keyAt(
            final Rect bounds,
            final int x,
            final long rows) {
        // With zero or negative rows the loop never runs and row 0 is returned.
        long best = 0;
        long bestDistance =
                Long.MAX_VALUE;
        for (long row = 0;
                row < rows; row++) {
            final long rowX =
                    xForIndex(bounds, row, rows);
            final long distance =
                    Math.abs((long) x - rowX);
            // Strict comparison keeps the earlier row when two rows are equally near.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = row;
            }
        }
        return best;
    }

    private static int xForIndex(
            final Rect bounds,
            final long row,
            final long rows) {
        final int width = bounds.width();
        // A single row sits in the middle.
        if (rows
                <= 1) {
            return bounds.x() + width / 2;
        }
        // Row 0 lands on the left edge and the last row on the right edge. For width 200, rows 5
        // and row 3: 600 / 4 = 150.
        final long offset =
                row * width / (rows - 1);
        return bounds.x() + (int) offset;
    }
}
