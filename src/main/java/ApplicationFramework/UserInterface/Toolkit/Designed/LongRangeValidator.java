package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;
import java.util.Optional;

/// Validates that a long value lies within [lowerBound, upperBound].
final class LongRangeValidator
    implements FieldCheck<Long>
{
    private final long lowerBound;
    private final long upperBound;
    private final Optional<FieldProblem> violationMessage;

    /// Constructs a validator for the given inclusive range.
    /// @throws IllegalArgumentException if lowerBound is greater than upperBound.
    LongRangeValidator(long lowerBound, long upperBound, CharSequence violationMessage)
    {
        // Equal bounds are allowed and accept exactly that one value.
        if(lowerBound > upperBound)
        {
            throw new IllegalArgumentException(
                "range minimum " + lowerBound + " is above its maximum " + upperBound);
        }

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        // One FieldProblem is built here and returned for every out-of-range value.
        this.violationMessage =
            Optional.of(FieldProblem.error(violationMessage));
    }

    /// Returns the violation issue if the value is outside the range, or
    /// Optional.empty() if the value is within range.
    @Override
    public Optional<FieldProblem> check(Long value)
    {
        // A null value throws NullPointerException instead of counting as out of range.
        Objects.requireNonNull(value, "value");
        // Both bounds are inclusive. For the range 0 to 5, 0 and 5 pass and 6 fails.
        if(value >= lowerBound && value <= upperBound)
        {
            return Optional.empty();
        }
        return violationMessage;
    }
}
