package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * Source of the rows behind a virtual tree-table.
 */
public interface ItemStore extends TreeSource {
    /**
     * Number of rows.
     *
     * @return the row count
     */
    long size();

    /**
     * Parent key of {@code rowId}.
     *
     * @param rowId the child row handle
     * @return the parent's key
     */
    long getParentKey(long rowId);

    /**
     * First-child key of {@code rowId}.
     *
     * @param rowId the parent row's handle
     * @return the first child's key
     */
    long getFirstChildKey(long rowId);

    /**
     * Child count of {@code rowId}.
     *
     * @param rowId the row handle
     * @return the child count
     */
    default int getIntChildCount(long rowId) {
        return Math.toIntExact(getChildCount(rowId));
    }

    /**
     * Writes the row's label into a tree-owned sink.
     *
     * @param rowId the row item handle
     * @param sink  a tree-owned text sink
     */
    void setLabel(long rowId, TextSink sink);

    /**
     * Writes labels for a range of rows.
     *
     * @param firstId first item in the range
     * @param endId   end of the range
     * @param sink    a tree-owned text sink
     */
    void setLabelRange(long firstId, long endId, TextSink sink);

    /** Revision of the rows; the tree's total-rows counter, {@link #getTotalRows()}. */
    default long revision() {
        return getTotalRows();
    }

    /** Column key at a column ordinal: {@link #getParentKey(long)} under the table's name. */
    default long keyAt(long ordinal) {
        return getParentKey(ordinal);
    }

    /** Column ordinal of a column key, or -1: {@link #getFirstChildKey(long)} under the table's name. */
    default long ordinalOf(long key) {
        return getFirstChildKey(key);
    }

    /** Default width of the column at an ordinal: {@link #getIntChildCount(long)} under the table's name. */
    default int widthOf(long ordinal) {
        return getIntChildCount(ordinal);
    }

    /** Writes the text of one cell, by row key and column key: {@link #setLabelRange} under the table's name. */
    default void setCellLabel(long rowKey, long columnKey, TextSink sink) {
        setLabelRange(rowKey, columnKey, sink);
    }
}
