package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.ArrayList;

/**
 * One node that a {@link VirtualTree} keeps: its place in the source and the row counts that
 * VirtualTree works out for it. The counts are written by VirtualTree after all nodes are added.
 */
final class RetainedNode {
    final long key;
    /** Position among the parent's children in the source. */
    final long ordinal;
    final int depth;
    /** Null for a root. */
    final RetainedNode parent;
    final ChildrenState childrenState;
    /** The source's child count, or 0 when the children are not resolved. */
    final long childCount;
    /** The retained children, sorted by ordinal once the tree is built. */
    final ArrayList<RetainedNode> children = new ArrayList<>();
    boolean expanded;
    /** This row plus every row shown below it. */
    long visibleCount = 1L;
    long spanStart;
    long spanEnd;

    RetainedNode(long key, long ordinal, int depth, RetainedNode parent,
            ChildrenState childrenState, long childCount) {
        this.key = key;
        this.ordinal = ordinal;
        this.depth = depth;
        this.parent = parent;
        this.childrenState = childrenState;
        this.childCount = childCount;
    }

    long getKey() {
        return key;
    }
}
