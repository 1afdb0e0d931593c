package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * One revision of a list table: its source rows and columns, and the presented rows as source indexes in
 * presented order.
 * <p>
 * A key lookup is a [LongKeyIndex] probe to a source index followed by one array fetch to its presented row, so
 * it allocates nothing.
 */
final class ListTable<R> implements SpanLookup, RowLayoutSource, VirtualColumnAlignmentSource,
        VirtualTableBaseListener {

    private final long revision;
    private final ListTableRows<R> rows;
    private final ListTableColumns<R> columns;
    private final int[] sourceRows;  // the presented rows, as source indexes in presented order
    private final int[] positions;  // each source index mapped to its presented row

    /**
     * sourceRows is kept, not copied, and each entry must be a source index below rows.size(). A
     * repeated index leaves positions pointing at its last presented row. Source rows that are not
     * presented keep -1.
     */
    ListTable(long revision, ListTableRows<R> rows, ListTableColumns<R> columns, int[] sourceRows) {
        if (revision < 0) {
            throw new IllegalArgumentException("revision must not be negative");
        }
        this.revision = revision;
        this.rows = rows;
        this.columns = columns;
        this.sourceRows = sourceRows;
        this.positions = new int[rows.size()];
        // -1 marks a source row that is not presented. rowIndexOf and findRow rely on it.
        Arrays.fill(positions, -1);
        for (int position = 0; position < sourceRows.length; position++) {
            positions[sourceRows[position]] = position;
        }
    }

    @Override public long getMinOffset() {
        return revision;
    }

    @Override public long getMaxOffset() {
        return sourceRows.length;
    }

    /**
     * position is a presented row, mapped to its source index before the key is read.
     */
    @Override public long toLocalOffset(long position) {
        int index = sourceIndex(position);
        return rows.keyAt(index);
    }

    @Override public long toGlobalOffset(long key) {
        int index = rows.indexOf(key);
        // Gives -1 both for an unknown key and for a key whose row is not presented.
        return index < 0 ? -1L : positions[index];
    }

    @Override public long size() {
        return columns.size();
    }

    @Override public long getLineStart(long position) {
        return columns.columnAt(position).getKey();
    }

    @Override public long getLineEnd(long key) {
        return columns.columnIndexOf(key);
    }

    @Override public int getLineIndex(long column) {
        return columns.columnAt(column).getWidth();
    }

    @Override
    public VirtualColumnAlignment getAlignment(long column) {
        return columns.columnAt(column).getAlignment();
    }

    @Override public int getRowHeight(long row) {
        return columns.columnAt(row).getMinWidth();
    }

    @Override public int getRowOffset(long row) {
        return columns.columnAt(row).getMaxWidth();
    }

    @Override public boolean isRowVisible(long row) {
        return columns.columnAt(row).getTooltip() != null;
    }

    @Override public void setRowText(long row, TextSink sink) {
        VirtualTableColumn<R> column = columns.columnAt(row);
        TextSink out = Objects.requireNonNull(sink, "destination");
        out.begin();
        String tooltip = column.getTooltip();
        if (tooltip != null) {
            out.appendSequence(tooltip);
        }
    }

    @Override public void readInto(long column, TextSink sink) {
        VirtualTableColumn<R> header = columns.columnAt(column);
        TextSink out = Objects.requireNonNull(sink, "destination");
        out.begin();
        out.appendSequence(header.getHeader());
    }

    /**
     * row is a presented row, not a source index.
     */
    @Override public void writeRange(long row, long column, TextSink sink) {
        R record = rowAt(row);
        columns.columnAt(column).writeText(record, Objects.requireNonNull(sink, "destination"));
    }

    @Override public ButtonControlSpec controlFor(long row, long column) {
        R record = rowAt(row);
        return columns.columnAt(column).createButtonCell(record);
    }

    /** The record at a presented row. */
    R rowAt(long row) {
        int sourceIndex = sourceIndex(row);
        return rows.rowAt(sourceIndex);
    }

    /** The record for a row key, or empty when no row carries the key or its row is not presented. */
    Optional<R> findRow(long key) {
        // A key whose row exists but is filtered out of presentation still gives empty.
        int index = rows.indexOf(key);
        if (index < 0 || positions[index] < 0) {
            return Optional.empty();
        }
        return Optional.of(rows.rowAt(index));
    }

    /**
     * Checked as a long against the presented count, so the int cast can never wrap a huge row
     * into range.
     */
    private int sourceIndex(long row) {
        if (row < 0 || row >= sourceRows.length) {
            throw new IndexOutOfBoundsException("list table row " + row + " is outside the source");
        }
        return sourceRows[(int) row];
    }
}
