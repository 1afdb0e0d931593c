package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;

/// Collects half-open intervals, in order of their starts, and freezes them into a [RangeIndex].
final class RangeBuilder {

    private long[] starts = new long[16];
    private long[] ends = new long[16];
    private int count;

    RangeBuilder() {
    }

    /// Records one interval and returns its index.
    int add(final long start, final long end) {
        // Starts may not be negative, but an empty interval whose end equals its start is allowed.
        if (start < 0 || end < start) {
            throw new IllegalArgumentException("invalid range [" + start + ", " + end + ")");
        }
        // Equal starts are accepted, and only a decrease throws.
        if (count > 0 && start < starts[count - 1]) {
            throw new IllegalArgumentException("ranges must come in order of their starts");
        }
        if (count == starts.length) {
            final var grown = starts.length + (starts.length >> 1) + 1;
            starts = Arrays.copyOf(starts, grown);
            ends = Arrays.copyOf(ends, grown);
        }
        starts[count] = start;
        ends[count] = end;
        // The index is returned before incrementing, so the first interval gets 0.
        return count++;
    }

    /// Returns how many intervals have been recorded so far.
    int size() {
        return count;
    }

    /// Freezes the recorded intervals into one [RangeIndex].
    RangeIndex build() {
        return new RangeIndex(Arrays.copyOf(starts, count), Arrays.copyOf(ends, count), count);
    }
}
