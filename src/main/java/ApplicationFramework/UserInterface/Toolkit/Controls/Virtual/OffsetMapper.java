package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Offsets and size are long values, while getLineIndex narrows its result to an int.
 */
public interface OffsetMapper {

    long getMinOffset();

    long getMaxOffset();

    long toLocalOffset(long offset);

    long toGlobalOffset(long offset);

    long size();

    long getLineStart(long offset);

    long getLineEnd(long offset);

    int getLineIndex(long offset);

    void readInto(long offset, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink sink);

    void writeRange(long from, long to, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink sink);

    /**
     * The table names that callers use for the members above: revision is the minimum offset, rows
     * and columns map through the local/global offsets and line starts/ends.
     */
    default long revision() { return getMinOffset(); }

    default long rowCount() { return getMaxOffset(); }

    default long columnCount() { return size(); }

    default long rowKeyAt(long rowIndex) { return toLocalOffset(rowIndex); }

    default long keyAt(long rowIndex) { return toLocalOffset(rowIndex); }

    default long rowIndexOf(long rowKey) { return toGlobalOffset(rowKey); }

    default long columnKeyAt(long columnIndex) { return getLineStart(columnIndex); }

    default long columnIndexOf(long columnKey) { return getLineEnd(columnKey); }
}
