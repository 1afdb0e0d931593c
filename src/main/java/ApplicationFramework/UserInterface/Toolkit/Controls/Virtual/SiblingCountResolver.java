package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A reusable {@link RowIndexResolver}: bind the two sources, then resolve
 * through them.
 */
final class SiblingCountResolver implements RowIndexResolver {

    /** Binds the sources. Fluent. */
    SiblingCountResolver with(final ChildCounter counter, final VirtualTree regulator) {
        // with must be called before indexOf. While unbound, indexOf fails with
        // NullPointerException.
        this.counter = counter;
        this.tree = regulator;

        return this;
    }

    @Override
    public int indexOf(final long nodeId) {
        final long parentId = this.tree.rowAt(nodeId).parentId();

        // This returns the child count of the node's parent, as reported by the counter.
        return this.counter.childCount(parentId);
    }

    private ChildCounter counter;
    private VirtualTree tree;
}
// class SiblingCountResolver
