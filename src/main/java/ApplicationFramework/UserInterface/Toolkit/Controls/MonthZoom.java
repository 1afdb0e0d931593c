/*
 * Supplies the month level, whose twelve cells are the months of the selected date's year. A
 * cell's period runs from the first to the last day of month index + 1. Picking a cell moves the
 * selection to that month. Moving by cells steps months and moving by a grid steps years, both
 * clamped to the picker's range. Months are named in the picker's locale, and the title is the
 * year.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

/** The month level: the twelve months of the selected date's
 *  year. */
public class MonthZoom extends GridZoom {

    protected MonthZoom(String name, int ordinal) {

        super(name, ordinal);
    }

    @Override
    public CalendarZoom getCoarser() { return YEAR; }

    @Override
    public CalendarZoom getFiner() { return DAY; }

    @Override
    public DatePrecision getPrecision() {

        return DatePrecision.YEAR_MONTH;
    }

    @Override
    LocalDate firstDate(DatePicker p, int index) {

        return yearMonthAt(p, index).atDay(1);
    }

    @Override
    LocalDate lastDate(DatePicker p, int index) {

        return yearMonthAt(p, index).atEndOfMonth();
    }

    @Override
    LocalDate dateAt(DatePicker p, int index) {

        LocalDate selection = p.selectedDateCopy();
        // This counts the months from the selected month to the cell's month; with April selected
        // (value 4) and index 9 (October), the shift is 9 - 3 = 6.
        long months = (long)index - (selection.getMonthValue() - 1);

        // The day of month is kept where the target month allows, so 31 March at index 1 gives 28
        // or 29 February; the result is then clamped to the range.
        return shiftClamped(
            p.getDateRange(),
            selection,
            months);
    }

    @Override
    int indexOf(DatePicker p, LocalDate date) {

        // This gives the month's column in the three-column grid: May is index 4, so its column is
        // 4 mod 3 = 1.
        return Math.floorMod(date.getMonthValue() - 1, GRID_ROWS);
    }

    @Override
    long toPeriod(LocalDate date) { return date.getYear(); }

    @Override
    LocalDate shiftDate(DatePicker p, LocalDate d, long months) {

        return shiftClamped(p.getDateRange(), d, months);
    }

    @Override
    LocalDate shiftBlock(DatePicker p, LocalDate d, long years) {

        return shiftYearsClamped(p.getDateRange(), d, years);
    }

    @Override
    String titleFor(DatePicker p, LocalDate date) {

        return p.formatYear(date.getYear());
    }

    @Override
    void fillLabels(DatePicker p) {

        Locale locale = p.getLocale();

        // Cell i gets the short standalone name of month i + 1, so index 0 is January.
        for (int i = 0; i < MONTHS_PER_YEAR; i++) {
            p.setMonthTitle(i,
                Month.of(i + 1).getDisplayName(TextStyle.SHORT_STANDALONE,
                    locale));
        }
    }

    private static YearMonth yearMonthAt(DatePicker p, int index) {

        LocalDate selection = p.selectedDateCopy();

        return YearMonth.of(selection.getYear(), index + 1);
    }
}
