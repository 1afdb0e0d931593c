package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Objects;

/**
 * A date known to day, month or year precision, stored as an anchor date
 * together with its precision, or empty.
 */
public final class PartialDate {

    /**
     * The shared empty value has neither date nor precision, so every accessor that needs one of
     * them throws.
     */
    private static final PartialDate EMPTY = new PartialDate(null, null);

    private final LocalDate date;
    private final DatePrecision precision;


    private PartialDate(LocalDate date, DatePrecision precision) {
        this.date = date;
        this.precision = precision;
    }


    public static PartialDate empty() {
        return EMPTY;
    }

    /** An exact day. */
    public static PartialDate ofDate(LocalDate date) {
        LocalDate date2 = Objects.requireNonNull(date, "date");
        return new PartialDate(date2, DatePrecision.EXACT_DAY);
    }

    /** A year and month, anchored on the first day of the month. */
    public static PartialDate ofMonth(YearMonth month) {
        // A null month fails with the message "yearMonth", not "month".
        LocalDate date = Objects.requireNonNull(month, "yearMonth")
                .atDay(1);
        return new PartialDate(date, DatePrecision.YEAR_MONTH);
    }

    /** A year, anchored on January 1. */
    public static PartialDate ofYear(int year) {
        // A year outside the range LocalDate supports throws here.
        LocalDate date = LocalDate.of(year, 1, 1);
        return new PartialDate(date, DatePrecision.YEAR);
    }

    /** A date at the given precision, anchored on the start of its period. */
    public static PartialDate of(LocalDate anchorDate, DatePrecision precision) {
        LocalDate date = Objects.requireNonNull(anchorDate, "anchorDate");
        DatePrecision checkedPrecision = Objects.requireNonNull(precision, "precision");
        // The anchor is moved to the start of its period, so two days in one month at month
        // precision produce equal values.
        LocalDate start = checkedPrecision.getStart(date);
        return new PartialDate(start, checkedPrecision);
    }

    /** An exact day from a selector value, or empty if it has no date. */
    public static PartialDate ofValue(DateSelectorValue value) {
        DateSelectorValue value2 = Objects.requireNonNull(value, "value");
        if (!value2.hasDate()) {
            return EMPTY;
        }
        return ofDate(value2.getDate());
    }


    public boolean hasDate() {
        return date != null;
    }

    public DatePrecision getPrecision() {
        if (precision == null) {
            throw new IllegalStateException(
                    "an empty partial-date value has no precision");
        }
        return precision;
    }

    /** The first day of the period this value covers. */
    public LocalDate getEarliest() {
        // The stored date already sits at the period start, so this relies on getStart returning
        // the same day for it.
        return getPrecision().getStart(date);
    }

    /** The last day of the period this value covers. */
    public LocalDate getLatest() {
        return getPrecision().getEnd(date);
    }

    public int getYear() {
        return requireDate().getYear();
    }

    /** The year and month; fails for a year-precision value. */
    public YearMonth toYearMonth() {
        // Precision levels below 2 carry no month.
        if (getPrecision().getLevel() < 2) {
            throw new IllegalStateException(
                    "a year-precision value states no month");
        }
        return YearMonth.from(date);
    }

    /** The exact day; fails unless the precision is an exact day. */
    public LocalDate toExactDate() {
        DatePrecision datePrecision = getPrecision();
        if (!datePrecision.isExactDay()) {
            throw new IllegalStateException(
                    "a " + datePrecision + " value has no exact date");
        }
        return date;
    }

    /** A selector value holding the exact day, or an empty one otherwise. */
    public DateSelectorValue toValue() {
        // Empty values and coarser precisions give an empty selector value, so only exact days
        // survive a round trip through ofValue.
        if (precision != null && precision.isExactDay()) {
            return DateSelectorValue.of(date);
        }
        return DateSelectorValue.empty();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PartialDate)) {
            return false;
        }
        PartialDate other = (PartialDate) obj;
        // Precision is compared by reference.
        return Objects.equals(date, other.date) && precision == other.precision;
    }

    @Override
    public int hashCode() {
        // The hash combines the date with the precision level, and empty contributes zero for
        // both.
        return Objects.hashCode(date) * 31
                + (precision == null ? 0 : precision.getLevel());
    }

    private LocalDate requireDate() {
        if (date == null) {
            throw new IllegalStateException(
                    "an empty partial-date value has no date");
        }
        return date;
    }

    @Override
    public String toString() {
        if (date == null) {
            return "PartialDateValue.empty";
        }
        return "PartialDateValue[" + precision + " " + date + "]";
    }
}
