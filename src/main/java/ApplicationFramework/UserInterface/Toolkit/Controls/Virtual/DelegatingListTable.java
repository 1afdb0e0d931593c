/*
 * Stands in for a list table that does not exist yet. It starts empty and receives its table once
 * through setTable. After that it forwards every lookup, layout, alignment and listener query to
 * the table. A query made before the table is published throws IllegalStateException, and so does
 * a second publication.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

import java.util.Objects;

/** Forwards every table query to the list table that is published to it once. */
final class DelegatingListTable implements SpanLookup, RowLayoutSource, VirtualColumnAlignmentSource, VirtualTableBaseListener {

    /**
     * Null until setTable succeeds, and never cleared after that.
     */
    private ListTable<?> table;

    void setTable(ListTable<?> table) {
        // The null check comes first, so a null argument throws NullPointerException even after a
        // table has been set.
        ListTable<?> checked = Objects.requireNonNull(table, "value");
        // A second call throws, even with the same table, and leaves the first table in place.
        if (this.table != null) {
            throw new IllegalStateException("a list table's first revision is published once");
        }
        this.table = checked;
    }

    /**
     * Each override goes through requireTable, so before publication every query fails with the
     * same state error instead of a NullPointerException.
     */
    @Override public long getMinOffset() { return requireTable().getMinOffset(); }
    @Override public long getMaxOffset() { return requireTable().getMaxOffset(); }

    @Override public long toLocalOffset(long position) { return requireTable().toLocalOffset(position); }

    @Override public long toGlobalOffset(long key) { return requireTable().toGlobalOffset(key); }

    @Override public long size() { return requireTable().size(); }
    @Override public long getLineStart(long position) { return requireTable().getLineStart(position); }

    @Override public long getLineEnd(long key) { return requireTable().getLineEnd(key); }

    @Override public int getLineIndex(long column) { return requireTable().getLineIndex(column); }
    @Override public VirtualColumnAlignment getAlignment(long column) { return requireTable().getAlignment(column); }

    @Override public int getRowHeight(long row) { return requireTable().getRowHeight(row); }

    @Override public int getRowOffset(long row) { return requireTable().getRowOffset(row); }

    @Override public boolean isRowVisible(long row) { return requireTable().isRowVisible(row); }

    @Override public void setRowText(long row, TextSink sink) { requireTable().setRowText(row, sink); }

    @Override public void readInto(long column, TextSink sink) { requireTable().readInto(column, sink); }

    @Override public void writeRange(long row, long column, TextSink sink) { requireTable().writeRange(row, column, sink); }

    @Override
    public ButtonControlSpec controlFor(long row, long column) {
        return requireTable().controlFor(row, column);
    }

    private ListTable<?> requireTable() {
        // Reads the field once, so the null check and the return use the same value.
        ListTable<?> current = table;
        if (current == null) {
            throw new IllegalStateException("a list table's table is built by VirtualListTable.Builder.build(), not by its table() builder");
        }
        return current;
    }
}
