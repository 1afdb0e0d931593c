/*
 * Turns fixed base sizes into theme-dependent calendar measurements by passing each base through
 * ThemeMetrics.metric, and derives the grid width and offset from them in long arithmetic. width
 * and height narrow those results with Math.toIntExact, which throws ArithmeticException rather
 * than wrapping when a value does not fit in an int. The methods after the block comment return
 * the same values under the names other skins read.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

public final class CalendarMetrics {
    private CalendarMetrics() {
    }

    public static int padding(Theme theme) {
        return ThemeMetrics.metric(theme, PADDING);
    }

    public static int headerHeight(Theme theme) {
        return ThemeMetrics.metric(theme, HEADER_HEIGHT);
    }

    public static int weekdayHeight(Theme theme) {
        return ThemeMetrics.metric(theme, WEEKDAY_HEIGHT);
    }

    public static int cellSize(Theme theme) {
        return ThemeMetrics.metric(theme, CELL_SIZE);
    }

    public static int cellHeight(Theme theme) {
        return ThemeMetrics.metric(theme, CELL_HEIGHT);
    }

    public static int cellWidth(Theme theme) {
        return ThemeMetrics.metric(theme, CELL_WIDTH);
    }

    public static int labelGap(Theme theme) {
        return ThemeMetrics.metric(theme, LABEL_GAP);
    }

    public static int navGap(Theme theme) {
        return ThemeMetrics.metric(theme, NAV_GAP);
    }

    public static int borderWidth(Theme theme) {
        return ThemeMetrics.metric(theme, BORDER_WIDTH);
    }

    /**
     * The cast widens before the multiply so a large column count cannot wrap; with unscaled
     * bases, 7 columns give 19*7 + 2*3 = 139.
     */
    public static long gridWidth(Theme theme, int columns) {
        return (long) cellHeight(theme) * columns + 2L * padding(theme);
    }

    public static long gridOffset(Theme theme, int columns) {
        // The 1L widens the sum before the multiply. With unscaled bases, 7 columns give 38
        // + 18*8 = 182.
        return cellSize(theme) + cellWidth(theme) * (columns + 1L);
    }

    /*
     * Sizes under the names the calendar skin and the outlined date picker read.
     */

    public static int sidePadding(Theme theme) {
        return padding(theme);
    }

    public static int trailingPadding(Theme theme) {
        return padding(theme);
    }

    /** The grid's top: header, weekday row and the gap under them. */
    public static int gridTop(Theme theme) {
        return cellSize(theme);
    }

    public static int rowHeight(Theme theme) {
        return cellHeight(theme);
    }

    /**
     * Reads the LABEL_GAP base, so it returns the same value as labelGap.
     */
    public static int buttonWidth(Theme theme) {
        return labelGap(theme);
    }

    public static int buttonGap(Theme theme) {
        return navGap(theme);
    }

    public static int width(Theme theme, int columns) {
        return Math.toIntExact(gridWidth(theme, columns));
    }

    /**
     * The row count goes in as gridOffset's column count, so with unscaled bases 6 rows give 38 +
     * 18*7 = 164.
     */
    public static int height(Theme theme, int rows) {
        return Math.toIntExact(gridOffset(theme, rows));
    }

    private static final int PADDING = 3;
    private static final int HEADER_HEIGHT = 22;
    private static final int WEEKDAY_HEIGHT = 14;
    private static final int CELL_GAP = 2;
    /**
     * The sum of the header, weekday and gap bases, so changing any of them moves gridTop and
     * gridOffset.
     */
    private static final int CELL_SIZE = HEADER_HEIGHT + WEEKDAY_HEIGHT + CELL_GAP;
    private static final int CELL_HEIGHT = 19;
    private static final int CELL_WIDTH = 18;
    private static final int LABEL_GAP = 14;
    private static final int NAV_GAP = 16;
    private static final int BORDER_WIDTH = 2;
}
