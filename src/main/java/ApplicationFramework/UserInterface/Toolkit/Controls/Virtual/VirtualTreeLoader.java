package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.ArrayDeque;
import java.util.HashSet;

/**
 * Expands rows of a TreeSource into a RetainedTree breadth-first, under two caps:
 * ExpansionPolicy.MAX_ROWS visited rows and limit held nodes. load seeds either every root or the
 * last entry of a target path, then drains a queue in which each added row waits for its children
 * to be visited. Only rows whose children are resolved and non-empty enter the tree, and each is
 * marked expanded. load's result tells whether any such row was not expanded before.
 */
final class VirtualTreeLoader {

    private final RetainedTree tree;
    private final TreeSource source;
    /**
     * Largest node count the tree may reach; rowCount starts at the tree's size and grows by one
     * for each new key added.
     */
    private final int limit;
    private final HashSet<Long> seenKeys = new HashSet<>();
    private final ArrayDeque<PendingExpansion> pending = new ArrayDeque<>();
    private int rowCount;
    /**
     * Rows visited so far, including rows that addRow skips, compared against
     * ExpansionPolicy.MAX_ROWS.
     */
    private int emitted;
    /**
     * Set once an added row was not already expanded; load returns it.
     */
    private boolean deferred;
    /**
     * Once either cap sets this, no further rows are visited and the queue drain stops.
     */
    private boolean exhausted;

    VirtualTreeLoader(RetainedTree tree, TreeSource source, int limit) {
        this.tree = tree;
        this.source = source;
        this.limit = limit;
        rowCount = tree.size();
    }

    private void countNewRows(VirtualPath target) {
        if (target == null) {
            return;
        }
        for (int index = 0; index < target.length(); index++) {
            long key = target.keyAt(index);
            if (tree.getNode(key) == null && seenKeys.add(key)) {
                rowCount++;
            }
        }
    }

    /**
     * A null target seeds every root; otherwise only the target's last entry is added, under its
     * held parent. Queued nodes then expand breadth-first, each appending its qualifying children
     * to the end of the queue.
     */
    boolean load(VirtualPath target) {
        if (target == null) {
            loadRoots();
        } else {
            loadChildren(target);
        }

        // drain queued expansions until the row budget runs out
        while (!exhausted && !pending.isEmpty()) {
            expandPending(pending.pollFirst());
        }

        return deferred;
    }

    private void loadRoots() {
        long count = VirtualTree.rootCount(source);
        for (long index = 0; index < count && !exhausted && admit(); index++) {
            long key = source.getRootKey(index);
            addRow(null, key, index);
        }
    }

    /**
     * A target longer than one entry needs its second-to-last key held and expanded, or it throws.
     * A one-entry target is added as a root.
     */
    private void loadChildren(VirtualPath target) {
        int length = target.length();
        TreeNode parent = null;
        if (length > 1) {
            long parentKey = target.keyAt(length - 2);
            parent = tree.getNode(parentKey);
            if (parent == null || !parent.isExpanded()) {
                throw new IllegalStateException("a shown virtual-tree row's parent is not expanded");
            }
        }
        if (!admit()) {
            return;
        }
        addRow(parent, target.lastKey(), target.positionAt(length - 1));
    }

    private void expandPending(PendingExpansion node) {
        TreeNode parent = node.getNode();
        long parentKey = parent.getKey();
        long total = node.getChildCount();
        for (long index = 0; index < total && !exhausted && admit(); index++) {
            addRow(parent, source.getChildKey(parentKey, index), index);
        }
    }

    /**
     * Spends one of the MAX_ROWS visits. At the cap it sets exhausted and refuses, so the calling
     * loop stops before calling addRow.
     */
    private boolean admit() {
        if (emitted == ExpansionPolicy.MAX_ROWS) {
            exhausted = true;
            return false;
        }
        emitted++;
        return true;
    }

    /**
     * Rows whose children are unresolved or zero are skipped without using the node limit, since
     * only rows that will be expanded are kept. A new key arriving with rowCount at the limit ends
     * loading; for example, limit 3 with rowCount 3 stops. A key already held never counts against
     * the limit.
     */
    private void addRow(TreeNode parent, long key, long position) {
        ChildrenState childrenState = VirtualTree.childrenStateOf(source, key);
        if (!childrenState.isResolved()) {
            return;
        }

        long childCount = VirtualTree.childCountOf(source, key);
        if (childCount == 0) {
            return;
        }

        TreeNode existing = tree.getNode(key);
        boolean known = existing != null || seenKeys.contains(key);
        if (!known && rowCount >= limit) {
            exhausted = true;
            return;
        }
        if (!known) {
            rowCount++;
        }

        boolean expanded = existing != null && existing.isExpanded();
        TreeNode node = tree.addChild(parent, key, position);
        // expanded is read before addChild sets the flag, so deferred records that this load
        // opened a row that was closed or absent.
        deferred |= !expanded;
        pending.addLast(new PendingExpansion(node, childCount));
    }
}
