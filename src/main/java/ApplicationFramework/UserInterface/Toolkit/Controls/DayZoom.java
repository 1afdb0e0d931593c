/*
 * Supplies the day level of the date picker: a seven-by-six grid of single days below seven
 * weekday headers. Cell dates, labels and selectability come from the picker's day methods, so a
 * cell's first, last and picked dates are the same date. Moving by cells defers to the picker.
 * Moving by whole grids shifts by months, clamped to the picker's range. DAY is its own finer
 * level and the step below MONTH_OF_YEAR.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.time.LocalDate;
import java.time.YearMonth;

/** The day level, whose cells span a month grid of seven by six. */
public class DayZoom extends CalendarZoom {

    protected DayZoom(String name, int ordinal) {

        super(name, ordinal);
    }

    @Override
    public int getColumns() { return 7; }

    /**
     * GRID_ROWS + 3 gives six rows, so with seven columns getCellCount is 42.
     */
    @Override
    public int getRows() { return GRID_ROWS + 3; }

    @Override
    public int getStartOffset() { return 7; }

    @Override
    public boolean isDayLevel() { return true; }

    @Override
    public CalendarZoom getCoarser() { return MONTH_OF_YEAR; }

    @Override
    public CalendarZoom getFiner() { return this; }

    @Override
    public DatePrecision getPrecision() {

        return DatePrecision.EXACT_DAY;
    }

    @Override
    LocalDate firstDate(DatePicker p, int index) {

        return p.dayDate(index);
    }

    @Override
    LocalDate lastDate(DatePicker p, int index) {

        return p.dayDate(index);
    }

    @Override
    LocalDate dateAt(DatePicker p, int index) {

        return p.dayDate(index);
    }

    @Override
    int indexOf(DatePicker picker, LocalDate date) {

        // This is the weekday's column counted from the picker's first day. With Monday first,
        // Sunday gives (7 - 1) mod 7 = 6. floorMod keeps the result nonnegative: with Sunday
        // first, Monday gives (1 - 7) mod 7 = 1.
        return Math.floorMod(
            date.getDayOfWeek().getValue() - picker.getFirstDayOfWeek().getValue(),
            7);
    }

    @Override
    long toPeriod(LocalDate date) {

        // One key per calendar month: March 2024 gives 2024 * 12 + 2 = 24290, and consecutive
        // months differ by one, also across a year boundary.
        return date.getYear() * (long) MONTHS_PER_YEAR
            + (date.getMonthValue() - 1L);
    }

    @Override
    LocalDate shiftDate(DatePicker p, LocalDate d, long cells) {

        return p.offsetDate(d, cells);
    }

    @Override
    LocalDate shiftBlock(DatePicker p, LocalDate d, long months) {

        // The day of month is kept where the target month allows, and the result is clamped into
        // the picker's range; 31 January plus one month gives the last day of February.
        return shiftClamped(p.getDateRange(), d, months);
    }

    @Override
    boolean isSelectable(DatePicker p, int index) { return p.hasDate(index); }

    @Override
    boolean isAvailable(DatePicker p, int index) {

        return p.isInVisibleMonth(index);
    }

    @Override
    TextSource labelAt(DatePicker p, int index) {

        return p.dayText(index);
    }

    @Override
    String textAt(DatePicker p, int index) { return p.dayLabel(index);
    }

    @Override
    String titleFor(DatePicker p, LocalDate date) {

        // The month's first day is formatted, so all dates in one month share a title.
        return p.formatterFull(YearMonth.from(date).atDay(1));
    }

    @Override
    void fillLabels(DatePicker p) { p.refreshGrid(); }

    @Override
    int getFirstIndex(DatePicker p) { return p.gridX(); }

    @Override
    int getLastIndex(DatePicker p) { return p.gridY(); }

    @Override
    int getFirstRow(DatePicker p) { return p.cellWidth(); }

    @Override
    int getLastRow(DatePicker p) { return p.cellHeight(); }
}
