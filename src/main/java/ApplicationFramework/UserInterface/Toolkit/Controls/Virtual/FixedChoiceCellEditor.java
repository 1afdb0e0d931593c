package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table column edited with a fixed-choice control: the column's key, the source that finds the
 * choice control for a cell, and whether the editor is opaque.
 */
public record FixedChoiceCellEditor(long columnKey, FixedChoiceFinder source, boolean opaque) {

    /** Same as {@link #columnKey()}. */
    public long key() {
        return columnKey;
    }

    public boolean isOpaque() {
        return opaque;
    }
}
