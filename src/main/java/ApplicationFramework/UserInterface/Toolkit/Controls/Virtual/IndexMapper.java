package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** Maps a row through the tree to its index in an {@link IndexSource}. */
final class IndexMapper implements RowIndexResolver {
    private IndexSource indices;
    private VirtualTree tree;

    /**
     * Must run before indexOf, which dereferences both fields. Returns this so the call can be
     * chained.
     */
    IndexMapper init(IndexSource indices, VirtualTree tree) {
        this.indices = indices;
        this.tree = tree;
        return this;
    }

    /**
     * Resolves the row to its tree row key, then looks that key up in the index source.
     */
    @Override
    public int indexOf(long row) { return indices.indexOf(tree.rowAt(row).key()); }
}
