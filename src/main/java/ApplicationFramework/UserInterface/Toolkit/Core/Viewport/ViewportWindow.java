package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * The rows a viewport shows in one frame: the first row and how many rows
 * follow it.
 *
 * @param first the first row shown
 * @param count the number of rows shown
 */
public record ViewportWindow(long first, int count) {

    /**
     * The window over {@code total} rows that starts as near {@code first} as
     * the rows allow: the first row is held so that the rows from it still
     * fill the viewport, and the count is the rows that touch the viewport,
     * bounded by the rows left and by {@code maxRows}.
     *
     * @param total        the number of rows
     * @param first        the wanted first row
     * @param touchingRows the rows that touch the viewport, partly shown ones included
     * @param fullRows     the rows that fit the viewport whole
     * @param maxRows      the most rows a window holds
     */
    public static ViewportWindow fit(long total, long first, int touchingRows, int fullRows, int maxRows) {
        // A viewport too short for one whole row still keeps the last row reachable.
        long lastFirst = Math.max(0L, total - Math.max(1, fullRows));
        long start = Math.max(0L, Math.min(first, lastFirst));
        long count = Math.min(Math.min(touchingRows, maxRows), Math.max(0L, total - start));
        return new ViewportWindow(start, (int) Math.max(0L, count));
    }

    /** {@link #count()} under another name. */
    public int getRowCount() {
        return count;
    }

    /** {@link #count()} under another name. */
    public int getCount() {
        return count;
    }
}
