package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The closed range of values a stepper walks through. Stepping stops at the ends instead of
 * overflowing.
 *
 * @param minimum the smallest value
 * @param maximum the largest value
 */
public record IntegerRange(long minimum, long maximum) {

    public IntegerRange {
        if (minimum > maximum) {
            throw new IllegalArgumentException("minimum " + minimum + " exceeds maximum " + maximum);
        }
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public boolean contains(long value) {
        return value >= minimum && value <= maximum;
    }

    /** The nearest value of the range. */
    public long clamp(long value) {
        return Math.clamp(value, minimum, maximum);
    }

    /**
     * @throws IllegalArgumentException when {@code value} lies outside the range
     */
    public void checkValue(long value, String name) {
        if (!contains(value)) {
            throw new IllegalArgumentException(
                    name + " " + value + " is outside [" + minimum + ", " + maximum + "]");
        }
    }

    /**
     * @throws IllegalArgumentException when {@code step} is not positive
     */
    public void checkStep(long step, String name) {
        if (step <= 0) {
            throw new IllegalArgumentException(name + " must be positive: " + step);
        }
    }

    /** {@code value} plus {@code step}, stopping at the maximum. */
    public long stepUp(long value, long step) {
        return value > maximum - step ? maximum : clamp(value + step);
    }

    /** {@code value} minus {@code step}, stopping at the minimum. */
    public long stepDown(long value, long step) {
        return value < minimum + step ? minimum : clamp(value - step);
    }

    /** The same as {@link #stepUp}. */
    public long increment(long value, long step) {
        return stepUp(value, step);
    }

    /** The same as {@link #stepDown}. */
    public long decrement(long value, long step) {
        return stepDown(value, step);
    }
}
