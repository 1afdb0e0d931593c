package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/// Immutable record of a document's semantic colouring: a table of non-overlapping highlight runs in
/// position order, each carrying its position and its [HighlightRole] alongside that position. It is the
/// read-only form produced by [CodeHighlightsBuilder].
public final class CodeHighlights implements HighlightSource {

    /// Initial run capacity.
    private static final int INITIAL_CAPACITY = 64;

    /// Byte ordinal → role, the inverse of [HighlightRole#getOrdinal()] for read-side dispatch.
    private static final HighlightRole[] ROLES = HighlightRole.values();

    /// Parallel position and role arrays in one sorted order to support binary search and emission.
    private final long[] starts;
    /**
     * All three arrays share indexes, and only the first count entries are valid.
     */
    private final long[] ends;
    private final byte[] roles;
    private final int count;

    /// Binds already-built run tables to this immutable view.
    ///
    ///
    /// @param starts inclusive run starts in document order.
    /// @param ends exclusive run ends aligned to the same run indexes.
    /// @param roles compact semantic role ordinals aligned to the same run indexes.
    /// @param count number of valid runs shared by all supplied tables.
    CodeHighlights(long[] starts, long[] ends, byte[] roles, int count) {
        // The arrays are kept as given. The builder passes trimmed copies it no longer touches.
        this.starts = starts;
        this.ends = ends;
        this.roles = roles;
        this.count = count;
    }

    /// Fluent builder that records runs in position order.
    ///
    /// @return fluent builder that validates run inputs at the boundary.
    public static CodeHighlightsBuilder builder() {
        return new CodeHighlightsBuilder();
    }

    /// Returns the number of runs in the colouring.
    ///
    /// @return number of highlight runs stored in this colouring.
    public long getCount() {
        return count;
    }

    /// Streams the runs overlapping `[startOffset, endOffset)` with their roles. A run that ends at or
    /// before `startOffset` cannot intersect the query, so the binary search skips it.
    ///
    ///
    /// @param startOffset inclusive start offset of the query range within the document.
    /// @param endOffset exclusive end offset of the query range within the document.
    /// @param destination consumer receiving each overlapping run in document order.
    @Override
    public void forEachRun(long startOffset, long endOffset, HighlightVisitor destination) {
        HighlightVisitor destination0 = Objects.requireNonNull(destination, "destination");
        if (endOffset < startOffset)
            throw new IllegalArgumentException("end precedes start");
        // Starts ascend, so the first run starting at or past endOffset ends the walk. Example:
        // with runs [0,4) and [6,9) and the query [4,7), the search lands on index 1 and emits
        // [6,9).
        for (int index = firstRunEndingAfter(startOffset); index < count && starts[index] < endOffset; index++) {
            HighlightRole role = ROLES[roles[index]];
            destination0.visit(starts[index], ends[index], role);
        }
    }

    /// Index of the first run whose end is strictly past `target`. `ends` ascends because the
    /// runs are disjoint and ordered.
    private int firstRunEndingAfter(long target) {
        int low = 0;
        int high = count;
        while (low < high) {
            int mid = low + ((high - low) / 2);
            // A run ending exactly at target does not overlap it, hence the less-than-or-equal
            // test.
            if (ends[mid] <= target) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

}
