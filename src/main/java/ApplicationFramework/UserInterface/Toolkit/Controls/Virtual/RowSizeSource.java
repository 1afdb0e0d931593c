package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Per-row size measures. */
public interface RowSizeSource extends ItemStore {
    /** Height of a row. */
    int rowHeight(long rowId);

    /** Indent of a row. */
    int indentOf(long rowId);
}
