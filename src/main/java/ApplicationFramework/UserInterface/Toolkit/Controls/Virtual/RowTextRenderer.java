package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

/// Renders one row's text into a [BoundedTextSink], then hands the snapshot
/// to the owning table.
final class RowTextRenderer {
    /// The tab column separator.
    private static final char TAB_CHAR = '\t';
    private final VirtualTable owner;

    /// Creates a row text renderer bound to its owning virtual table.
    ///
    /// @param owner the virtual table
    RowTextRenderer(VirtualTable owner) {
        this.owner = owner;
    }

    /// Renders one row from the table source and stores the snapshot.
    ///
    /// @param row the source row index to render
    /// @param columnCount the absolute column count of the source at request time
    /// @return true when a text snapshot was stored, false when the column is
    ///         missing or the row exceeded the sink bounds
    boolean renderRowText(long row, long columnCount) {
        // Without a fixed header every column is rendered, tab-separated; with one, only the
        // column for owner.maxKey is rendered.
        if (!owner.fixedHeader) {
            return renderRowByCells(row, columnCount);
        }
        OffsetMapper effective = owner.getEffectiveTail();
        long globalColumnCount = VirtualTable.columnCountOf(effective);
        // The key is resolved against the effective tail on each call, so a vanished column
        // returns false instead of rendering at a stale index.
        long columnIndex = VirtualTable.findColumnIndex(effective, owner.maxKey, globalColumnCount);
        if (columnIndex == -1L) {
            return false;
        }
        return renderRowFromSource(effective, row, columnIndex);
    }

    /// Writes one cell through the bounded sink and stores the bounded snapshot.
    ///
    /// @param effective the table source to read from; must not be null
    /// @param row the source row index to render
    /// @param columnIndex the source column index
    /// @return true when the cell fits within the sink bounds and was stored
    private boolean renderRowFromSource(OffsetMapper effective, long row, long columnIndex) {
        BoundedTextSink sink = new BoundedTextSink();
        sink.mark();
        effective.writeRange(row, columnIndex, sink);
        // On overflow nothing is stored and false is returned.
        if (sink.isOverflowed()) {
            return false;
        }
        int textLength = sink.totalLength();
        ImmutableText slice = ImmutableText.ofRange(sink.chars(), sink.capacity(), textLength);
        owner.columnRegistry.store(slice);
        return true;
    }

    /// Renders a row cell by cell, separating the cells with tabs.
    ///
    /// @param row the source row index to render
    /// @param columnCount the absolute column count of the source
    /// @return true when the row fits within the sink bounds and was stored
    private boolean renderRowByCells(long row, long columnCount) {
        BoundedTextSink sink = new BoundedTextSink();
        // Cells come from owner.source, not the effective tail, using the column count from
        // request time. A count of 0 stores empty text.
        for (long columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            // Tabs go only between cells, so n columns give n - 1 tabs; for example, cells a, b, c
            // become "a\tb\tc".
            if (columnIndex > 0L) {
                sink.appendTab();
            }
            sink.mark();
            owner.source.writeRange(row, columnIndex, sink);
            // The row is abandoned at the first overflowing cell, so a partial row is never
            // stored.
            if (sink.isOverflowed()) {
                return false;
            }
        }
        ImmutableText slice = ImmutableText.ofRange(sink.chars(), sink.capacity(), sink.totalLength());
        owner.columnRegistry.store(slice);
        return true;
    }
}
