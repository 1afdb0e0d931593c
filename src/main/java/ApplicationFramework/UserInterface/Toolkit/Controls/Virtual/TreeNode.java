/*
 * Mutable node of a RetainedTree. key, position, depth and parent are fixed at creation, while
 * RetainedTree changes expanded and childCount directly. RetainedTree adjusts childCount as it
 * adds and removes children.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class TreeNode {

    final long key;
    final long position;
    final int depth;
    final TreeNode parent;
    boolean expanded;
    /**
     * Starts at 0; the constructor leaves it for RetainedTree to raise as children are admitted.
     */
    int childCount;

    TreeNode(long key, long position, int depth, TreeNode parent, boolean expanded) {
        this.key = key;
        this.position = position;
        this.depth = depth;
        this.parent = parent;
        this.expanded = expanded;
    }

    long getKey() {
        return key;
    }

    long getPosition() {
        return position;
    }

    int getDepth() {
        return depth;
    }

    TreeNode getParent() {
        return parent;
    }

    boolean isExpanded() {
        return expanded;
    }
}
