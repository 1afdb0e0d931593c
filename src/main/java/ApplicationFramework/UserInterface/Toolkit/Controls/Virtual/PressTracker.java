package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Tracks a pointer press that may turn into a row drag and computes drop rows.
 */
final class PressTracker {

    /**
     * The pointer must move at least 4 units from the press coordinate; a move of 3 does not start
     * a drag.
     */
    static final int DRAG_THRESHOLD = 4;
    /**
     * Rows are non-negative, so -1 can never be a real drop row.
     */
    static final long NO_ROW = -1;

    private boolean armed, dragging;
    /**
     * startOffset, not startRow, is what finish compares the drop row against.
     */
    private long startRow, startOffset, pendingRow = NO_ROW;
    private int startCoordinate;

    /**
     * Starts tracking a press.
     *
     * @param row      the source row
     * @param offset   the offset at the source
     * @param position the pointer coordinate
     */
    void arm(long row, long offset, int position) {
        armed = true;
        dragging = false;
        startRow = row;
        startOffset = offset;
        startCoordinate = position;
        pendingRow = NO_ROW;
    }

    boolean isArmed() {
        return armed;
    }

    boolean isDragging() {
        return dragging;
    }

    /**
     * Reports the pending drop row.
     *
     * @return the pending row during dragging, or no row
     */
    long draggedRow() {
        return dragging ? pendingRow : NO_ROW;
    }

    long getStartRow() {
        return startRow;
    }

    long getStartOffset() {
        return startOffset;
    }

    /**
     * Advances a pointer sample.
     *
     * @param position the pointer coordinate
     * @param row      the row under that coordinate
     * @return whether dragging started or the pending row changed
     */
    boolean trackMove(int position, long row) {
        if (!armed) return false;
        boolean start = false;
        if (!dragging) {
            // The threshold applies only until dragging starts; after that, every sample updates
            // the pending row.
            if (Math.abs(position - startCoordinate) < DRAG_THRESHOLD) return false;
            dragging = true;
            start = true;
        }
        // Returns true on the sample that starts dragging, even when the row is unchanged.
        if (pendingRow == row) return start;
        pendingRow = row;
        return true;
    }

    /**
     * Finishes the tracked gesture.
     *
     * @return the drop row, or no row for no operation
     */
    long finish() {
        // With no drag, or with a drop at the start offset or the one after it, finish reports no
        // row.
        long target = dragging && isDistinctRow(startOffset, pendingRow) ? pendingRow : NO_ROW;
        armed = false;
        dragging = false;
        pendingRow = NO_ROW;
        return target;
    }

    /**
     * Cancels tracking without reporting a drop.
     *
     * @return whether dragging had started
     */
    boolean cancel() {
        // Reports whether dragging had started even when tracking was already disarmed; all state
        // is cleared either way.
        boolean was = dragging;
        armed = false;
        dragging = false;
        pendingRow = NO_ROW;
        return was;
    }

    /**
     * Moves from a row by a distance in uniform row sizes, rounding the remainder half up, and
     * clamps to {@code [0, maxRow]}.
     *
     * @param startRow the start row
     * @param maxRow   the final row
     * @param distance the movement
     * @param rowSize  the row size
     * @return the displaced row
     */
    static long scaleRow(long startRow, long maxRow, long distance, int rowSize) {
        long quotient = Math.floorDiv(distance, rowSize);
        long remainder = distance - quotient * rowSize;
        // floorDiv keeps the remainder non-negative; distance -14 with row size 10 gives quotient
        // -2, remainder 6, so the row moves by -1. A zero rowSize throws ArithmeticException.
        long row = startRow + quotient + (remainder * 2 >= rowSize ? 1 : 0);
        return Math.min(maxRow, Math.max(0, row));
    }

    /**
     * Resolves a distance against cumulative row edges, rounding to the nearer edge, and clamps to
     * {@code [0, maxRow]}.
     *
     * @param startRow the first row
     * @param maxRow   the final row
     * @param distance the measured distance
     * @param edges    the cumulative row edges
     * @param rowCount the number of rows described by the edges
     * @return the resolved row
     */
    static long rowAtOffset(long startRow, long maxRow, long distance, int[] edges, int rowCount) {
        int index = 0;
        while (index < rowCount && distance >= edges[index + 1]) ++index;
        long row = startRow + index;
        if (index < rowCount) {
            int begin = edges[index];
            // Continuing the example: (22 - 10) * 2 = 24 >= 20, so the row rounds up to startRow +
            // 2. Past the last edge there is no rounding.
            row += (distance - begin) * 2 >= edges[index + 1] - begin ? 1 : 0;
        }
        return Math.min(maxRow, Math.max(0, row));
    }

    /**
     * Reports whether a drop row would change row order.
     *
     * @param startRow the source row
     * @param target   the candidate drop row
     * @return whether the drop row is neither the source row nor the one after it
     */
    static boolean isDistinctRow(long startRow, long target) {
        // Dropping at the source or just after it leaves the order unchanged: for source 3,
        // targets 3 and 4 do nothing.
        return target >= 0 && target != startRow && target != startRow + 1;
    }

    /**
     * Returns the drop row next to the source in the given direction, or no row at the list edge.
     *
     * @param source    the source row
     * @param direction the signed movement
     * @param range     the row count
     * @return the adjacent drop row
     */
    static long adjacentRow(long source, long direction, long range) {
        if (direction < 0) return source > 0 ? source - 1 : NO_ROW;
        // Forward skips to source + 2 because source + 1 would not move the row; source 3 with
        // range 10 gives 5, and source 9 gives no row.
        return source + 1 < range ? source + 2 : NO_ROW;
    }

    /**
     * Adjusts a drop row after one row is removed.
     *
     * @param removed the removed row
     * @param target  the drop row
     * @return the adjusted row
     */
    static long adjustForRemoval(long removed, long target) {
        // A drop row equal to the removed row keeps its value.
        return target > removed ? target - 1 : target;
    }

    /*
     * The names the list uses for the members above; each delegates to one of them.
     */
    void begin(long row, long offset, int position) {
        arm(row, offset, position);
    }

    boolean dragTo(int position, long row) {
        return trackMove(position, row);
    }

    boolean isActive() {
        return isArmed();
    }

    long pressedKey() {
        return getStartRow();
    }

    /** The press's index while armed, else NO_ROW. */
    long pressedIndex() {
        return armed ? startOffset : NO_ROW;
    }

    /** Ends the press and gives its drop target, as finish does. */
    long targetIndex() {
        return finish();
    }

    static long nearestIndex(long startRow, long maxRow, long distance, int[] edges, int rowCount) {
        return rowAtOffset(startRow, maxRow, distance, edges, rowCount);
    }

    static long nearestFixedIndex(long startRow, long maxRow, long distance, int rowSize) {
        return scaleRow(startRow, maxRow, distance, rowSize);
    }

    static boolean isMove(long current, long target) {
        return isDistinctRow(current, target);
    }

    /** Rows a move from current to the drop target travels, once the row is taken out. */
    static long moveDistance(long current, long target) {
        return adjustForRemoval(current, target) - current;
    }

    static long stepTarget(long source, long direction, long range) {
        return adjacentRow(source, direction, range);
    }
}
