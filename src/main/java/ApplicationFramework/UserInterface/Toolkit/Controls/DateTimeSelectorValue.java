package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * The immutable value of a date-time selector: either empty or holding a date and time, so
 * that "no value" needs no null.
 */
public final class DateTimeSelectorValue {
    /**
     * The only instance without a date-time, since of() rejects null.
     */
    private static final DateTimeSelectorValue EMPTY = new DateTimeSelectorValue(null);

    private final LocalDateTime dateTime;

    private DateTimeSelectorValue(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    /** Returns the empty value. */
    public static DateTimeSelectorValue empty() {
        return EMPTY;
    }

    /** Returns a value holding {@code dateTime}, which must not be null. */
    public static DateTimeSelectorValue of(LocalDateTime dateTime) {
        // Rejecting null keeps EMPTY as the sole empty value.
        return new DateTimeSelectorValue(Objects.requireNonNull(dateTime, "dateTime"));
    }

    /** Returns {@code true} when this value holds a date and time. */
    public boolean hasDateTime() {
        return dateTime != null;
    }

    /**
     * Returns the held date and time; throws {@link IllegalStateException} when this value is
     * empty.
     */
    public LocalDateTime getDateTime() {
        // Callers must check hasDateTime() first.
        if (dateTime == null) {
            throw new IllegalStateException("an empty date-time-selector value has no date and time");
        }
        return dateTime;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares date-times only. Two empty values are equal, and so are two values
        // holding the same date-time.
        return (this == o)
                || ((o instanceof DateTimeSelectorValue other) && Objects.equals(dateTime, other.dateTime));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dateTime);
    }

    @Override
    public String toString() {
        // The empty value prints a fixed name rather than a null date-time.
        return (dateTime == null)
                ? "DateTimeSelectorValue.empty" : "DateTimeSelectorValue[" + dateTime + "]";
    }
}
