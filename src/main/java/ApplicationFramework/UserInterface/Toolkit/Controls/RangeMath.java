/*
 * Adds an amount to a long value, or subtracts one from it, and clamps the result to the bounds of
 * a Range.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class RangeMath {
    private RangeMath() {
    }

    static long addClamped(Range range, long value, long amount) {
        long upper = Objects.requireNonNull(range, "range").maximum();
        if (value == upper) {
            return upper;
        }

        // The amount is compared unsigned with the gap to the maximum, so a negative amount counts
        // as huge and clamps. With maximum 10 and value 7, adding 5 gives 10 and adding 2 gives 9.
        if (Long.compareUnsigned(amount, upper - value) >= 0) {
            return upper;
        }
        return value + amount;
    }

    static long subtractClamped(Range range, long value, long amount) {
        long lower = Objects.requireNonNull(range, "range").minimum();
        if (value == lower) {
            return lower;
        }
        if (Long.compareUnsigned(amount, value - lower) >= 0) {
            return lower;
        }
        return value - amount;
    }
}
