package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** The column arithmetic of a keyboard cell step. */
final class CellStepper {

    private CellStepper() {
    }

    /**
     * The column a step of {@code delta} lands on. Without a selected column ({@code current} is
     * negative) the step lands on {@code anchor} itself; otherwise it moves from {@code current}
     * and stops at the first and last column. Example: 5 columns, current 3 and delta 4 give 4.
     */
    static long step(long current, long anchor, long delta, long columnCount) {
        long last = columnCount - 1L;
        if (current < 0L) {
            return Math.max(0L, Math.min(anchor, last));
        }
        long target = delta < 0L ? Math.max(0L, current + delta)
                : (current > last - delta ? last : current + delta);
        return Math.max(0L, Math.min(target, last));
    }
}
