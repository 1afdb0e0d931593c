/*
 * Supplies the year level, whose twelve cells are the years of the block that contains the
 * selected year and starts at a multiple of twelve. Cell i is the block start plus i, with a
 * period from 1 January to 31 December. Picking a cell moves the selection by whole years, and one
 * grid step moves it by twelve years. Years pass through clampYear, and dates are clamped to the
 * picker's range.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;

/** The year level, drawing the enclosing twelve-year block. */
public class YearZoom extends GridZoom {

    protected YearZoom(String name, int ordinal) {

        super(name, ordinal);
    }

    @Override
    public CalendarZoom getCoarser() { return this; }

    @Override
    public CalendarZoom getFiner() { return MONTH_OF_YEAR; }

    @Override
    public DatePrecision getPrecision() { return DatePrecision.YEAR; }

    @Override
    LocalDate firstDate(DatePicker p, int index) {

        return LocalDate.of(yearAt(p, index), 1, 1);
    }

    @Override
    LocalDate lastDate(DatePicker p, int index) {

        return LocalDate.of(yearAt(p, index), 12, 31);
    }

    @Override
    LocalDate dateAt(DatePicker p, int index) {

        LocalDate selection = p.selectedDateCopy();
        long years = (long)yearAt(p, index) - selection.getYear();

        return shiftYearsClamped(
            p.getDateRange(),
            selection,
            years);
    }

    @Override
    int indexOf(DatePicker p, LocalDate date) {

        // floorDiv keeps the block start at or below the year: 2023 gives 168 * 12 = 2016, and
        // year -5 gives -12. The year 2023 then sits at offset 7, in column 7 mod 3 = 1.
        long start = yearBlockStart(date);

        return Math.floorMod(Math.toIntExact(date.getYear() - start), GRID_ROWS);
    }

    @Override
    long toPeriod(LocalDate date) { return yearBlockStart(date); }

    @Override
    LocalDate shiftDate(DatePicker p, LocalDate d, long years) {

        return shiftYearsClamped(p.getDateRange(), d, years);
    }

    @Override
    LocalDate shiftBlock(DatePicker p, LocalDate d, long blocks) {

        // Each block is twelve years, so -1 block moves the date back twelve years.
        return shiftYearsClamped(
            p.getDateRange(),
            d,
            blocks * (long)MONTHS_PER_YEAR);
    }

    @Override
    String titleFor(DatePicker p, LocalDate date) {

        long start = yearBlockStart(date);
        // Both ends pass through clampYear, so a block at the edge of LocalDate's years titles
        // only years that exist.
        int first = clampYear(start);
        int last = clampYear(start + MONTHS_PER_YEAR - 1);

        return p.formatYear(first) + "\u2013" + p.formatYear(last);
    }

    @Override
    void fillLabels(DatePicker p) {

        for (int i = 0; i < MONTHS_PER_YEAR; i++) {
            p.setMonthTitle(i, p.formatYear(yearAt(p, i)));
        }
    }

    private static int yearAt(DatePicker p, int index) {

        // Near the upper year limit, clampYear makes every cell past LocalDate.MAX's year show
        // that last year.
        return clampYear(
            yearBlockStart(p.selectedDateCopy()) + index);
    }
}
