/*
 * Splits an integer total across weighted entries so that each size stays within its minimum and
 * maximum, and writes prefix-sum offsets. Callers size the arrays with ensureCapacity, fill each
 * entry with setEntry, then call distribute. isOutOfRange checks a result against the same bounds.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;

/** Distributes an integer total across weighted entries, clamped to per-entry bounds. */
final class ProportionalDistributor {

    void ensureCapacity(int capacity) {
        // Larger arrays are allocated fresh without copying, so entries set before growth are lost
        // and must be set again.
        if (capacity <= this.weights.length) {
            return;
        }
        this.weights = new long[capacity];
        this.minimums = new int[capacity];
        this.maximums = new int[capacity];
        this.resolved = new boolean[capacity];
    }

    void setEntry(int index, long weight, int minimum, int maximum) {
        this.weights[index] = weight;
        this.minimums[index] = minimum;
        this.maximums[index] = maximum;
    }

    boolean isOutOfRange(int[] values, int count) {
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (value < this.minimums[index] || value > this.maximums[index]) return true;
        }
        return false;
    }

    void distribute(int[] offsets, int[] sizes, int count, int total) {
        Arrays.fill(this.resolved, 0, count, false);
        long assigned = 0L;
        boolean changed = true;
        // Each pass splits the budget left after clamped entries among the unresolved entries. Any
        // entry that clamps is resolved and triggers another pass, and each such pass resolves at
        // least one new entry, which ends the loop.
        while (changed) {
            changed = false;
            long weightSum = 0L;
            for (int index = 0; index < count; index++) {
                if (!this.resolved[index]) {
                    weightSum += this.weights[index];
                }
            }
            // With no unresolved weight left, the loop stops. If every weight is zero at the
            // start, sizes are left as they were.
            if (weightSum == 0L) break;
            final int budget = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, total - assigned));
            long runningWeight = 0L;
            int previousCumulative = 0;
            for (int index = 0; index < count; index++) {
                if (this.resolved[index]) continue;
                runningWeight += this.weights[index];
                // Sizes come from differences of cumulative scaled values, not per-entry rounding,
                // so rounding remainders carry forward instead of being dropped. For example, if
                // the first entry's share were 50 and its maximum 30, it is fixed at 30. The next
                // pass then splits 100 - 30 = 70 among the others.
                final int cumulative = VirtualTable.scaledFloor(runningWeight, budget, weightSum);
                final int delta = cumulative - previousCumulative;
                previousCumulative = cumulative;
                final int raised = Math.max(this.minimums[index], delta);
                final int clamped = Math.min(this.maximums[index], raised);
                sizes[index] = clamped;
                // A clamped entry keeps its size; the rest is redistributed in the next pass.
                if (clamped != delta) {
                    this.resolved[index] = true;
                    assigned += clamped;
                    changed = true;
                }
            }
        }
        long offset = 0L;
        for (int index = 0; index < count; index++) {
            // Offsets accumulate in a long and are capped at Integer.MAX_VALUE, so a very large
            // total cannot wrap into negative offsets.
            offsets[index] = (int) Math.min(Integer.MAX_VALUE, offset);
            offset += sizes[index];
        }
    }

    private long[] weights = new long[0];
    private int[] minimums = new int[0];
    private int[] maximums = new int[0];
    private boolean[] resolved = new boolean[0];
}
