package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.util.Objects;

/**
 * The immutable value of a date selector: either empty or holding a date, so that "no date"
 * needs no null.
 */
public final class DateSelectorValue {
    /**
     * The only instance without a date, since of() rejects null.
     */
    private static final DateSelectorValue EMPTY = new DateSelectorValue(null);

    private final LocalDate date;

    private DateSelectorValue(LocalDate date) {
        this.date = date;
    }

    /** Returns the empty value. */
    public static DateSelectorValue empty() {
        return EMPTY;
    }

    /** Returns a value holding {@code date}, which must not be null. */
    public static DateSelectorValue of(LocalDate date) {
        // Rejecting null keeps EMPTY as the sole empty value.
        return new DateSelectorValue(Objects.requireNonNull(date, "date"));
    }

    /** Returns {@code true} when this value holds a date. */
    public boolean hasDate() {
        return date != null;
    }

    /**
     * Returns the held date; throws {@link IllegalStateException} when this value is empty.
     */
    public LocalDate getDate() {
        // Callers must check hasDate() first.
        if (date == null) {
            throw new IllegalStateException("an empty date-selector value has no date");
        }
        return date;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares dates only. Two empty values are equal, and so are two values holding
        // the same date.
        return (this == o) || ((o instanceof DateSelectorValue other) && Objects.equals(date, other.date));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(date);
    }

    @Override
    public String toString() {
        return (date == null) ? "DateSelectorValue.empty" : "DateSelectorValue[" + date + "]";
    }
}
