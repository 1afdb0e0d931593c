package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A rectangle of table cells by source index: the first row and the number of rows, the first
 * column and the number of columns. The ends are exclusive.
 */
public record WindowRecord(long rowStart, long rowSpan, long columnStart, long columnSpan) {

    /** Whether the cell at the given row and column index lies inside the rectangle. */
    boolean containsCell(long row, long column) {
        return row >= rowStart && row - rowStart < rowSpan
                && column >= columnStart && column - columnStart < columnSpan;
    }
}
