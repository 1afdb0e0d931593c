package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/// Builder for [CodeHighlights].
///
/// Accepted inputs: [#addRun(long, long, HighlightRole)] appends each run, which must be valid, not start
/// before the previous run ends, and not overlap. [#build()] emits the immutable colouring once; further
/// appends or a second build raise [IllegalStateException].
public final class CodeHighlightsBuilder {

    /// Parallel position and role arrays that grow in lockstep as runs are appended.
    private long[] starts = new long[64];
    /**
     * All three arrays grow together in ensureCapacity, so any index is valid in each.
     */
    private long[] ends = new long[64];
    private byte[] roles = new byte[64];
    private int count;
    /// End offset of the last appended run. Runs must come in position order and must not overlap, so an
    /// append starts at or after this point.
    private long end;
    private boolean building = true;

    /// Creates an empty fluent-build session that accepts ordered highlight runs.
    CodeHighlightsBuilder() {
    }

    /// Adds one highlight run covering `[start, end)` with its semantic role.
    ///
    ///
    /// @param start inclusive highlight run start.
    /// @param end exclusive highlight run end.
    /// @param role highlighting role to apply.
    /// @return builder that accepts more highlight runs.
    public CodeHighlightsBuilder addRun(long start, long end, HighlightRole role) {
        checkNotBuilt();
        HighlightRole requiredRole = Objects.requireNonNull(role, "role");
        if (start < 0 || end < start)
            throw new IllegalArgumentException("invalid run [" + start + ", " + end + ")");
        // Adjacent runs are allowed, because a start equal to the previous end passes. An empty
        // run is still checked against this order.
        if (start < this.end)
            throw new IllegalArgumentException("runs must come in position order without overlapping");
        if (start == end) {
            // An empty run is a no-op. Do not take capacity, and do not advance the high-water mark.
            return this;
        }
        ensureCapacity(this.count + 1);
        this.starts[this.count] = start;
        this.ends[this.count] = end;
        // The ordinal is narrowed to a byte. CodeHighlights maps it back through its role table.
        this.roles[this.count] = (byte) requiredRole.getOrdinal();
        this.count++;
        this.end = end;
        return this;
    }

    /// Seals and returns the immutable colouring over trimmed copies of the run arrays.
    ///
    ///
    /// @return immutable colouring of the added runs.
    public CodeHighlights build() {
        checkNotBuilt();
        // The flag is cleared before copying, so this builder rejects every later call.
        building = false;
        long[] startsCopy = Arrays.copyOf(this.starts, this.count);
        long[] endsCopy = Arrays.copyOf(this.ends, this.count);
        byte[] rolesCopy = Arrays.copyOf(this.roles, this.count);
        return new CodeHighlights(startsCopy, endsCopy, rolesCopy, this.count);
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= this.starts.length)
            return;
        // Example: 64 grows to 97.
        int newLength = Math.max(minCapacity, this.starts.length + (this.starts.length >> 1) + 1);
        this.starts = Arrays.copyOf(this.starts, newLength);
        this.ends = Arrays.copyOf(this.ends, newLength);
        this.roles = Arrays.copyOf(this.roles, newLength);
    }

    private void checkNotBuilt() {
        if (!building)
            throw new IllegalStateException("code highlights builder has already built its colouring");
    }

}
