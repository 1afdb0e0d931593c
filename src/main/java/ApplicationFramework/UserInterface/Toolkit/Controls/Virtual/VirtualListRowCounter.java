package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Resolves a list row's index to its height through a bound row-height source. indexOf throws
 * NullPointerException until bind supplies the source.
 */
final class VirtualListRowCounter implements RowIndexResolver {
    private RowHeightSource property;

    VirtualListRowCounter bind(RowHeightSource property) {
        this.property = property;

        return this;
    }

    @Override
    public int indexOf(long index) {
        return property.rowHeightAt(index);
    }
}
