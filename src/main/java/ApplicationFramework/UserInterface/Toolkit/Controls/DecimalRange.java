package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/// The closed range of a decimal stepper, with a fixed number of decimal places. Values are
/// rounded half up to those places; stepping and semantics work on the scaled longs
/// (value times ten to the places) that {@link #toScaledLong} gives.
public final class DecimalRange {
    private final int decimalPlaces;
    private final BigDecimal minimum;
    private final BigDecimal maximum;

    /// Creates the range; the bounds are rounded to {@code decimalPlaces}.
    ///
    /// @throws IllegalArgumentException for negative places, or a minimum above the maximum
    public DecimalRange(final int decimalPlaces, final BigDecimal minimum, final BigDecimal maximum) {
        if (decimalPlaces < 0) {
            throw new IllegalArgumentException("decimal places must not be negative: " + decimalPlaces);
        }
        this.decimalPlaces = decimalPlaces;
        this.minimum = Objects.requireNonNull(minimum, "minimum").setScale(decimalPlaces, RoundingMode.HALF_UP);
        this.maximum = Objects.requireNonNull(maximum, "maximum").setScale(decimalPlaces, RoundingMode.HALF_UP);
        if (this.minimum.compareTo(this.maximum) > 0) {
            throw new IllegalArgumentException("minimum " + minimum + " exceeds maximum " + maximum);
        }
        // Both bounds must fit the scaled long form.
        toScaledLong(this.minimum);
        toScaledLong(this.maximum);
    }

    public BigDecimal minimum() {
        return minimum;
    }

    public BigDecimal maximum() {
        return maximum;
    }

    public int decimalPlaces() {
        return decimalPlaces;
    }

    /// The range in scaled long units.
    public IntegerRange toIntegerRange() {
        return new IntegerRange(toScaledLong(minimum), toScaledLong(maximum));
    }

    /// {@code value} rounded half up to the range's decimal places.
    public BigDecimal normalize(final BigDecimal value) {
        return Objects.requireNonNull(value, "value").setScale(decimalPlaces, RoundingMode.HALF_UP);
    }

    /// {@code value} rounded, then moved to the nearer bound if it lies outside.
    public BigDecimal clamp(final BigDecimal value) {
        final BigDecimal rounded = normalize(value);
        if (rounded.compareTo(minimum) < 0) {
            return minimum;
        }
        return rounded.compareTo(maximum) > 0 ? maximum : rounded;
    }

    /// @throws ArithmeticException when the scaled value leaves the long range
    public long toScaledLong(final BigDecimal value) {
        return normalize(value).unscaledValue().longValueExact();
    }

    /// The decimal a scaled long stands for.
    public BigDecimal fromLong(final long scaled) {
        return BigDecimal.valueOf(scaled, decimalPlaces);
    }

    /// @throws IllegalArgumentException when the rounded {@code value} lies outside the range
    public void validate(final BigDecimal value, final String name) {
        final BigDecimal rounded = normalize(Objects.requireNonNull(value, name));
        if (rounded.compareTo(minimum) < 0 || rounded.compareTo(maximum) > 0) {
            throw new IllegalArgumentException(name + " " + value + " is outside [" + minimum + ", " + maximum + "]");
        }
    }

    /// @throws IllegalArgumentException when {@code step} is not positive once rounded
    public void validateStep(final BigDecimal step, final String name) {
        if (normalize(Objects.requireNonNull(step, name)).signum() <= 0) {
            throw new IllegalArgumentException(name + " must be positive at " + decimalPlaces + " decimal places: " + step);
        }
    }
}
