package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The realized table cell under a point: its row key and column id.
 */
final class RowSlot {
    final long rowKey;
    final long columnId;

    RowSlot(long rowKey, long columnId) {
        this.rowKey = rowKey;
        this.columnId = columnId;
    }
}
