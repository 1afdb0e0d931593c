/*
 * Shared base of the month and year levels: three columns by four rows, twelve cells, with no
 * weekday headers above them. Every cell counts as selectable and available. Labels come from the
 * picker's month texts, which each subclass fills in fillLabels, and layout positions come from
 * the picker's header measures.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Shared behavior of the three-by-four levels, which draw their
 *  periods by name rather than by day numbers. */
public abstract class GridZoom extends CalendarZoom {

    protected GridZoom(String name, int ordinal) {

        super(name, ordinal);
    }

    @Override
    public final int getColumns() { return 3; }

    /**
     * GRID_ROWS + 1 gives four rows, so with three columns getCellCount is 12, one cell per month
     * or per year of a block.
     */
    @Override
    public final int getRows() { return GRID_ROWS + 1; }

    @Override
    public final int getStartOffset() { return 0; }

    @Override
    public final boolean isDayLevel() { return false; }

    @Override
    final boolean isSelectable(DatePicker p, int index) { return true; }

    @Override
    final boolean isAvailable(DatePicker p, int index) { return true; }

    @Override
    final TextSource labelAt(DatePicker p, int index) {

        return p.monthText(index);
    }

    @Override
    final String textAt(DatePicker p, int index) {

        return p.monthTitle(index);
    }

    @Override
    final int getFirstIndex(DatePicker p) { return p.headerX(); }

    @Override
    final int getLastIndex(DatePicker p) { return p.headerY(); }

    @Override
    final int getFirstRow(DatePicker p) { return p.headerCellWidth(); }

    @Override
    final int getLastRow(DatePicker p) { return p.headerCellHeight(); }
}
