/*
 * Holds one layout's lookahead span, its row and column entries, and a mutable focus geometry.
 * Leading rows and columns are kept apart from the scrolling ones and are reached by negative
 * indexes. NONE is the empty state used before the first layout. The focus is the only field that
 * changes after construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class TableSections {
    private final LookaheadSpan layout;
    private final RowEntry[] leadingRows;
    private final RowEntry[] rows;
    private final ColumnEntry[] leadingColumns;
    private final ColumnEntry[] columns;
    private TableGeometry focus;

    /** No lookahead layout and no rows or columns: the sections before the first layout. */
    static final TableSections NONE = new TableSections(null, new RowEntry[0], new RowEntry[0],
            new ColumnEntry[0], new ColumnEntry[0]);

    TableSections(LookaheadSpan layout, RowEntry[] leadingRows, RowEntry[] rows,
                  ColumnEntry[] leadingColumns, ColumnEntry[] columns) {
        this.layout = layout;
        this.leadingRows = leadingRows;
        this.rows = rows;
        this.leadingColumns = leadingColumns;
        this.columns = columns;
    }

    final LookaheadSpan getLayout() { return this.layout; }
    final RowEntry[] getLeadingRows() { return this.leadingRows; }
    final RowEntry[] getRows() { return this.rows; }
    final ColumnEntry[] getLeadingColumns() { return this.leadingColumns; }
    final ColumnEntry[] getColumns() { return this.columns; }

    final RowEntry rowAt(int index, int offset) {
        if (index < 0) {
            // Negative indexes count back from the end of the leading rows, so -1 is the last
            // leading row.
            return this.leadingRows[this.leadingRows.length + index];
        }
        // Non-negative indexes are shifted by the first row's index; for example, index 12 with
        // offset 10 reads rows[2].
        return this.rows[index - offset];
    }

    final ColumnEntry columnAt(int index, int offset) {
        if (index < 0) {
            // Leading columns use the same negative-index rule as leading rows, and the offset
            // shifts scrolling columns in the same way.
            return this.leadingColumns[this.leadingColumns.length + index];
        }
        return this.columns[index - offset];
    }

    final TableGeometry getFocus() { return this.focus; }
    final void setFocus(TableGeometry focus) { this.focus = focus; }
}
