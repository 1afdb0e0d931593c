package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Resolves source keys to indices through a reusable key lookup. */
final class RowValueLookup implements RowIndexResolver {
    private ColumnLocator rowKeyLookup;

    /**
     * Returns this so the setter can be chained. It must be called before indexOf, or the lookup
     * is null.
     */
    RowValueLookup setRowKeyLookup(ColumnLocator newRowKeyLookup) {
        rowKeyLookup = newRowKeyLookup;
        return this;
    }

    @Override
    public int indexOf(long sourceKey) {
        return rowKeyLookup.columnAt(sourceKey);
    }
}
