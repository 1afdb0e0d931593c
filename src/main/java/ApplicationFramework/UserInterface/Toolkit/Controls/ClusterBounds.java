package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The cluster boundaries around an index: the last boundary before it, the floor and ceiling (both the index
 * itself when it lies on a boundary) and the first boundary after it.
 */
final class ClusterBounds {
    private final long before;
    private final long floor;
    private final long ceiling;
    private final long after;

    ClusterBounds(long before, long floor, long ceiling, long after) {
        this.before = before;
        this.floor = floor;
        this.ceiling = ceiling;
        this.after = after;
    }

    /** The last cluster boundary before the index. */
    long getBefore() {
        return before;
    }

    /** The cluster boundary at or before the index. */
    long getFloor() {
        return floor;
    }

    /** The cluster boundary at or after the index. */
    long getCeiling() {
        return ceiling;
    }

    /** The first cluster boundary after the index. */
    long getAfter() {
        return after;
    }
}
