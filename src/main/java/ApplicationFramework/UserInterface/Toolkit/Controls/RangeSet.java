package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

/** A sorted list of disjoint half-open ranges of {@code long}
 *  coordinates. */
final class RangeSet {

    /**
     * The ranges sit sorted by start in starts and ends, up to count. Each start is below its end,
     * and no two ranges touch or overlap, because addRange merges them.
     */
    long[] starts = new long[8];
    long[] ends = new long[8];
    int count;
    /**
     * Edits build the new list here and then swap it in, so the arrays being read are never
     * written while a loop walks them.
     */
    private long[] spareStarts = new long[8];
    private long[] spareEnds = new long[8];
    private int spareCount;
    private final boolean inclusive;

    RangeSet() {

        this(false);
    }

    private RangeSet(boolean inclusive) {

        this.inclusive = inclusive;
    }

    /** Returns a set that, on an edit, also keeps the first unit of
     *  the replacement when one of its ranges runs on past the
     *  replaced run. */
    static RangeSet createInclusive() {

        return new RangeSet(true);
    }

    int size() {

        return count;
    }

    long startAt(int index) {

        return starts[index];
    }

    long endAt(int index) {

        return ends[index];
    }

    /** Replaces the set with the single range {@code [start, end)},
     *  or with nothing when it is empty. */
    final void setRange(long start, long end) {

        count = 0;

        if (end > start) {
            starts[0] = start;
            ends[0] = end;
            count = 1;
        }
    }

    /** Updates the set for the replacement of the {@code delta}
     *  units at {@code start} with {@code end} units: parts before
     *  the replaced run stay, parts after it shift by the change in
     *  length, and a range that meets the replaced run keeps the
     *  unit just before it. */
    final void applyEdit(
        long start,
        long end,
        long delta) {

        // Here start is where the replaced run begins, delta is its length and end is the
        // replacement length, so newEnd is where the replaced run ends. Example: the range [10,
        // 20) with 3 units at 12 replaced by 5 yields [10, 12) and [17, 22).
        spareCount = 0;
        long newEnd = start + delta;

        for (int i = 0; i < count; i++) {

            long lo = starts[i];
            long hi = ends[i];
            long before = Math.min(hi, start);

            if (lo < before) {
                addRange(lo, before);
            }

            // The start > 0 test keeps start - 1 from going negative.
            if (lo < newEnd && hi > start && start > 0) {

                // A range meeting the replaced run keeps the unit
                // before it.
                addRange(start - 1, start);
            }

            // An empty replacement (end of zero) has no first unit to keep. In the example an
            // inclusive set also keeps [12, 13), giving [10, 13).
            if (inclusive && end > 0 && lo <= newEnd && newEnd < hi) {

                // A range running on past the replaced run also
                // keeps the first unit of the replacement.
                addRange(start, start + 1);
            }

            if (hi > newEnd) {

                // Parts after the replaced run follow the change in
                // length.
                long after = Math.max(lo, newEnd);
                addRange(after + end - delta, hi + end - delta);
            }
        }

        // The swap comes first because compact works on the active arrays.
        swapBuffers();
        compact();
    }

    /** Merges a set of more than 64 ranges into one range spanning
     *  them all. */
    final void compact() {

        // This keeps starts[0] and takes the last end, so the gaps between the ranges are covered
        // too.
        if (count > 64) {
            ends[0] = ends[count - 1];
            count = 1;
        }
    }

    private void restore(CommandRecord record) {

        moveSpan(record.from, record.to, record.into);
    }

    /** Moves the ranges for the text {@code [from, to)} being moved
     *  to end at {@code into}, while the text {@code [to, into)}
     *  moves back to start at {@code from}. */
    final void moveSpan(long from, long to, long into) {

        // The four calls emit destination order, so with from <= to <= into the output is
        // ascending, as addRange needs. Example: from 2, to 5, into 9 moves [5, 9) to [2, 6) and
        // [2, 5) to [6, 9).
        spareCount = 0;

        addShifted(0, from, 0);
        addShifted(to, into, from - to);
        addShifted(from, to, into - to);
        addShifted(into, Long.MAX_VALUE, 0);

        swapBuffers();
    }

    /** Adds this set's parts inside the half-open range
     *  {@code [lo, hi)}, shifted by {@code delta}. */
    private void addShifted(
        long lo,
        long hi,
        long delta) {

        // The ranges are sorted, so the clipped pieces come out sorted too.
        for (int i = 0; i < count; i++) {

            long overlapStart = Math.max(lo, starts[i]);
            long overlapEnd = Math.min(hi, ends[i]);

            if (overlapStart < overlapEnd) {
                addRange(overlapStart + delta, overlapEnd + delta);
            }
        }
    }

    /** Offsets every range by delta, discarding nothing. */
    private void shiftBy(long delta) {

        for (int i = 0; i < count; i++) {
            starts[i] += delta;
            ends[i] += delta;
        }
    }

    /** Clips every range at {@code limit} above and zero below,
     *  discarding what then lies empty. */
    private void clipTo(long limit) {

        // write never passes i, so compacting in place overwrites only entries already read.
        int write = 0;

        for (int i = 0; i < count; i++) {

            long lo = Math.max(0L, starts[i]);
            long hi = Math.min(limit, ends[i]);

            if (lo < hi) {
                starts[write] = lo;
                ends[write] = hi;
                write++;
            }
        }

        count = write;
    }

    /** Appends a range to the spare list, merging it into the last
     *  one when it starts at or before that one's end. */
    final void addRange(
        long start,
        long end) {

        // Empty or reversed ranges are dropped. Callers must add ranges in ascending start order,
        // since only the last range is checked for merging. A touching range such as [3, 5) after
        // [1, 3) joins it as [1, 5).
        if (end <= start) {

            return;
        }

        if (spareCount > 0 && start <= spareEnds[spareCount - 1]) {

            spareEnds[spareCount - 1] = Math.max(spareEnds[spareCount - 1], end);

            return;
        }

        if (spareCount == spareStarts.length) {

            // Doubling keeps appends amortized constant time.
            int grown = spareStarts.length * 2;
            spareStarts = Arrays.copyOf(spareStarts, grown);
            spareEnds = Arrays.copyOf(spareEnds, grown);
        }

        spareStarts[spareCount] = start;
        spareEnds[spareCount] = end;
        spareCount++;
    }

    /** Exchanges the range arrays with the spare buffers. */
    final void swapBuffers() {

        long[] tmpStarts = starts;
        long[] tmpEnds = ends;
        starts = spareStarts;
        ends = spareEnds;
        count = spareCount;
        // The old active arrays become the spare buffers, and their contents are stale until
        // addRange overwrites them.
        spareStarts = tmpStarts;
        spareEnds = tmpEnds;
        spareCount = 0;
    }
}
