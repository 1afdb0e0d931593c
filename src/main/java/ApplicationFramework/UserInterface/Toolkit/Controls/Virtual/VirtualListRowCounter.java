package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * indexOf throws NullPointerException until withProperty supplies a property.
 */
final class VirtualListRowCounter implements RowIndexResolver {
    private Property property;

    VirtualListRowCounter withProperty(Property property) {
        this.property = property;

        return this;
    }

    @Override
    public int indexOf(long key) {
        return property.indexOf(key);
    }
}
