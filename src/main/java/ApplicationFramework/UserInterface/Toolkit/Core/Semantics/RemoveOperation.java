package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The [RowSelectionOperation] that removes a single row key from the selection.
public class RemoveOperation extends AddOperation {
    /**
     * This extends AddOperation, so it inherits hasRowKey true and needs a row key.
     */
    protected RemoveOperation(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T chooseFrom(final RowSelectionPalette<T> palette) {
        return palette.forRemove();
    }
}
