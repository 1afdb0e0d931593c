package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.time.LocalDate;
import java.time.YearMonth;

/** The zoom level of a {@link DatePicker}'s grid: days, months or
 *  twelve-year blocks. */
public abstract class CalendarZoom extends NamedOrdinal {

    /**
     * The day level, a grid of seven by six dates.
     */
    public static final CalendarZoom DAY = new DayZoom("DAY", 0);

    /** The month level, a grid of the twelve months of a year. */
    public static final CalendarZoom MONTH_OF_YEAR = new MonthZoom(
        "MONTH_OF_YEAR", 1);

    /** The year level, a grid of a twelve-year block. */
    public static final CalendarZoom YEAR = new YearZoom("YEAR", 2);

    /**
     * The array is in ordinal order. fromName and fromPrecision search it in that order and return
     * the first match.
     */
    private static final CalendarZoom[] VALUES = {
        DAY, MONTH_OF_YEAR, YEAR
    };

    /**
     * The grid sizes derive from this. The day level has GRID_ROWS + 3 = 6 rows, and the other
     * levels have GRID_ROWS + 1 = 4 rows of three columns.
     */
    public static final int GRID_ROWS = 3;

    public static final int GRID_COLUMNS = 4;

    /** The number of cells in the month and year levels: three by
     *  four. */
    public static final int MONTHS_PER_YEAR = 12;

    /**
     * yearBlockStart uses this as a count of years, which makes the year level's blocks twelve
     * years long.
     */
    static final int YEAR_LENGTH_MONTHS = 12;

    /** The number of months in a year. */
    private static final int MONTH_COUNT = 12;

    /** The separator of a year-range title: an en dash. */
    private static final String RANGE_SEPARATOR = "\u2013";

    protected CalendarZoom(String name, int ordinal) {

        super(name, ordinal);
    }

    /** The number of columns the level's grid spreads over. */
    public abstract int getColumns();

    /** The number of rows of the level's grid. */
    public abstract int getRows();

    /** The number of weekday header labels above the grid: seven on the day level, none elsewhere. */
    public abstract int getStartOffset();

    /** Whether this is the day level. */
    public abstract boolean isDayLevel();

    /** The next level toward year, or this level at year. */
    public abstract CalendarZoom getCoarser();

    /** The next level toward day, or this level at day. */
    public abstract CalendarZoom getFiner();

    /** The date precision of this level. */
    public abstract DatePrecision getPrecision();

    /** The cell count of the grid. */
    public final int getCellCount() { return getColumns() * getRows(); }

    /** Whether {@link #getCoarser()} moves anywhere. */
    public final boolean hasCoarser() { return getCoarser() != this; }

    /** Whether {@link #getFiner()} moves anywhere. */
    public final boolean hasFiner() { return getFiner() != this; }

    /** The zoom constants in ordinal order. */
    public static CalendarZoom[] getValues() { return VALUES.clone(); }

    /**
     * Matching is exact and case-sensitive. An unknown name or null throws
     * IllegalArgumentException.
     */
    public static CalendarZoom fromName(String name) {

        for (CalendarZoom zoom : VALUES) {

            if (zoom.name().equals(name)) {

                return zoom;
            }
        }

        throw new IllegalArgumentException("Unknown calendar zoom level: "
            + name);
    }

    /** Returns the zoom level of a precision: the inverse of
     *  {@link #getPrecision()}. */
    public static CalendarZoom fromPrecision(DatePrecision precision) {

        for (CalendarZoom zoom : VALUES) {

            if (zoom.getPrecision() == precision) {

                return zoom;
            }
        }

        throw new IllegalArgumentException("Unknown date precision: "
            + precision);
    }

    /** The first date of the cell's period. */
    abstract LocalDate firstDate(DatePicker picker, int index);

    /** The last date of the cell's period; a day cell reports the
     *  same date as {@link #firstDate}. */
    abstract LocalDate lastDate(DatePicker picker, int index);

    /** The date picking the cell leads to. */
    abstract LocalDate dateAt(DatePicker picker, int index);

    /** The grid column of a date. */
    abstract int indexOf(DatePicker picker, LocalDate date);

    /** A key of the period a date's grid shows: its month for days,
     *  its year for months, its twelve-year block for years. */
    abstract long toPeriod(LocalDate date);

    /** The date moved by the given number of cells. */
    abstract LocalDate shiftDate(DatePicker picker, LocalDate date, long cells);

    /** The date moved by the given number of whole grids: months for
     *  days, years for months, twelve years for years. */
    abstract LocalDate shiftBlock(DatePicker picker, LocalDate date, long blocks);

    /** Whether the cell holds a date. */
    abstract boolean isSelectable(DatePicker picker, int index);

    /** Whether the cell belongs to the period being viewed. */
    abstract boolean isAvailable(DatePicker picker, int index);

    /** The text of a cell. */
    abstract TextSource labelAt(DatePicker picker, int index);

    /** The label string of a cell. */
    abstract String textAt(DatePicker picker, int index);

    /** The title of the period containing a date. */
    abstract String titleFor(DatePicker picker, LocalDate date);

    /** Refreshes the cells' labels. */
    abstract void fillLabels(DatePicker picker);

    abstract int getFirstIndex(DatePicker picker);

    abstract int getLastIndex(DatePicker picker);

    abstract int getFirstRow(DatePicker picker);

    abstract int getLastRow(DatePicker picker);

    /** Whether the cell holds a date and its period overlaps the
     *  picker's range. */
    final boolean canSelectSpan(DatePicker picker, int index) {

        if (!isSelectable(picker, index)) {

            return false;
        }

        return picker.overlapsRange(
            firstDate(picker, index),
            lastDate(picker, index));
    }

    /** Whether the cell holds a date and the picker accepts its
     *  period. */
    final boolean canSelectPeriod(DatePicker picker, int index) {

        if (!isSelectable(picker, index)) {

            return false;
        }

        return picker.isRangeSelectable(
            firstDate(picker, index),
            lastDate(picker, index));
    }

    /** Whether the cell's period contains the picker's selected
     *  date. */
    final boolean containsToday(DatePicker picker, int index) {

        if (!isSelectable(picker, index)) {

            return false;
        }

        LocalDate first = firstDate(picker, index);
        LocalDate last = lastDate(picker, index);
        LocalDate selection = picker.selectedDateCopy();

        // Both ends of the period are inclusive.
        return !selection.isBefore(first) && !selection.isAfter(last);
    }

    /** Returns the date clamped to the range. */
    static LocalDate clampDate(DateRange range, LocalDate date) {

        LocalDate lo = range.start();

        if (date.isBefore(lo)) {

            return lo;
        }

        LocalDate hi = range.end();

        if (date.isAfter(hi)) {

            return hi;
        }

        return date;
    }

    static LocalDate shiftClamped(
        DateRange range,
        LocalDate date,
        long months) {

        return clampDate(range, shiftMonths(date, months));
    }

    static LocalDate shiftYearsClamped(
        DateRange range,
        LocalDate date,
        long years) {

        // withYear moves 29 February to 28 February in a non-leap year. clampYear keeps the year
        // where neither withYear nor toIntExact can throw.
        return clampDate(
            range,
            date.withYear(clampYear(date.getYear() + years)));
    }

    /**
     * This limits the year to LocalDate's year range, so toIntExact never throws.
     */
    static int clampYear(long year) {

        return Math.toIntExact(Math.max(
            LocalDate.MIN.getYear(),
            Math.min(LocalDate.MAX.getYear(), year)));
    }

    static long yearBlockStart(LocalDate date) {

        // floorDiv rounds down for negative years too: 2023 gives 2016 (a block of 2016 to 2027),
        // and -5 gives -12.
        return Math.floorDiv(
            date.getYear(),
            (long) YEAR_LENGTH_MONTHS) * YEAR_LENGTH_MONTHS;
    }

    private static LocalDate shiftMonths(LocalDate date, long months) {

        // Months are counted from January of year 0 as year * 12 + month - 1, and clamped to the
        // months LocalDate can hold.
        long minimum = LocalDate.MIN.getYear() * (long) MONTH_COUNT;
        long maximum = LocalDate.MAX.getYear() * (long) MONTH_COUNT
            + MONTH_COUNT - 1;
        long month = date.getYear() * (long) MONTH_COUNT
            + date.getMonthValue() - 1;
        month = Math.max(minimum, Math.min(maximum, month + months));

        // floorDiv and floorMod turn the count back into a year and month, below year 0 as well:
        // -12 gives January of year -1.
        YearMonth target = YearMonth.of(
            Math.toIntExact(Math.floorDiv(month, MONTH_COUNT)),
            Math.toIntExact(Math.floorMod(month, MONTH_COUNT)) + 1);

        // The day is cut to the target month's length, so 31 January 2024 plus one month gives 29
        // February 2024.
        return target.atDay(Math.min(date.getDayOfMonth(),
            target.lengthOfMonth()));
    }

    public final int cellCount() { return getCellCount(); }
    public final int columns() { return getColumns(); }
    public final int rows() { return getRows(); }
    public final CalendarZoom coarser() { return getCoarser(); }
    public final CalendarZoom finer() { return getFiner(); }
    public final boolean showsMonthNavigation() { return isDayLevel(); }
    public final String semanticName() { return name(); }
    public static CalendarZoom of(DatePrecision precision) { return fromPrecision(precision); }
    final TextSource cellText(DatePicker picker, int index) { return labelAt(picker, index); }
    final String cellDescription(DatePicker picker, int index) { return textAt(picker, index); }
    final LocalDate cellDate(DatePicker picker, int index) { return firstDate(picker, index); }
    final LocalDate finerCellDate(DatePicker picker, int index) { return dateAt(picker, index); }
    final boolean isCellActive(DatePicker picker, int index) { return canSelectSpan(picker, index); }
    final boolean isInRange(DatePicker picker, int index) { return isAvailable(picker, index); }
    final boolean isEmphasized(DatePicker picker, int index) { return canSelectPeriod(picker, index); }
    final boolean isMarked(DatePicker picker, int index) { return containsToday(picker, index); }
    final int indexInPage(DatePicker picker, LocalDate date) { return indexOf(picker, date); }
    final LocalDate moveBy(DatePicker picker, LocalDate date, long cells) { return shiftDate(picker, date, cells); }
    final LocalDate shiftPeriod(DatePicker picker, LocalDate date, long blocks) { return shiftBlock(picker, date, blocks); }
    final String periodLabel(DatePicker picker, LocalDate date) { return titleFor(picker, date); }
    final void rebuild(DatePicker picker) { fillLabels(picker); }
    final int cellWidth(DatePicker picker) { return getFirstRow(picker); }
    final int cellHeight(DatePicker picker) { return getLastRow(picker); }
    final int originX(DatePicker picker) { return getFirstIndex(picker); }
    final int originY(DatePicker picker) { return getLastIndex(picker); }
    public final DatePrecision unit() { return getPrecision(); }
}
