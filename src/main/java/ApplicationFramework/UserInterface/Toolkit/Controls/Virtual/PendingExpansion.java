package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A node queued by {@link VirtualTreeLoader} whose children are still to be added.
 */
final class PendingExpansion {
    private final TreeNode node;
    private final long childCount;

    PendingExpansion(TreeNode node, long childCount) {
        this.node = node;
        this.childCount = childCount;
    }

    TreeNode getNode() {
        return node;
    }

    long getChildCount() {
        return childCount;
    }
}
