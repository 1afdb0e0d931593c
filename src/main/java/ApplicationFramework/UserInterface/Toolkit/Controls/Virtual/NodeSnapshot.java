package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Holds one node's offsets, depth, version and flags as given. Nothing is validated, and the path
 * and owner are held by reference.
 */
final class NodeSnapshot {

    private final long startOffset, endOffset, version;
    private final int depth;
    private final VirtualPath path;
    private final ChildrenState owner;
    private final boolean expanded, selected;

    NodeSnapshot(long startOffset, long endOffset, int depth, VirtualPath path, ChildrenState owner, long version, boolean expanded, boolean selected) {
        super();
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.depth = depth;
        this.path = path;
        this.owner = owner;
        this.version = version;
        this.expanded = expanded;
        this.selected = selected;
    }

    long getStartOffset() {
        return this.startOffset;
    }

    long getEndOffset() {
        return this.endOffset;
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

    boolean isExpanded() {
        return this.expanded;
    }

    boolean isSelected() {
        return this.selected;
    }

}
