package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Holds one visible row of a tree: its row index, key, depth, path, children state, child count
 * and flags, as given. Nothing is validated, and the path and owner are held by reference.
 */
final class NodeSnapshot {

    private final long startOffset, endOffset, version;
    private final int depth;
    private final VirtualPath path;
    private final ChildrenState owner;
    private final boolean expandable, expanded;

    /**
     * {@code startOffset} is the visible row index, {@code endOffset} the row's key, {@code version}
     * its child count; {@code expandable} tells that it has (or may load) children.
     */
    NodeSnapshot(long startOffset, long endOffset, int depth, VirtualPath path, ChildrenState owner, long version, boolean expandable, boolean expanded) {
        super();
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.depth = depth;
        this.path = path;
        this.owner = owner;
        this.version = version;
        this.expandable = expandable;
        this.expanded = expanded;
    }

    long getStartOffset() {
        return this.startOffset;
    }

    long getEndOffset() {
        return this.endOffset;
    }

    /** The row's key; the same as {@link #getEndOffset()}. */
    long key() {
        return this.endOffset;
    }

    /** Key of the row's parent, or -1 for a root row. */
    long parentId() {
        VirtualPath parent = this.path.parent();
        return parent == null ? -1L : parent.leafKey();
    }

    int getDepth() {
        return this.depth;
    }

    VirtualPath getPath() {
        return this.path;
    }

    ChildrenState getOwner() {
        return this.owner;
    }

    long getVersion() {
        return this.version;
    }

    boolean isExpandable() {
        return this.expandable;
    }

    boolean isExpanded() {
        return this.expanded;
    }

}
