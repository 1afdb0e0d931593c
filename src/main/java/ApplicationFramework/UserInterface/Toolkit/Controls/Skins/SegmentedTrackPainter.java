/*
 * Draws a marker strip down a scroll track: each row of a TrackStrip is mapped to a range of
 * ScrollMarks buckets, and four passes paint over the same rows in order, later ones on top. The
 * passes draw a colour band from each row's chosen mark, right-aligned bars sized by weight
 * against the densest row, accent ticks where flagged stretches begin, and edge ticks where
 * edge-marked stretches begin. Each pass groups equal neighbouring rows into runs and fills one
 * rectangle per run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;

 final class SegmentedTrackPainter {

    static final int DIVIDER_INSET = 2;
    static final int LABEL_SPACING = 3;
    static final int MIN_BAR_WIDTH = 2;
    static final int LINE_WIDTH = 1;
    static final int TICK_SIZE = 2;
    static final int TICK_SPACING = 3;
    static final int STROKE_WIDTH = 1;
    static final int ANGLE_LOW = 45;
    static final int THRESHOLD_SMALL = 60;
    static final int THRESHOLD_LARGE = 70;
    private static final int FULL_PERCENT = 100;
    private static final int MAX_CHANNEL = 255;
    private static final int ZERO_ALPHA = 0x00;

    private SegmentedTrackPainter() {
    }

    static void paintSegments(
        PaintContext2 canvas,
        Theme theme,
        Rect bounds,
        Rect track,
        Rect labelBounds,
        ScrollMarks marks
    ) {
        if (marks.isEmpty()) {
            return;
        }

        // The inset track width is split into a weight bar of a third of it (never under the
        // scaled minimum), one line width of gap, and the colour band in the rest. With scale 1
        // and a track 30 wide: 26 usable, bar max(2, 8) = 8, band 26 - 8 - 1 = 17.
        int dividerInset = ThemeMetrics.scale(theme, DIVIDER_INSET);
        int trackWidth = track.getWidth() - dividerInset - dividerInset;
        int trackHeight = track.getHeight();
        int lineWidth = ThemeMetrics.scale(theme, LINE_WIDTH);
        int barWidth = Math.max(ThemeMetrics.scale(theme, MIN_BAR_WIDTH), trackWidth / 3);
        int labelWidth = trackWidth - barWidth - lineWidth;
        // Nothing is drawn when the track has no height or the band would get no width, as on very
        // narrow tracks.
        if (trackHeight <= 0 || labelWidth <= 0) {
            return;
        }

        int startX = track.getX() + dividerInset;
        int trackTop = track.getY();
        int labelTop = labelBounds.getY();
        int labelBottom = labelTop + labelBounds.getHeight();
        int rangeTop = Math.max(trackTop, labelTop);
        int rangeBottom = Math.min(trackTop + trackHeight, labelBottom);

        TrackStrip runs = new TrackStrip(canvas, trackTop, trackHeight, rangeTop, rangeBottom, marks);
        fillRuns(runs, startX, labelWidth);
        paintWeightedRuns(runs, startX + trackWidth, barWidth, resolveColor(theme));

        ArgbColor accent = theme.get(ThemeTokens.accent);
        paintHorizontalRuns(runs, startX, trackWidth, ThemeMetrics.scale(theme, TICK_SIZE), accent);

        ArgbColor markColor = marks.getEdgeColor();
        // An edge colour carried by the marks wins over the theme accent.
        ArgbColor edgeColor = markColor == null ? accent : markColor;

        int tickWidth = ThemeMetrics.scale(theme, TICK_SPACING);
        int tickInset = ThemeMetrics.scale(theme, STROKE_WIDTH);
        paintVerticalRuns(runs, bounds.getX() + tickInset, tickWidth, edgeColor);
    }

    // Fills consecutive rows that share the color of their highest-priority mark.
    private static void fillRuns(TrackStrip runs, int x, int width) {
        ScrollMarks marks = runs.getMarks();

        int count = runs.getRowCount();
        int bucketCount = marks.getBucketCount();
        int currentValue = 0;
        int runStart = 0;
        // The loop runs one step past the last row with value 0 so the final run is flushed. A
        // colour value of 0 counts as no mark, and a run is filled only when its colour is
        // non-zero.
        for (int index = 0; index <= count; index++) {
            int value = 0;
            if (index < count) {
                value = minKeyValue(
                    marks,
                    segmentStart(index, count, bucketCount),
                    segmentEnd(index, count, bucketCount)
                );
            }

            if (value != currentValue) {
                if (currentValue != 0) {
                    runs.fillRows(x, runStart, width, index - runStart, new ArgbColor(currentValue));
                }
                currentValue = value;
                runStart = index;
            }
        }
    }

    /**
     * Returns the colour of the coloured bucket in [from, to) with the smallest getPriority value,
     * or 0 if none has a colour; on equal priority the earliest bucket wins because the comparison
     * is strict.
     */
    private static int minKeyValue(ScrollMarks marks, int from, int to) {
        int value = 0;
        int minRank = Integer.MAX_VALUE;
        for (int index = from; index < to; index++) {
            if (!marks.hasColor(index)) {
                continue;
            }
            int rank = marks.getPriority(index);
            if (rank < minRank) {
                value = marks.getColor(index);
                minRank = rank;
            }
        }
        return value;
    }

    // Draws right-aligned bars whose length is each row's weight relative to the densest row.
    private static void paintWeightedRuns(TrackStrip runs, int x, int width, ArgbColor color) {
        ScrollMarks marks = runs.getMarks();
        if (marks.getTotalWeight() <= 0) {
            return;
        }

        int count = runs.getRowCount();
        int bucketCount = marks.getBucketCount();
        // Finds the row with the most weight per bucket by cross-multiplying density and span, so
        // ratios are compared without division; starting from 0 over 1 lets any positive density
        // replace it.
        long bestDensity = 0L;
        int bestSpan = 1;
        for (int index = 0; index < count; index++) {
            int start = segmentStart(index, count, bucketCount);
            int end = segmentEnd(index, count, bucketCount);
            long density = sumSizes(marks, start, end);
            int span = end - start;
            if (density * bestSpan > bestDensity * span) {
                bestDensity = density;
                bestSpan = span;
            }
        }
        if (bestDensity <= 0L) {
            return;
        }

        int currentValue = 0;
        int runStart = 0;
        for (int index = 0; index <= count; index++) {
            int value = 0;
            if (index < count) {
                int start = segmentStart(index, count, bucketCount);
                int end = segmentEnd(index, count, bucketCount);
                long density = sumSizes(marks, start, end);
                int span = end - start;
                if (density > 0L) {
                    value = scaleSegment(density, span, bestDensity, bestSpan, width);
                }
            }

            if (value != currentValue) {
                if (currentValue > 0) {
                    // Bars grow leftwards from x, so bars of any length line up on the track's
                    // right edge.
                    runs.fillRows(x - currentValue, runStart, currentValue, index - runStart, color);
                }
                currentValue = value;
                runStart = index;
            }
        }
    }

    /**
     * Bar length is width times this row's weight per bucket relative to the best row's, rounded,
     * and at least 1 so any weighted row shows. With width 8, a best row of weight 10 over 2
     * buckets and this row 3 over 1 bucket: 8 × 6 / 10 = 4.8, giving 5.
     */
    static int scaleSegment(long density, int span, long bestDensity, int bestSpan, int width) {
        return Math.max(
            1,
            Math.round(width * (float) (density * bestSpan) / (bestDensity * span))
        );
    }

    private static void paintHorizontalRuns(TrackStrip runs, int x, int width, int maxLength, ArgbColor color) {
        ScrollMarks marks = runs.getMarks();
        int count = runs.getRowCount();
        int bucketCount = marks.getBucketCount();
        boolean previous = false;
        for (int index = 0; index < count; index++) {
            boolean flagged = hasFlaggedRange(
                marks,
                segmentStart(index, count, bucketCount),
                segmentEnd(index, count, bucketCount)
            );
            // Only the first row of each flagged stretch draws: the tick starts one row above it
            // (clamped to row 0) and spans up to maxLength rows, cut at the last row. Rows 4 to 7
            // flagged with maxLength 2 fill rows 3 and 4.
            if (flagged && !previous) {
                int start = Math.max(0, index - 1);
                runs.fillRows(x, start, width, Math.min(maxLength, count - start), color);
            }
            previous = flagged;
        }
    }

    private static void paintVerticalRuns(TrackStrip runs, int x, int width, ArgbColor color) {
        ScrollMarks marks = runs.getMarks();
        int count = runs.getRowCount();
        int bucketCount = marks.getBucketCount();
        boolean previous = false;
        for (int index = 0; index < count; index++) {
            boolean flagged = hasOtherRange(
                marks,
                segmentStart(index, count, bucketCount),
                segmentEnd(index, count, bucketCount)
            );
            if (flagged && !previous) {
                int start = Math.max(0, index - 1);
                // Same leading-edge rule as the flagged ticks, but the row count is capped by the
                // tick width, so each edge tick is at most width by width.
                runs.fillRows(x, start, width, Math.min(width, count - start), color);
            }
            previous = flagged;
        }
    }

    /**
     * High-contrast themes use the muted colour unchanged; otherwise the text colour is passed to
     * ColorMath2.withAlpha with 70 on a dark background and 60 on a light one.
     */
    private static ArgbColor resolveColor(Theme theme) {
        if (ThemeFlags.isHighContrast(theme)) {
            return theme.get(ThemeTokens.muted);
        }
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        return ColorMath2.withAlpha(
            theme.get(ThemeTokens.text),
            dark ? THRESHOLD_LARGE : THRESHOLD_SMALL
        );
    }

    /**
     * First bucket of a row is floor(index × bucketCount / count), computed in long to avoid
     * overflow and clamped to a valid bucket index.
     */
    private static int segmentStart(int index, int count, int bucketCount) {
        return (int) Math.max(0L, Math.min((long) index * bucketCount / count, bucketCount - 1L));
    }

    /**
     * The end is the next row's start, capped at bucketCount and at least start + 1, so every row
     * covers a bucket even with more rows than buckets. With 4 rows and 10 buckets the rows cover
     * [0,2), [2,5), [5,7), [7,10); with 10 rows and 4 buckets, rows 0 to 2 all read bucket 0.
     */
    private static int segmentEnd(int index, int count, int bucketCount) {
        return (int) Math.max(
            segmentStart(index, count, bucketCount) + 1L,
            Math.min((long) (index + 1) * bucketCount / count, bucketCount)
        );
    }

    /**
     * Summed in long so many large weights cannot overflow.
     */
    private static long sumSizes(ScrollMarks marks, int from, int to) {
        long total = 0L;
        for (int index = from; index < to; index++) {
            total += marks.getWeight(index);
        }
        return total;
    }

    private static boolean hasFlaggedRange(ScrollMarks marks, int from, int to) {
        for (int index = from; index < to; index++) {
            if (marks.isFlagged(index)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasOtherRange(ScrollMarks marks, int from, int to) {
        for (int index = from; index < to; index++) {
            if (marks.isEdgeMarked(index)) {
                return true;
            }
        }
        return false;
    }
}
