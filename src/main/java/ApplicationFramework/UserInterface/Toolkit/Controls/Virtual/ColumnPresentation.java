package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table column whose cells host controls: the column's key and the factory that picks each
 * cell's control kind.
 */
public record ColumnPresentation(long columnKey, ControlFactory cellSource) {

    /** Same as {@link #columnKey()}. */
    public long key() {
        return columnKey;
    }
}
