package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Objects;

/**
 * Accumulates a viewport's marks one bucket at a time.
 *
 * <p>A builder builds its marks once; any call after {@link #build()}
 * throws.
 */
public final class ScrollMarksBuilder {

    /** The span the buckets divide. */
    private final long span;

    /** ARGB per bucket, {@code 0} where no band was set. */
    private final int[] colours;

    /** The rank of each bucket's band. */
    private final byte[] ranks;

    /** The density of each bucket. */
    private final int[] densities;

    /** The buckets with a tick. */
    private final boolean[] ticks;

    /** The buckets with an edge mark. */
    private final boolean[] edgeMarks;

    /** The marks' colour, shared by every bucket. */
    private ArgbColor colour;

    /**
     * Set by build(). Every mutator checks it, so the arrays handed to the marks never change
     * afterwards.
     */
    private boolean built;

    ScrollMarksBuilder(long span, int buckets) {
        if (span <= 0) {
            throw new IllegalArgumentException("marks describe at least one item");
        }
        if (buckets <= 0 || buckets > ScrollMarks.MAX_BUCKETS) {
            throw new IllegalArgumentException(
                    "bucket count must lie between 1 and " + ScrollMarks.MAX_BUCKETS);
        }
        this.span = span;
        // The arrays start zeroed: no band, rank 0, density 0, no tick and no edge mark.
        this.colours = new int[buckets];
        this.ranks = new byte[buckets];
        this.densities = new int[buckets];
        this.ticks = new boolean[buckets];
        this.edgeMarks = new boolean[buckets];
    }

    /**
     * Set a bucket's band, replacing any band set before.
     *
     * @param index    the bucket
     * @param inColour the band; it must not be fully transparent
     * @param bandRank the band's rank, between 0 and 127
     */
    public ScrollMarksBuilder band(int index, ArgbColor inColour, int bandRank) {
        // Indices are not range-checked here. An out-of-range index throws from the array access.
        checkNotBuilt();
        Objects.requireNonNull(inColour, "colour");
        if (bandRank < 0 || bandRank > Byte.MAX_VALUE) {
            throw new IllegalArgumentException("a band's rank must lie between 0 and "
                    + Byte.MAX_VALUE);
        }
        int argb = inColour.argb();
        // Checked before writing, so a rejected call leaves the bucket as it was.
        if (inColour.alphaByte() == 0) {
            throw new IllegalArgumentException("a band's colour must show");
        }
        colours[index] = argb;
        // The range check above makes this cast lossless.
        ranks[index] = (byte) bandRank;
        return this;
    }

    /**
     * Set a bucket's density.
     */
    public ScrollMarksBuilder density(int index, int count) {
        checkNotBuilt();
        if (count < 0) {
            throw new IllegalArgumentException("a density must not be negative");
        }
        // Replaces the bucket's density rather than adding to it.
        densities[index] = count;
        return this;
    }

    /**
     * Put a tick in a bucket.
     */
    public ScrollMarksBuilder tick(int index) {
        checkNotBuilt();
        this.ticks[index] = true;
        return this;
    }

    /**
     * Put an edge mark in a bucket.
     */
    public ScrollMarksBuilder edgeMark(int index) {
        checkNotBuilt();
        edgeMarks[index] = true;
        return this;
    }

    /**
     * Set the marks' colour, shared by every bucket.
     */
    public ScrollMarksBuilder colour(ArgbColor inColour) {
        checkNotBuilt();
        // Without a call to this method, the marks' colour stays null.
        this.colour = Objects.requireNonNull(inColour, "colour");
        return this;
    }

    /**
     * Build the marks; the builder cannot be used afterwards.
     */
    public ScrollMarks build() {
        checkNotBuilt();
        // Marked before building so that the arrays, passed on uncopied, can no longer be written
        // through the builder.
        built = true;
        int maxDensity = 0;
        // Starts from zero, which densities never fall below, so a builder with no densities set
        // reports zero.
        for (int density : densities) {
            maxDensity = Math.max(maxDensity, density);
        }
        return new ScrollMarks(span, colours, ranks, densities, maxDensity, ticks, edgeMarks, colour);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("the builder has built its marks");
        }
    }
}
