package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** The cumulative offsets of a run of spans, filled from a starting cell. */
final class OffsetWindow {

    /** The factor by which a span may at most exceed its minimum size. */
    static final int MAX_GROWTH = 16;

    private int[] offsets = new int[1];
    private int count;

    /** A span's size: [size] scaled by [growth] percent and rounded, held between [padding] and MAX_GROWTH times it. */
    static int spanSize(int size, int padding, int growth) {
        // Long arithmetic keeps size * growth from overflowing. For example, size 30, growth 150
        // and padding 20 give (4500 + 50) / 100 = 45. Size 10 at 100 percent is raised to 20.
        return Math.toIntExact(Math.max(
                padding,
                Math.min((long) padding * MAX_GROWTH, (size * (long) growth + 50L) / 100L)));
    }

    /** The number of spans reaching back from [cell], at most [cap], whose summed size fits [available]. */
    static int countFitting(
            RowIndexResolver index, long cell, int padding, int growth, int cap, int available) {
        // Only cell + 1 cells exist at or before cell, so the scan never goes below index 0. For
        // example, cell 2 and cap 10 scan at most 3 cells.
        long span = Math.min(cap, cell + 1L);
        long extent = 0;
        int slot = 0;
        while (slot < span) {
            extent += spanSize(index.indexOf(cell - slot), padding, growth);
            // The span that overflows is not counted, so the result is 0 when even the first span
            // does not fit.
            if (extent > available) {
                break;
            }
            slot++;
        }
        return slot;
    }

    /** Fills from [origin] upward through at most [cap] cells before [total], while the filled extent is below [available]. */
    int fill(
            RowIndexResolver index, long origin, long total, int padding, int growth, int cap, int available) {
        // Holds count + 1 offsets. The array only grows, and offsets[0] is never written, so it
        // stays 0.
        if (offsets.length <= cap) {
            offsets = new int[cap + 1];
        }
        long offset = 0;
        int slot = 0;
        // Stops only after the extent reaches available, so the last span may overhang. For
        // example, available 50 with spans of 20 fills 3 spans with offsets 0, 20, 40 and 60.
        while (slot < cap && origin + slot < total && offset < available) {
            offset += spanSize(index.indexOf(origin + slot), padding, growth);
            // Throws ArithmeticException if the summed offset passes the int range.
            offsets[++slot] = Math.toIntExact(offset);
        }
        count = slot;
        return slot;
    }

    int count() {
        return count;
    }

    int offsetAt(int slot) {
        return offsets[slot];
    }

    int sizeAt(int slot) {
        // Valid only for slot below count.
        return offsets[slot + 1] - offsets[slot];
    }

    /**
     * Returns the live array. Entries past count may be left over from an earlier fill.
     */
    int[] offsets() {
        return offsets;
    }

    /** The first slot whose span still reaches past [offset], or the count when none does. */
    int firstEndingAfter(int offset) {
        int slot = 0;
        // A span that ends exactly at offset does not reach past it.
        while (slot < count && offsets[slot + 1] <= offset) {
            slot++;
        }
        return slot;
    }

    /** The slot whose span holds [offset], or `-1` when the offset lies outside the filled spans. */
    int indexContaining(int offset) {
        if (offset < 0) {
            return -1;
        }
        for (int slot = 0; slot < count; slot++) {
            if (offset < offsets[slot + 1]) {
                return slot;
            }
        }
        return -1;
    }
}
