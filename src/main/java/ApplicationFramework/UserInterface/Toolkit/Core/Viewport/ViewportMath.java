package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * The geometry of a scroll rail's end corners and of scaling along a track.
 *
 * <p>A bar reserves a corner at each end of its rail for a gap and, where it
 * fits, an arrow button. These methods work out that corner's size, the
 * reserve and the track length that remain once the corners are taken out.
 */
public final class ViewportMath {

    /** The default gap between the end of a track and its arrow corner. */
    public static final int DEFAULT_GAP = 2;

    /** The smallest track still looking like a bar. */
    private static final int MIN_SPAN = 1;

    private ViewportMath() {
    }

    /**
     * The room an end arrow takes beyond the default gap: the arrow size, or
     * zero when no arrow fits.
     */
    public static int extraRoom(int span, int arrowSize) {
        return extraRoom(span, arrowSize, DEFAULT_GAP);
    }

    /**
     * {@link #extraRoom(int, int)} with an explicit gap.
     */
    public static int extraRoom(int span, int arrowSize, int gap) {
        return extraRoom(span, arrowSize, gap, true);
    }

    /**
     * {@link #extraRoom(int, int, int)} with {@code hasArrows} flagging an
     * arrowless rail: it contributes nothing.
     */
    public static int extraRoom(int span, int arrowSize, int gap, boolean hasArrows) {
        if (!hasArrows || arrowSize <= 0) {
            return 0;
        }
        // Widened to long so that gap plus arrow cannot overflow. Example with gap 2 and arrow 12:
        // a span of 29 leaves 1 after both corners and keeps the arrow, while 28 leaves 0 and
        // drops it.
        return fits(span, (long) gap + arrowSize) ? arrowSize : 0;
    }

    /**
     * The room an end corner takes from the rail with the default gap: the
     * gap plus the arrow where both fit, the gap alone where only it fits,
     * and zero otherwise.
     */
    public static int reservedSpace(int span, int arrowSize) {
        return reservedSpace(span, arrowSize, DEFAULT_GAP);
    }

    /**
     * {@link #reservedSpace(int, int)} with an explicit gap.
     */
    public static int reservedSpace(int span, int arrowSize, int gap) {
        return reservedSpace(span, arrowSize, gap, true);
    }

    /**
     * {@link #reservedSpace(int, int, int)} with {@code hasArrows} flagging
     * an arrowless rail: it takes the plain gap and withholds the arrow,
     * the gap surviving as long as it still fits.
     */
    public static int reservedSpace(int span, int arrowSize, int gap, boolean hasArrows) {
        int extra = extraRoom(span, arrowSize, gap, hasArrows);
        // Without the arrow, the gap is still tried alone. Example with gap 2 and arrow 12: span
        // 30 reserves 14, span 20 reserves 2, and span 4 reserves 0.
        return extra > 0 ? gap + extra : (fits(span, gap) ? gap : 0);
    }

    /**
     * The span left for the track once both end corners are reserved with
     * the default gap.
     */
    public static int remainingSpan(int span, int arrowSize) {
        return remainingSpan(span, arrowSize, DEFAULT_GAP);
    }

    /**
     * {@link #remainingSpan(int, int)} with an explicit gap.
     */
    public static int remainingSpan(int span, int arrowSize, int gap) {
        return remainingSpan(span, arrowSize, gap, true);
    }

    /**
     * {@link #remainingSpan(int, int, int)} with {@code hasArrows} flagging
     * an arrowless rail: it takes the plain gap and withholds the arrow,
     * the gap surviving as long as it still fits.
     */
    public static int remainingSpan(int span, int arrowSize, int gap, boolean hasArrows) {
        // Both ends lose the reserve, and the result is clamped at zero. Example: span 30, arrow
        // 12 and gap 2 leave 30 - 2 * 14 = 2.
        return Math.toIntExact(Math.max(0L,
                span - 2L * reservedSpace(span, arrowSize, gap, hasArrows)));
    }

    private static boolean fits(int span, long size) {
        // Both corners must fit and still leave at least MIN_SPAN. Long arithmetic keeps 2 * size
        // from overflowing.
        return span - 2L * size >= MIN_SPAN;
    }

    /**
     * {@code part} of {@code total} as an extent of {@code span}, rounded and
     * held between {@code minimum} and {@code span}.
     *
     * <p>The whole span when {@code span} is not positive or {@code part}
     * does not fall below {@code total}.
     */
    public static int clampedScale(int span, int minimum, long part, long total) {
        if (span <= 0 || total <= part) {
            return span;
        }
        // Reaching here means 0 < part < total, as multiplyDivide requires. Example: span 100,
        // minimum 10, part 5 and total 1000 scale to 0.5, which rounds up to 1 and is then raised
        // to 10.
        int scaled = part > 0 ? multiplyDivide(part, span, total) : 0;
        // The minimum is applied first, so a minimum above span still yields span.
        return Math.min(Math.max(scaled, minimum), span);
    }

    /**
     * {@code parts} of {@code total} as an extent of {@code span}, rounded.
     *
     * <p>The full span whenever {@code parts} reaches {@code total}, and zero
     * when any argument is not positive.
     */
    public static int scaleBy(int span, long parts, long total) {
        if (span <= 0 || total <= 0 || parts <= 0) {
            return 0;
        }
        // Here parts < total, as multiplyDivide requires. Example: span 200, parts 1 and total 3
        // give 66.67, rounded to 67.
        return parts >= total ? span : multiplyDivide(parts, span, total);
    }

    /**
     * {@code value} scaled by {@code part / whole}, rounded.
     *
     * <p>{@code value} itself when {@code part} reaches {@code whole}, and
     * zero when any argument is not positive. {@code value} is read as
     * unsigned while dividing, so the product never overflows.
     */
    public static long scaleProportion(int whole, int part, long value) {
        if (whole <= 0 || value <= 0 || part <= 0) {
            return 0;
        }
        if (part >= whole) {
            return value;
        }
        long scaledWhole = whole;
        // Divides before multiplying. The remainder and part are both below whole, so remainder *
        // part stays under 2^62. Example: whole 3, part 2 and value 10 give 3 * 2 + (1 * 2 + 1) /
        // 3 = 7.
        return Long.divideUnsigned(value, scaledWhole) * part
                + (Long.remainderUnsigned(value, scaledWhole) * part + scaledWhole / 2) / scaledWhole;
    }

    /** A thumb's length: {@link #clampedScale(int, int, long, long)}. */
    public static int thumbLength(int span, int minimum, long visible, long total) {
        return clampedScale(span, minimum, visible, total);
    }

    /** A thumb's offset within its travel: {@link #scaleBy(int, long, long)}. */
    public static int thumbOffset(int travel, long position, long maxPosition) {
        return scaleBy(travel, position, maxPosition);
    }

    /** The row under a pixel of a rail: {@link #scaleProportion(int, int, long)}. */
    public static long rowAt(int maxPixel, int pixel, long maxRow) {
        return scaleProportion(maxPixel, pixel, maxRow);
    }

    /**
     * {@code value * part / whole}, rounded to nearest, for {@code value}
     * below {@code whole}.
     *
     * <p>Binary long multiplication over the bits of {@code part}: the
     * running remainder is kept below {@code whole}, so no intermediate
     * product overflows.
     */
    private static int multiplyDivide(long value, int part, long whole) {
        // The result stays below part, so it fits an int.
        int quotient = 0;
        long remainder = 0L;
        // Bits 30 down to 0 cover every non-negative int part, most significant first.
        for (int bit = 30; bit >= 0; bit--) {
            int carry = 0;
            // Invariant: remainder < whole. Doubling carries one into the quotient when 2 *
            // remainder >= whole, tested without computing the sum.
            long headroom = whole - remainder;
            if (Long.compareUnsigned(remainder, headroom) >= 0) {
                remainder -= headroom;
                carry = 1;
            } else {
                remainder += remainder;
            }
            quotient = quotient * 2 + carry;
            if ((part & 1 << bit) != 0) {
                int addCarry = 0;
                // Adds value in the same way, carrying one when remainder + value >= whole. This
                // relies on value < whole.
                long valueHeadroom = whole - value;
                if (Long.compareUnsigned(remainder, valueHeadroom) >= 0) {
                    remainder -= valueHeadroom;
                    addCarry = 1;
                } else {
                    remainder += value;
                }
                quotient += addCarry;
            }
        }
        // Round half up: the remainder is at least half of whole.
        if (Long.compareUnsigned(remainder, whole - remainder) >= 0) {
            quotient++;
        }
        return quotient;
    }
}
