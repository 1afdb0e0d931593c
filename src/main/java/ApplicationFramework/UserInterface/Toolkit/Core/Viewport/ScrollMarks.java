package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Objects;

/**
 * A viewport's marks along its scroll bar, bucketed.
 *
 * <p>The bar's span is cut into at most {@link #MAX_BUCKETS} buckets, and
 * each bucket holds a band colour with its rank, a density, a tick and an
 * edge mark. One colour belongs to the whole set.
 *
 * <p>Immutable and constructed through {@link ScrollMarksBuilder}; the empty
 * marks are the {@linkplain #empty() singleton}.
 */
public final class ScrollMarks {

    /**
     * The most buckets a bar is ever cut into.
     */
    public static final int MAX_BUCKETS = 4096;

    /**
     * The bits {@code offset} and {@code span} are shifted right by when their
     * product with the bucket count would overflow.
     */
    private static final int BUCKET_SHIFT = 12;

    /** The colour of a bucket without a band. */
    private static final int NO_COLOUR = 0;

    /** The sole marks of a viewport with nothing to show. */
    private static final ScrollMarks EMPTY =
            new ScrollMarks(0, new int[0], new byte[0], new int[0], 0,
                    new boolean[0], new boolean[0], null);

    /** The span the buckets divide. */
    private final long span;

    /** ARGB per bucket, or {@code 0} where the bucket has no band. */
    private final int[] colours;

    /** The rank of each bucket's band. */
    private final byte[] ranks;

    /** The density of each bucket. */
    private final int[] densities;

    /** The largest of {@link #densities}. */
    private final int maxDensity;

    /** The buckets holding a tick. */
    private final boolean[] ticks;

    /** The buckets holding an edge mark. */
    private final boolean[] edgeMarks;

    /** The marks' colour, or {@code null} where none was given. */
    private final ArgbColor colour;

    /**
     * Stores the arrays as given, without copying. The builder stops writing to them once it has
     * built, and the with methods pass clones. Every array holds one entry per bucket.
     */
    ScrollMarks(long span, int[] colours, byte[] ranks, int[] densities, int maxDensity,
                boolean[] ticks, boolean[] edgeMarks, ArgbColor colour) {
        this.span = span;
        this.colours = colours;
        this.ranks = ranks;
        this.densities = densities;
        this.maxDensity = maxDensity;
        this.ticks = ticks;
        this.edgeMarks = edgeMarks;
        this.colour = colour;
    }

    /**
     * The marks of a bar with nothing to show.
     */
    public static ScrollMarks empty() {
        // The only marks with no buckets and span zero. A builder cannot produce them, since it
        // demands at least one item.
        return EMPTY;
    }

    /** {@link #empty()} under another name. */
    public static ScrollMarks none() {
        return empty();
    }

    /**
     * A builder for marks bucketing {@code span} items into {@code buckets}
     * buckets.
     *
     * @throws IllegalArgumentException if there is no item to mark, or
     *                                  {@code buckets} is outside
     *                                  [1, {@link #MAX_BUCKETS}]
     */
    public static ScrollMarksBuilder builder(long span, int buckets) {
        // The arguments are checked in the builder's constructor.
        return new ScrollMarksBuilder(span, buckets);
    }

    /**
     * Whether there are no buckets.
     */
    public boolean isEmpty() {
        return colours.length == 0;
    }

    /**
     * The span the buckets divide.
     */
    public long getSpan() {
        return span;
    }

    /**
     * The number of buckets the bar is cut into.
     */
    public int bucketCount() {
        return colours.length;
    }

    /**
     * Whether the bucket has a band.
     *
     * @param index the bucket, from zero to {@linkplain #bucketCount() count}
     *              less one
     */
    public boolean hasColour(int index) {
        // The builder rejects fully transparent band colours, leaving 0 to mean no band.
        return colours[index] != NO_COLOUR;
    }

    /**
     * The bucket's band colour in ARGB, or {@code 0} where it has none.
     *
     * @param index as for {@link #hasColour(int)}
     */
    public int colourAt(int index) {
        return colours[index];
    }

    /**
     * The rank of the bucket's band. Meaningful only where
     * {@link #hasColour(int)}.
     *
     * @param index as for {@link #hasColour(int)}
     */
    public int rankAt(int index) {
        // Between 0 and 127 for a band set through the builder, and 0 for a bucket without one.
        return ranks[index];
    }

    /**
     * The bucket's density.
     *
     * @param index as for {@link #hasColour(int)}
     */
    public int densityAt(int index) {
        return densities[index];
    }

    /**
     * The largest {@link #densityAt(int) density} of any bucket, or zero.
     */
    public int getMaxDensity() {
        return maxDensity;
    }

    /**
     * Whether the bucket holds a tick.
     *
     * @param index as for {@link #hasColour(int)}
     */
    public boolean hasTick(int index) {
        return ticks[index];
    }

    /**
     * Whether the bucket holds an edge mark.
     *
     * @param index as for {@link #hasColour(int)}
     */
    public boolean hasEdgeMark(int index) {
        return edgeMarks[index];
    }

    /**
     * The marks' colour, or {@code null} where none was given.
     */
    public ArgbColor getColour() {
        return colour;
    }

    // The accessors below under the names the track painters use.

    public int getBucketCount() {
        return bucketCount();
    }

    public boolean hasColor(int index) {
        return hasColour(index);
    }

    public int getColor(int index) {
        return colourAt(index);
    }

    public int getPriority(int index) {
        return rankAt(index);
    }

    public int getWeight(int index) {
        return densityAt(index);
    }

    /** The {@linkplain #getMaxDensity() largest density}: zero when no bucket has any. */
    public int getTotalWeight() {
        return getMaxDensity();
    }

    public boolean isFlagged(int index) {
        return hasTick(index);
    }

    public boolean isEdgeMarked(int index) {
        return hasEdgeMark(index);
    }

    public ArgbColor getEdgeColor() {
        return getColour();
    }

    /**
     * The bucket an item at {@code offset} falls in when {@code span} items
     * are cut into {@code buckets} buckets. Where the product would overflow,
     * both operands are first shifted right by {@link #BUCKET_SHIFT} bits.
     *
     * @param offset  the item, in [0, {@code span})
     * @param span    the span the buckets divide
     * @param buckets the bucket count
     */
    public static int bucketIndex(long offset, long span, int buckets) {
        // Arguments are checked first, so an invalid span is reported before the offset.
        if (span <= 0 || buckets <= 0 || buckets > MAX_BUCKETS) {
            throw new IllegalArgumentException(
                    "a bucket needs items and between 1 and " + MAX_BUCKETS + " buckets");
        }
        if (offset < 0 || offset >= span) {
            throw new IndexOutOfBoundsException("item index: " + offset);
        }
        long scaledOffset = offset;
        long scaledSpan = span;
        // Buckets are at most 4096, which is 2^12, so shifting both by 12 bits makes scaledSpan *
        // buckets fit in a long. Span here exceeds 2^51, so scaledSpan stays positive.
        if (scaledSpan > Long.MAX_VALUE / buckets) {
            scaledOffset >>= BUCKET_SHIFT;
            scaledSpan >>= BUCKET_SHIFT;
        }
        // After shifting, offset and span can round to the same value and give buckets; the
        // minimum caps that at the last bucket. Example: offset 50, span 100 and 10 buckets give
        // bucket 5.
        return Math.toIntExact(Math.min(scaledOffset * buckets / scaledSpan, buckets - 1));
    }

    /**
     * A copy of these marks with their ticks replaced.
     */
    public ScrollMarks withTicks(boolean[] newTicks) {
        boolean[] checked = checkedCopy(newTicks, "newTicks");
        // Only the ticks are copied. Every other array is shared with these marks.
        return new ScrollMarks(span, colours, ranks, densities, maxDensity, checked, edgeMarks, colour);
    }

    /**
     * A copy of these marks with their edge marks and colour replaced.
     */
    public ScrollMarks withEdgeMarks(boolean[] newEdgeMarks, ArgbColor inColour) {
        boolean[] checked = checkedCopy(newEdgeMarks, "newEdgeMarks");
        // A null colour is kept as given and leaves the copy without a colour.
        return new ScrollMarks(span, colours, ranks, densities, maxDensity, ticks, checked, inColour);
    }

    private boolean[] checkedCopy(boolean[] flags, String name) {
        Objects.requireNonNull(flags, name);
        // For the empty marks, only a zero-length array passes.
        if (flags.length != colours.length) {
            throw new IllegalArgumentException(name + " must hold one flag per bucket: "
                    + flags.length + " for " + colours.length);
        }
        // Cloned so that later writes by the caller do not reach the marks.
        return flags.clone();
    }
}
