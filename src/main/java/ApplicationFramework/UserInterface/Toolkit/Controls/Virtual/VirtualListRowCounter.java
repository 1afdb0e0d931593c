package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * indexOf throws NullPointerException until withProperty supplies a property.
 */
final class VirtualListRowCounter implements RowIndexResolver {
    private IndexSource property;

    VirtualListRowCounter withProperty(IndexSource property) {
        this.property = property;

        return this;
    }

    @Override
    public int indexOf(long key) {
        return property.indexOf(key);
    }
}
