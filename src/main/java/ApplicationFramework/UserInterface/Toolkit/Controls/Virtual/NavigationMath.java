package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The arithmetic behind keyboard navigation.
 */
final class NavigationMath {

    private NavigationMath() {
        // Not used.
    }

    /**
     * Translates a relative step to a row.
     *
     * @param first the row to move from, negative when there is none
     * @param last the row returned when there is no row to move from
     * @param step the offset determined by a key
     * @param rowCount number of rows
     * @return the target row
     */
    static long resolveMove(long first, long last, long step, long rowCount) {
        // Without a start row, the fallback is returned whatever the step is.
        if (first < 0) return last;
        // Backward moves stop at row 0: first 3 with step -10 gives 0.
        if (step < 0) return Math.max(0, first + step);
        // Forward moves stop at the last row: first 95, step 10 and 100 rows give 99.
        return clampRow(first, step, rowCount - 1);
    }

    /**
     * Calculates the first or last row.
     *
     * @param toEnd whether to return the last row
     * @param rowCount the number of rows available
     * @return the edge row
     */
    static long edgeRow(boolean toEnd, long rowCount) {
        // A row count of 0 makes the end row -1.
        return toEnd ? rowCount - 1 : 0;
    }

    /**
     * Adds an offset to a row without passing the last row. The comparison is written so that the
     * sum cannot overflow.
     *
     * @param base the starting position
     * @param offset the relative offset to apply
     * @param last the last row
     * @return the resulting row
     */
    static long clampRow(long base, long offset, long last) {
        // Example: base 95, offset 10, last 99 gives 95 > 89, so the result is 99.
        return base > last - offset ? last : base + offset;
    }
}
