package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The closed value domain {@code minimum..maximum} of a slider.
 */
public record Range(long minimum, long maximum) {

    public Range {
        if (minimum > maximum) {
            throw new IllegalArgumentException("minimum must not exceed maximum");
        }
    }

    public long min() {
        return minimum;
    }

    public long max() {
        return maximum;
    }

    public boolean contains(long value) {
        return value >= minimum && value <= maximum;
    }

    /**
     * Checks that {@code value} lies in the range.
     *
     * @throws IllegalArgumentException naming {@code name} when it does not
     */
    public long requireContains(long value, String name) {
        if (!contains(value)) {
            throw new IllegalArgumentException(
                    name + " " + value + " is outside " + minimum + ".." + maximum);
        }
        return value;
    }

    public long checkValue(long value, String name) {
        return requireContains(value, name);
    }

    /**
     * Checks that {@code step} is a positive change.
     *
     * @throws IllegalArgumentException naming {@code name} when it is not
     */
    public long requireStep(long step, String name) {
        if (step <= 0) {
            throw new IllegalArgumentException(name + " must be positive: " + step);
        }
        return step;
    }

    public long checkStep(long step, String name) {
        return requireStep(step, name);
    }
}
