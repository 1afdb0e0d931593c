/*
 * Clears the selection by choosing the palette's forClear value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The [RowSelectionOperation] that clears the current selection.
public class ClearOperation extends RowSelectionOperation {
    protected ClearOperation(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T chooseFrom(final RowSelectionPalette<T> palette) {
        return palette.forClear();
    }

    @Override
    protected boolean hasRowKey() {
        // False makes checkRowKey accept only an empty OptionalLong; AllOperation inherits this
        // rule.
        return false;
    }
}
