package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Builder for one contiguous fill-rectangle batch.
 *
 * <p>The builder reuses a matching previous batch until its first component mismatch. It then
 * allocates four primitive arrays for the exact entry count.</p>
 */
public final class FillRectBatchBuilder {
    private final ArgbColor color;
    private final int entryCapacity;
    private final FillRectBatchCache owner;
    private int[] xs;
    private int[] ys;
    private int[] widths;
    private int[] heights;
    /**
     * While non-null, every entry added so far equals the reused batch's entry at the same index,
     * and the four arrays stay null.
     */
    private FillRectBatch reused;
    private int count;
    private boolean closed;

    /**
     * Creates an uncached builder for one complete fill batch.
     *
     * @param entryCapacity exact number of rectangles that must be added
     * @param color shared batch fill colour
     */
    public FillRectBatchBuilder(int entryCapacity, ArgbColor color) {
        this(entryCapacity, color, null, null);
    }

    FillRectBatchBuilder(
            int entryCapacity,
            ArgbColor color,
            FillRectBatch reused,
            FillRectBatchCache owner
    ) {
        // A batch needs at least one rectangle. The capacity is also the exact count that build()
        // demands.
        if (entryCapacity <= 0) {
            throw new IllegalArgumentException("entryCapacity must be positive");
        }
        if (color == null) {
            throw new NullPointerException("color");
        }
        this.color = color;
        this.entryCapacity = entryCapacity;
        this.owner = owner;
        // Reuse is tried only when entry count and colour match. Otherwise fresh arrays are
        // allocated at once.
        if (canReuse(reused, entryCapacity, color)) {
            this.reused = reused;
        } else {
            allocate();
        }
    }

    /**
     * Adds one positioned fill rectangle in order.
     *
     * @param x x position, in pixels
     * @param y y position, in pixels
     * @param width non-negative width, in pixels
     * @param height non-negative height, in pixels
     */
    public void addEntry(int x, int y, int width, int height) {
        checkOpen();
        if (count >= entryCapacity) {
            throw new IllegalStateException("fill batch already contains its exact entry count");
        }
        if (width < 0) {
            throw new IllegalArgumentException("width must be non-negative");
        }
        if (height < 0) {
            throw new IllegalArgumentException("height must be non-negative");
        }
        // A matching entry only advances count. Nothing is written while the prefix keeps
        // matching.
        if (reused != null && matchesReused(x, y, width, height)) {
            ++count;
            return;
        }
        // On the first mismatch, the matched prefix is copied into fresh arrays before this entry
        // is written. With capacity 4 and entries 0 and 1 matching, entry 2 triggers a copy of 2
        // entries and is then written at index 2.
        if (reused != null) {
            copyFromReused();
        }
        xs[count] = x;
        ys[count] = y;
        widths[count] = width;
        heights[count] = height;
        ++count;
    }

    /**
     * Seals the batch and returns either the reused instance or one exact primitive-array view.
     *
     * @return built immutable batch
     */
    public FillRectBatch build() {
        checkOpen();
        if (count != entryCapacity) {
            throw new IllegalStateException("fill batch must contain its exact entry count");
        }
        // When every entry matched, the previous batch instance itself is returned.
        FillRectBatch result = reused;
        if (result == null) {
            result = new FillRectBatch(color, xs, ys, widths, heights);
        }
        // Dropping the arrays means the builder can never write into arrays now owned by the
        // returned batch.
        closed = true;
        reused = null;
        xs = null;
        ys = null;
        widths = null;
        heights = null;
        if (owner != null) {
            owner.store(result);
        }
        return result;
    }

    private boolean matchesReused(int x, int y, int width, int height) {
        // count is below entryCapacity here, which equals the reused batch's length, so the index
        // is in range.
        return reused.xs[count] == x
                && reused.ys[count] == y
                && reused.widths[count] == width
                && reused.heights[count] == height;
    }

    private void copyFromReused() {
        allocate();
        System.arraycopy(reused.xs, 0, xs, 0, count);
        System.arraycopy(reused.ys, 0, ys, 0, count);
        System.arraycopy(reused.widths, 0, widths, 0, count);
        System.arraycopy(reused.heights, 0, heights, 0, count);
        reused = null;
    }

    private void allocate() {
        xs = new int[entryCapacity];
        ys = new int[entryCapacity];
        widths = new int[entryCapacity];
        heights = new int[entryCapacity];
    }

    /**
     * Shared with the cache so that lookup and reuse apply the same rule.
     */
    static boolean canReuse(FillRectBatch candidate, int entryCapacity, ArgbColor color) {
        return candidate != null
                && candidate.entryCount() == entryCapacity
                && candidate.color.equals(color);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("fill batch builder is closed");
        }
    }
}
