package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.util.Objects;

/**
 * An inclusive range of dates that a date control accepts. An empty date
 * value always lies within the range.
 */
public final class DateRange {

    private static final DateRange UNBOUNDED = new DateRange(LocalDate.MIN, LocalDate.MAX);

    private final LocalDate start;
    private final LocalDate end;

    private DateRange(LocalDate start, LocalDate end) {
        this.start = Objects.requireNonNull(start, "start");
        this.end = Objects.requireNonNull(end, "end");
        if (start.isAfter(end)) {
            throw new IllegalArgumentException("range start " + start + " is after its end " + end);
        }
    }

    /** Returns the range of every date {@link LocalDate} can hold. */
    public static DateRange unbounded() {
        return UNBOUNDED;
    }

    /** Returns the range a control gets when none is given: every date. */
    public static DateRange defaultRange() {
        return unbounded();
    }

    /** Returns the first date of the range. */
    public LocalDate getStart() {
        return start;
    }

    public LocalDate start() {
        return getStart();
    }

    public LocalDate minDate() {
        return getStart();
    }

    public LocalDate getMinimum() {
        return getStart();
    }

    /** Returns the last date of the range. */
    public LocalDate getEnd() {
        return end;
    }

    public LocalDate end() {
        return getEnd();
    }

    public LocalDate maxDate() {
        return getEnd();
    }

    public LocalDate getMaximum() {
        return getEnd();
    }

    /** Tells whether the date lies within the range. */
    public boolean contains(LocalDate date) {
        return !date.isBefore(start) && !date.isAfter(end);
    }

    /** Tells whether the value is empty or its date lies within the range. */
    public boolean contains(DateSelectorValue value) {
        return !value.hasDate() || contains(value.getDate());
    }

    public boolean accepts(DateSelectorValue value) {
        return contains(value);
    }

    /**
     * Returns the date when it lies within the range.
     *
     * @throws NullPointerException when the date is null
     * @throws IllegalArgumentException when the date lies outside the range
     */
    public LocalDate requireDate(LocalDate date, String name) {
        Objects.requireNonNull(date, name);
        if (!contains(date)) {
            throw new IllegalArgumentException(name + " " + date + " is outside " + this);
        }
        return date;
    }

    public LocalDate requireInRange(LocalDate date, String name) {
        return requireDate(date, name);
    }

    public LocalDate checkDate(LocalDate date, String name) {
        return requireDate(date, name);
    }

    public LocalDate requireContains(LocalDate date, String name) {
        return requireDate(date, name);
    }

    /**
     * Returns the value when it is empty or its date lies within the range.
     *
     * @throws NullPointerException when the value is null
     * @throws IllegalArgumentException when the date lies outside the range
     */
    public DateSelectorValue requireValue(DateSelectorValue value, String name) {
        Objects.requireNonNull(value, name);
        if (!contains(value)) {
            throw new IllegalArgumentException(name + " " + value + " is outside " + this);
        }
        return value;
    }

    public DateSelectorValue checkValue(DateSelectorValue value, String name) {
        return requireValue(value, name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateRange other && start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public int hashCode() {
        return start.hashCode() * 31 + end.hashCode();
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + "]";
    }
}
