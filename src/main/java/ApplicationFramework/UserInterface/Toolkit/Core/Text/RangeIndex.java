package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// An immutable index that finds the intervals intersecting a query, for one finished set of
/// half-open intervals sorted by their starts.
///
/// The intervals form an implicit balanced tree: each middle position stores the greatest
/// effective end within the stretch it covers, so a query skips any stretch whose greatest end
/// falls before the query's start. A zero-length interval `[c, c)` is treated as ending at `c`.
final class RangeIndex {

    private final long[] starts;
    private final long[] ends;
    private final long[] maxEnds;
    private final int size;

    RangeIndex(final long[] starts, final long[] ends, final int size) {
        this.starts = starts;
        this.ends = ends;
        this.size = size;
        this.maxEnds = new long[size];
        // maxEnds is filled once here, and queries only read it afterward.
        buildMaxEnd(0, size);
    }

    int size() {
        return size;
    }

    long startAt(final int index) {
        return starts[index];
    }

    long endAt(final int index) {
        return ends[index];
    }

    /// Passes the index of every interval that intersects `[first, last]` to `consumer`, in start
    /// order, and returns the number of tree nodes visited.
    int countOverlapping(final long first, final long last, final IndexVisitor consumer) {
        // Both query ends are inclusive, so first equal to last asks about one position.
        if (last < first) {
            throw new IllegalArgumentException("end precedes start");
        }
        return visitRange(0, size, first, last, consumer);
    }

    /// Visits the stretch `[from, to)` and returns the number of tree nodes visited.
    private int visitRange(final int from, final int to, final long first, final long last, final IndexVisitor consumer) {
        if (from >= to) {
            return 0;
        }
        // The unsigned shift keeps the midpoint correct even if from + to overflows int.
        final var mid = (from + to) >>> 1;
        int rate = 1;

        // No interval in this stretch reaches the query's start.
        if (maxEnds[mid] < first) {
            return rate;
        }
        // The left stretch is searched first and the middle before the right, so results come in
        // start order.
        rate += visitRange(from, mid, first, last, consumer);
        // The middle and everything to its right start after the query.
        if (starts[mid] > last) {
            return rate;
        }
        if (effectiveEnd(mid) >= first) {
            consumer.visit(mid);
        }
        rate += visitRange(mid + 1, to, first, last, consumer);
        return rate;
    }

    /// Stores, at the middle of `[from, to)`, the greatest effective end in that stretch and returns it.
    private long buildMaxEnd(final int from, final int to) {
        if (from >= to) {
            // MIN_VALUE never wins Math.max, so empty stretches add nothing.
            return Long.MIN_VALUE;
        }
        final var mid = (from + to) >>> 1;
        final var left = buildMaxEnd(from, mid);
        final var right = buildMaxEnd(mid + 1, to);
        final var all = Math.max(effectiveEnd(mid), Math.max(left, right));
        maxEnds[mid] = all;
        return all;
    }

    /// The last position an interval covers: `end - 1`, or its start when it is empty.
    private long effectiveEnd(final int index) {
        final var start = starts[index];
        final var end = ends[index];
        // For example, [2, 5) gives 4 and [3, 3) gives 3.
        return end > start ? end - 1 : start;
    }
}
