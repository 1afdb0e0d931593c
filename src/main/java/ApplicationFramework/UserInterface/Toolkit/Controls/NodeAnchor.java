package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * What lies under the pointer for a tooltip: a cell or header of a data source. Two anchors are
 * the same tooltip target when they are equal.
 *
 * @param revision the source revision the anchor was taken under
 * @param rowKey the row's key, or a marker for a header
 * @param columnKey the column's key or index
 */
public record NodeAnchor(long revision, long rowKey, long columnKey) {

    /** The column's index; the same as {@link #columnKey()}. */
    public long columnIndex() {
        return columnKey;
    }
}
