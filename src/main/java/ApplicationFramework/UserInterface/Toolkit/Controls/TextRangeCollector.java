/*
 * Gathers the highlight runs that overlap a column range into parallel arrays. collect() resets
 * the state, then asks the editor's edit log for the ranges to scan and has the highlight source
 * visit each one. Each visited run is trimmed so it does not repeat what was already taken, mapped
 * back through the edit log, clipped to the range and appended. If any append arrived out of
 * order, a stable bottom-up merge sort runs. roleAt() and nextBoundary() share a forward cursor
 * that resets when the column moves backwards, and roleContaining() uses a binary search.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightVisitor;
import java.util.Arrays;
import java.util.Objects;

/** Collects the highlight runs overlapping a range, clipped to it and sorted
 * by start, with lookups of the role and the next run boundary at a column. */
final class TextRangeCollector implements HighlightVisitor {
    /**
     * Index i across starts, ends and roles describes one half-open run [starts[i], ends[i]).
     */
    private long[] starts;
    private long[] ends;
    private HighlightRole[] roles;
    private int count;
    private long rangeStart;
    private long rangeEnd;
    /**
     * The end of the last run taken during this collect. Anything visited before it is skipped, so
     * overlapping runs are not recorded twice.
     */
    private long visitedEnd;
    private boolean needsSort;
    /**
     * The scratch buffers are allocated on the first sort and swap roles with the main arrays on
     * every merge pass.
     */
    private long[] scratchStarts;
    private long[] scratchEnds;
    private HighlightRole[] scratchRoles;
    /**
     * The two RangeSets are reused by every call and filled by editLog.collectRanges.
     */
    private final RangeSet visitRanges;
    /**
     * The forward cursor shared by roleAt() and nextBoundary().
     */
    private int lookupIndex;
    private final RangeSet initialRanges;
    final CodeEditor owner;

    TextRangeCollector(final CodeEditor owner) {
        this.owner = Objects.requireNonNull(owner);
        // Initial capacity is 64 runs; appendClipped() doubles it when the arrays are full.
        this.starts = new long[64];
        this.ends = new long[64];
        this.roles = new HighlightRole[64];
        this.visitRanges = new RangeSet();
        this.initialRanges = new RangeSet();
    }

    final void collect(final long rangeStart, final long rangeEnd) {
        count = 0;
        lookupIndex = 0;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        visitedEnd = 0L;
        needsSort = false;
        // These early returns leave count at 0, so later lookups give HighlightRole.NONE and
        // Long.MAX_VALUE.
        if (owner.highlightRevision < 0L || owner.highlights == HighlightSource.NONE
                || rangeEnd <= rangeStart
                || !owner.editLog.hasRanges(owner.highlightRevision)) {
            return;
        }
        final long frame = owner.editLog.currentKey();
        owner.editLog.collectRanges(rangeStart, rangeEnd,
                owner.highlightRevision, frame, initialRanges);
        // Each range from the edit log is handed to the highlight source, which calls visit() back
        // on this collector.
        for (int i = 0, total = initialRanges.size(); i < total; i++) {
            final long gapStart = initialRanges.startAt(i);
            final long gapEnd = initialRanges.endAt(i);
            owner.highlights.forEachRun(gapStart, gapEnd, this);
        }
        // The sort runs only when some append started before the run appended just before it.
        if (needsSort) {
            mergeSort();
        }
    }

    @Override
    public void visit(final long start, final long end, final HighlightRole role) {
        final HighlightRole assigned = Objects.requireNonNull(role, "role");
        // Only the part after the end of the previously visited run is taken.
        final long openerStart = Math.max(start, visitedEnd);
        // A run lying wholly before visitedEnd adds nothing; for example, [4,9) after a visitedEnd
        // of 10 is dropped.
        if (end <= openerStart) {
            return;
        }
        // visitedEnd only ever grows here, because end is greater than openerStart, which is at
        // least visitedEnd.
        visitedEnd = end;
        owner.editLog.collectRanges(openerStart, end,
                owner.highlightRevision, visitRanges);
        for (int i = 0, total = visitRanges.size(); i < total; i++) {
            appendClipped(visitRanges.startAt(i), visitRanges.endAt(i),
                    assigned);
        }
    }

    private void appendClipped(final long markStart, final long markEnd,
            final HighlightRole winner) {
        // With the range [10,20), the mark [5,12) becomes [10,12), and [20,25) is dropped because
        // it clips to an empty run.
        final long start = Math.max(markStart, rangeStart);
        final long end = Math.min(markEnd, rangeEnd);
        if (end <= start) {
            return;
        }
        if (count == starts.length) {
            // Capacity doubles, 64 to 128, and all three arrays grow together so they stay
            // parallel.
            final int capacity = starts.length * 2;
            starts = Arrays.copyOf(starts, capacity);
            ends = Arrays.copyOf(ends, capacity);
            roles = Arrays.copyOf(roles, capacity);
        }
        if (count > 0 && start < starts[count - 1]) {
            needsSort = true;
        }
        starts[count] = start;
        ends[count] = end;
        roles[count] = winner;
        count++;
    }

    /**
     * Merges neighbouring sorted blocks of width 1, 2, 4 and so on; a count of 5 takes three
     * passes.
     */
    private void mergeSort() {
        // The scratch arrays are sized to the main arrays' capacity, not to count, so they are
        // reallocated only after growth.
        if (scratchStarts == null || scratchStarts.length < count) {
            scratchStarts = new long[starts.length];
            scratchEnds = new long[starts.length];
            scratchRoles = new HighlightRole[starts.length];
        }
        for (int width = 1; width < count; width *= 2) {
            for (int left = 0; left < count; left += width * 2) {
                final int mid = Math.min(count, left + width);
                final int right = Math.min(count, mid + width);
                int i = left;
                int j = mid;
                for (int out = left; out < right; out++) {
                    // Stable: equal starts keep insertion order.
                    final int take = j == right || (i < mid
                            && starts[i] <= starts[j]) ? i++ : j++;
                    scratchStarts[out] = starts[take];
                    scratchEnds[out] = ends[take];
                    scratchRoles[out] = roles[take];
                }
            }
            // Swapping makes the merged output the main arrays without copying back, and the old
            // arrays become scratch for the next pass.
            final long[] tmp1 = starts;
            final long[] tmp2 = ends;
            final HighlightRole[] tmp3 = roles;
            starts = scratchStarts;
            ends = scratchEnds;
            roles = scratchRoles;
            scratchStarts = tmp1;
            scratchEnds = tmp2;
            scratchRoles = tmp3;
        }
    }

    final int size() {
        return count;
    }

    /**
     * Given the runs [2,5) and [8,10), column 3 gives the first run's role. Column 6 finds [8,10),
     * whose start is after 6, so the result is NONE.
     */
    final HighlightRole roleAt(final long column) {
        final int index = lookup(column);
        return index < count && starts[index] <= column
                ? roles[index] : HighlightRole.NONE;
    }

    /** Role of the run containing {@code column}, found by binary search;
     * independent of the forward {@link #lookup} cursor. */
    final HighlightRole roleContaining(final long column) {
        int lo = 0;
        int hi = count - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            if (ends[mid] <= column) {
                lo = mid + 1;
            } else if (starts[mid] <= column) {
                return roles[mid];
            } else {
                hi = mid - 1;
            }
        }
        return HighlightRole.NONE;
    }

    /**
     * Given the runs [2,5) and [8,10), column 3 gives 5, column 6 gives 8, and column 12 runs past
     * every run and gives Long.MAX_VALUE.
     */
    final long nextBoundary(final long column) {
        final int index = lookup(column);
        if (index >= count) {
            return Long.MAX_VALUE;
        }
        // Inside a run the boundary is its end; in a gap it is the next
        // run's start.
        return starts[index] <= column ? ends[index] : starts[index];
    }

    private int lookup(final long column) {
        // If the column moves back before the end of the previous run, the cursor restarts at 0.
        // For example, a cursor past [2,5) followed by a query for column 3 rescans from the
        // start.
        if (lookupIndex > 0 && ends[lookupIndex - 1] > column) {
            lookupIndex = 0;
        }
        while (lookupIndex < count && ends[lookupIndex] <= column) {
            lookupIndex++;
        }
        return lookupIndex;
    }


}
