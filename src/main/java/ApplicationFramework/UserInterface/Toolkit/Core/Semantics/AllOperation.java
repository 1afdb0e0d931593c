/*
 * Selects every row: it inherits ClearOperation's rule against a row key and changes only the
 * palette choice, to forAll.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// The [RowSelectionOperation] that selects every row.
public class AllOperation extends ClearOperation {
    protected AllOperation(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T chooseFrom(final RowSelectionPalette<T> palette) {
        return palette.forAll();
    }
}
