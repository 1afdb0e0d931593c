/*
 * Immutable size constraint made of a non-negative minimum and an optional maximum, built through
 * the static factories and applied by resolve, which clamps a preferred size into the range. Many
 * accessors are aliases: value and size return the minimum, max maps an unbounded range to
 * Integer.MAX_VALUE, and clamp is resolve.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Geometry;

import java.util.OptionalInt;

public final class SizeRange {
    private final int minimum;
    private final int maximum;
    private final boolean bounded;

    /**
     * Rejects a negative minimum, and for a bounded range a maximum below the minimum; the maximum
     * is not checked when the range is unbounded.
     */
    private SizeRange(int minimum, int maximum, boolean bounded) {
        if (minimum < 0) {
            throw new IllegalArgumentException("minimum must be non-negative");
        } else if (bounded && maximum < minimum) {
            throw new IllegalArgumentException("maximum must be at least minimum");
        } else {
            this.minimum = minimum;
            this.maximum = maximum;
            this.bounded = bounded;
        }
    }

    public static SizeRange unbounded() {
        return atLeast(0);
    }

    /**
     * Stores 0 as the unused maximum, so unbounded ranges with the same minimum compare equal and
     * hash alike.
     */
    public static SizeRange atLeast(int minimum) {
        return new SizeRange(minimum, 0, false);
    }

    /**
     * Also fixes the minimum at 0, so a negative maximum fails the maximum-below-minimum check.
     */
    public static SizeRange atMost(int maximum) {
        return between(0, maximum);
    }

    public static SizeRange upTo(int maximum) {
        return atMost(maximum);
    }

    public static SizeRange between(int minimum, int maximum) {
        return new SizeRange(minimum, maximum, true);
    }

    public static SizeRange exactly(int size) {
        return between(size, size);
    }

    public int getMinimum() {
        return this.minimum;
    }

    public int minimum() {
        return getMinimum();
    }

    /** The minimum, which a fixed range also holds as its maximum. */
    public int value() {
        return getMinimum();
    }

    public int size() {
        return getMinimum();
    }

    public OptionalInt getMaximum() {
        return !this.bounded ? OptionalInt.empty() : OptionalInt.of(this.maximum);
    }

    /** The maximum, or {@link Integer#MAX_VALUE} while unbounded. */
    public int max() {
        return getMaximum().orElse(Integer.MAX_VALUE);
    }

    public OptionalInt maximum() {
        return getMaximum();
    }

    public OptionalInt upperBound() {
        return getMaximum();
    }

    public boolean isBounded() {
        return this.bounded;
    }

    public boolean isFixed() {
        return this.bounded && this.minimum == this.maximum;
    }

    public boolean isExact() {
        return isFixed();
    }

    /**
     * Raises preferred to the minimum and, if the range is bounded, lowers it to the maximum:
     * between(10, 20) gives 10 for 5 and 20 for 25. A negative preferred throws.
     */
    public int resolve(long preferred) {
        if (preferred < 0L) {
            throw new IllegalArgumentException("preferred must be non-negative");
        } else {
            long resolved = Math.max(preferred, (long)this.minimum);
            if (this.bounded) {
                resolved = Math.min(resolved, (long)this.maximum);
            }

            // An unbounded range can leave a value beyond int range, such as 3000000000 for
            // atLeast(0), so the value is capped at Integer.MAX_VALUE before the exact conversion.
            return Math.toIntExact(Math.min(resolved, 2147483647L));
        }
    }

    public int clamp(long preferred) {
        return resolve(preferred);
    }

    /**
     * Inclusive at both ends; an unbounded range accepts any value at or above the minimum.
     */
    public boolean contains(int value) {
        if (value < this.minimum) {
            return false;
        } else {
            return !this.bounded || value <= this.maximum;
        }
    }

    public boolean equals(Object other) {
        if (!(other instanceof SizeRange)) {
            return false;
        } else {
            SizeRange range = (SizeRange)other;
            return this.minimum == range.minimum && this.maximum == range.maximum && this.bounded == range.bounded;
        }
    }

    public int hashCode() {
        return 31 * (31 * Integer.hashCode(this.minimum) + Integer.hashCode(this.maximum)) + Boolean.hashCode(this.bounded);
    }

    public String toString() {
        return !this.bounded ? "[" + this.minimum + ", unbounded]" : "[" + this.minimum + ", " + this.maximum + "]";
    }
}
