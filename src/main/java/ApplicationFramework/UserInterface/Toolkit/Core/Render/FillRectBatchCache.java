package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Cache exposing only its most recently built immutable fill batch.
 */
public final class FillRectBatchCache {
    /**
     * Only the most recent cache-aware build is kept. Each build() replaces it, whether the batch
     * was reused or new.
     */
    private FillRectBatch cached;

    /**
     * Returns the cached batch only when its entry count and colour match exactly.
     *
     * @param entryCapacity required rectangle count
     * @param color required shared colour
     * @return exact reusable batch, or null
     */
    public FillRectBatch findCached(int entryCapacity, ArgbColor color) {
        if (entryCapacity <= 0) {
            throw new IllegalArgumentException("entryCapacity must be positive");
        }
        if (color == null) {
            throw new NullPointerException("color");
        }
        // This is the rule the builder applies, so a non-null result is what a builder with these
        // arguments would reuse.
        if (FillRectBatchBuilder.canReuse(cached, entryCapacity, color)) {
            return cached;
        }
        return null;
    }

    /**
     * Creates a builder that will retain its built batch in this cache.
     *
     * @param entryCapacity exact rectangle count
     * @param color shared batch colour
     * @return cache-aware builder
     */
    public FillRectBatchBuilder newBuilder(int entryCapacity, ArgbColor color) {
        // The cached batch is offered as a candidate. A mismatching one is ignored and the builder
        // allocates.
        return new FillRectBatchBuilder(entryCapacity, color, cached, this);
    }

    final void store(FillRectBatch batch) {
        cached = batch;
    }
}
