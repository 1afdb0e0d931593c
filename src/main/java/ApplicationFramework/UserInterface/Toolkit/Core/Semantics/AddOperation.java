package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The [RowSelectionOperation] that adds a single row key to the selection.
public class AddOperation extends RowSelectionOperation {
    protected AddOperation(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T chooseFrom(final RowSelectionPalette<T> palette) {
        return palette.forAdd();
    }

    /**
     * True makes checkRowKey demand a present key, and RemoveOperation inherits this answer.
     */
    @Override
    protected boolean hasRowKey() {
        return true;
    }
}
