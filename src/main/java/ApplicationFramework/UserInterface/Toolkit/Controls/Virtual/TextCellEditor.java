package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A table column edited as text: the column's key and the lookup that gives a cell its completion
 * request.
 */
public record TextCellEditor(long columnKey, PointLookup editorSource) {

    /** Same as {@link #columnKey()}. */
    public long key() {
        return columnKey;
    }

    public PointLookup getEditorSource() {
        return editorSource;
    }
}
