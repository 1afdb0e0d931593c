/*
 * Keeps the part of a virtual tree held in memory: nodes keyed by row key in a LinkedHashMap, with
 * a running count of expanded nodes. Parents are entered before their children, and copy,
 * collapseSubtree and pruneUnused rely on that order. expand, expandPrefix and addChild admit path
 * entries and mark them expanded. collapse, collapseSubtree and trimTo remove entries; prune drops
 * collapsed leaves and then any ancestors left unexpanded and childless. rebuild replays the tree
 * against a new TreeSource.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class RetainedTree {

    private final LinkedHashMap<Long, TreeNode> nodes = new LinkedHashMap<>();
    /**
     * Number of nodes whose expanded flag is set; every step that flips the flag, or adds or
     * removes an expanded node, adjusts it.
     */
    private int expandedCount;

    RetainedTree() {
    }

    /**
     * Recreates each node in the source's order and links it to the copy's own node for the parent
     * key. This works only because a parent precedes its children. childCount is recounted from
     * these links rather than copied.
     */
    private RetainedTree(RetainedTree source) {
        for (TreeNode node : source.nodes.values()) {
            TreeNode parent = node.parent == null ? null : nodes.get(node.parent.key);
            TreeNode copy = new TreeNode(node.key, node.position, node.depth, parent, node.expanded);
            nodes.put(copy.key, copy);
            if (parent != null) {
                parent.childCount++;
            }
        }
        expandedCount = source.expandedCount;
    }

    RetainedTree copy() {
        return new RetainedTree(this);
    }

    /**
     * Evicts unrequired leaves, earliest entered first, until the tree plus room for the unheld
     * keys of target, previous and auxiliaryA fits in maxNodes. Keys on all five paths are
     * protected, but only the first three reserve room. Example: maxNodes 4, five nodes held, and
     * a target with one unheld key give freeSlots 3, so two leaves go. It throws when no evictable
     * node remains.
     */
    void trimTo(int maxNodes, VirtualPath target, VirtualPath previous, VirtualPath auxiliaryA, VirtualPath auxiliaryB, VirtualPath auxiliaryC) {
        HashSet<Long> requiredNodes = collectKeys(target, previous, auxiliaryA, auxiliaryB, auxiliaryC);
        Set<Map.Entry<Long, TreeNode>> entries = nodes.entrySet();
        int freeSlots = maxNodes;
        for (long key : collectKeys(target, previous, auxiliaryA, null, null)) {
            if (!nodes.containsKey(key)) {
                freeSlots--;
            }
        }
        ArrayDeque<TreeNode> evictionRoots = new ArrayDeque<>();
        for (Map.Entry<Long, TreeNode> entry : entries) {
            Long key = entry.getKey();
            TreeNode candidate = entry.getValue();
            // Only leaves start as candidates. Removing a child can turn its parent into a leaf,
            // which then joins the end of the queue.
            if (candidate.childCount == 0 && !requiredNodes.contains(key)) {
                evictionRoots.addLast(candidate);
            }
        }
        while (nodes.size() > freeSlots) {
            TreeNode evictionRoot = evictionRoots.pollFirst();
            if (evictionRoot == null) {
                throw new IllegalStateException("active tree paths exceed the Toolkit retention ceiling");
            }
            Long key = evictionRoot.key;
            nodes.remove(key);
            // An evicted node can still be expanded, so the count must drop with it.
            if (evictionRoot.expanded) {
                expandedCount--;
            }
            TreeNode parent = evictionRoot.parent;
            if (parent != null) {
                parent.childCount--;
                Long parentKey = parent.key;
                if (parent.childCount == 0 && !requiredNodes.contains(parentKey)) {
                    evictionRoots.addLast(parent);
                }
            }
        }
    }

    /**
     * Reports whether adding the keys of the three paths would push the tree past maxNodes. The
     * plain sum, taken in long so it cannot overflow, is an upper bound that skips the set work
     * when it already fits. Example: 3 nodes held, max 4, and a two-key target with one key held:
     * the bound 5 fails, but the exact count 4 does not exceed 4, so the result is false.
     */
    boolean wouldExceed(int maxNodes, VirtualPath target, VirtualPath previous, VirtualPath auxiliary) {
        long union = (long) nodes.size()
                + countOf(target) + countOf(previous) + countOf(auxiliary);
        if (union <= maxNodes) {
            return false;
        }
        int freeSlots = nodes.size();
        for (long key : collectKeys(target, previous, auxiliary, null, null)) {
            if (!nodes.containsKey(key)) {
                freeSlots++;
            }
        }
        return freeSlots > maxNodes;
    }

    private static int countOf(VirtualPath path) {
        return path == null ? 0 : path.length();
    }

    /**
     * Union of the keys of up to five paths; null paths are skipped, and a key shared by several
     * paths counts once.
     */
    private static HashSet<Long> collectKeys(VirtualPath a, VirtualPath b, VirtualPath c, VirtualPath d, VirtualPath e) {
        HashSet<Long> keys = new HashSet<>();
        addKeys(keys, a);
        addKeys(keys, b);
        addKeys(keys, c);
        addKeys(keys, d);
        addKeys(keys, e);
        return keys;
    }

    private static void addKeys(HashSet<Long> keys, VirtualPath path) {
        if (path == null) {
            return;
        }
        for (int index = 0; index < path.length(); index++) {
            keys.add(path.keyAt(index));
        }
    }

    boolean isExpanded(long parentKey) {
        Long key = parentKey;
        TreeNode node = nodes.get(key);
        return node != null && node.expanded;
    }

    int getExpandedCount() {
        return expandedCount;
    }

    int size() {
        return nodes.size();
    }

    /**
     * Math.multiplyExact throws ArithmeticException instead of wrapping once the size exceeds half
     * of Integer.MAX_VALUE.
     */
    int doubleSize() {
        return Math.multiplyExact(nodes.size(), 2);
    }

    /**
     * A view in entry order with parents before children; getNodesReversed yields children before
     * their parents.
     */
    Iterable<TreeNode> getNodes() {
        return nodes.values();
    }

    Iterable<TreeNode> getNodesReversed() {
        return nodes.sequencedValues().reversed();
    }

    /**
     * Returns a path only for a held node that is expanded, otherwise null.
     */
    VirtualPath pathTo(long key) {
        Long boxed = key;
        TreeNode node = nodes.get(boxed);
        if (node == null || !node.expanded) {
            return null;
        }
        return pathOf(node);
    }

    /**
     * Admits every entry of the path, creating missing ancestors unexpanded, and sets only the
     * last entry expanded. The path needs at least one entry. Calling it again for the same path
     * leaves the count unchanged.
     */
    void expand(VirtualPath path) {
        VirtualPath normalized = Objects.requireNonNull(path, "path");
        TreeNode parent = null;
        TreeNode node = null;
        for (int index = 0; index < normalized.length(); index++) {
            node = admitAt(normalized, index, parent);
            parent = node;
        }
        if (node.expanded) {
            return;
        }
        node.expanded = true;
        expandedCount++;
    }

    /**
     * Marks the first expandedLength entries expanded, admitting them as needed. A length of 0
     * changes nothing, and entries past the prefix are not admitted.
     */
    void expandPrefix(VirtualPath path, int expandedLength) {
        VirtualPath normalized = Objects.requireNonNull(path, "path");
        if (expandedLength < 0 || expandedLength > normalized.length()) {
            throw new IllegalArgumentException("expanded prefix count is outside the path");
        }
        TreeNode parent = null;
        for (int index = 0; index < expandedLength; index++) {
            TreeNode node = admitAt(normalized, index, parent);
            if (!node.expanded) {
                node.expanded = true;
                expandedCount++;
            }
            parent = node;
        }
    }

    private TreeNode admitAt(VirtualPath path, int index, TreeNode parent) {
        return admit(path.keyAt(index), path.positionAt(index), index, parent);
    }

    /**
     * Returns the held node for the key, or creates it unexpanded under parent. A key already held
     * must sit under the same parent object with the same position and depth, so each key has one
     * place in the tree; any mismatch throws.
     */
    private TreeNode admit(long key, long position, int depth, TreeNode parent) {
        Long boxed = key;
        TreeNode existing = nodes.get(boxed);
        if (existing == null) {
            existing = new TreeNode(key, position, depth, parent, false);
            nodes.put(boxed, existing);
            if (parent != null) {
                parent.childCount++;
            }
            return existing;
        }
        if (existing.parent != parent || existing.position != position || existing.depth != depth) {
            throw new IllegalStateException("one virtual-tree key was admitted at two paths");
        }
        return existing;
    }

    TreeNode getNode(long key) {
        Long boxed = key;
        return nodes.get(boxed);
    }

    /**
     * A null parent makes a root at depth 0. The child always ends up expanded, which is how
     * VirtualTreeLoader keeps the rows it queues for expansion.
     */
    TreeNode addChild(TreeNode parent, long key, long position) {
        int depth = parent == null ? 0 : parent.depth + 1;
        TreeNode child = admit(key, position, depth, parent);
        if (!child.expanded) {
            child.expanded = true;
            expandedCount++;
        }
        return child;
    }

    /**
     * Clears expanded on the node and on every held descendant, then prunes them from the deepest
     * up. Returns true only if some expanded flag actually changed; an absent key gives false.
     */
    boolean collapseSubtree(long key) {
        TreeNode root = getNode(key);
        if (root == null) {
            return false;
        }

        ArrayList<TreeNode> subtree = new ArrayList<>();
        HashSet<TreeNode> expandedNodes = new HashSet<>();
        // A single pass in entry order finds the whole subtree because each descendant follows its
        // parent. A node joins when it is the root or its parent has already joined. Top-level
        // nodes have a null parent, which the set never contains.
        for (TreeNode node : nodes.values()) {
            if (node != root && !expandedNodes.contains(node.parent)) {
                continue;
            }
            subtree.add(node);
            expandedNodes.add(node);
        }

        boolean changed = false;
        for (TreeNode node : subtree) {
            if (!node.expanded) {
                continue;
            }
            node.expanded = false;
            expandedCount--;
            changed = true;
        }
        // Walking backwards prunes children before parents, so each collapsed parent is already
        // childless when reached.
        for (int index = subtree.size() - 1; index >= 0; index--) {
            prune(subtree.get(index));
        }
        return changed;
    }

    /**
     * Collapses only this node. The node is removed only if it has no held children; prune then
     * climbs and removes ancestors left unexpanded and childless.
     */
    void collapse(long key) {
        Long boxed = key;
        TreeNode node = nodes.get(boxed);
        if (node == null || !node.expanded) {
            return;
        }
        node.expanded = false;
        expandedCount--;
        prune(node);
    }

    /**
     * Builds a new tree from the nodes the replacement source still has, with positions taken from
     * that source; the receiver is not changed. Nodes are replayed in the old order, so a node
     * whose parent was dropped is dropped as well. A node stays expanded only if it was expanded
     * before and the source now reports resolved, non-empty children.
     */
    RetainedTree rebuild(TreeSource source) {
        TreeSource replacement = Objects.requireNonNull(source, "replacement");
        VirtualTree.sourceRevision(replacement);
        VirtualTree.rootCount(replacement);
        RetainedTree rebuilt = new RetainedTree();
        for (TreeNode node : nodes.values()) {
            TreeNode parent = parentIn(rebuilt, node);
            // A node that had a parent, where that parent is missing from rebuilt, has lost its
            // ancestor chain. Top-level nodes have null in both places and carry on.
            if (node.parent != null && parent == null) {
                continue;
            }
            long position = resolveKey(replacement, parent, node.key);
            if (position < 0) {
                continue;
            }
            ChildrenState childrenState = VirtualTree.childrenStateOf(replacement, node.key);
            long childCount = childrenState.isResolved()
                    ? VirtualTree.childCountOf(replacement, node.key)
                    : 0;
            boolean expanded = node.expanded
                    && childrenState.isResolved()
                    && childCount > 0;
            rebuilt.insert(node.key, position, node.depth, parent, expanded);
        }
        rebuilt.pruneUnused();
        return rebuilt;
    }

    private static TreeNode parentIn(RetainedTree rebuilt, TreeNode node) {
        TreeNode parent = node.parent;
        if (parent == null) {
            return null;
        }
        Long boxed = parent.key;
        return rebuilt.nodes.get(boxed);
    }

    /**
     * Gives the key's position in the source, or -1 in three cases: the key is no longer a root,
     * its parent's children are unresolved, or the key is no longer a direct child. Positions that
     * are found pass through VirtualTree's checks before use.
     */
    private static long resolveKey(TreeSource source, TreeNode parent, long key) {
        if (parent == null) {
            long position = source.findRootKey(key);
            if (position == -1) {
                return -1;
            }
            VirtualTree.checkRoot(source, position, key);
            return position;
        }
        ChildrenState childrenState = VirtualTree.childrenStateOf(
                source, parent.key);
        if (!childrenState.isResolved()) {
            return -1;
        }
        long childCount = VirtualTree.childCountOf(source, parent.key);
        long position = source.resolveChildKey(parent.key, key);
        if (position == -1) {
            return -1;
        }
        VirtualTree.checkChild(source, parent.key, childCount, position, key);
        return position;
    }

    /**
     * Unlike admit, this does no duplicate check; rebuild feeds it keys read from a map, so each
     * key arrives once.
     */
    private void insert(long key, long position, int depth, TreeNode parent, boolean expanded) {
        TreeNode node = new TreeNode(key, position, depth, parent, expanded);
        Long boxed = key;
        nodes.put(boxed, node);
        if (parent != null) {
            parent.childCount++;
        }
        if (expanded) {
            expandedCount++;
        }
    }

    /**
     * Iterates a copied list because prune removes entries from the map. Walking from the end
     * handles children, entered after their parents, first.
     */
    private void pruneUnused() {
        Collection<TreeNode> values = nodes.values();
        ArrayList<TreeNode> unused = new ArrayList<>(values);
        for (int index = unused.size() - 1; index >= 0; index--) {
            prune(unused.get(index));
        }
    }

    /**
     * Removes the node while it is unexpanded and childless, then moves on to its parent. It stops
     * at the first node that is expanded or still has children.
     */
    private void prune(TreeNode start) {
        TreeNode node = start;
        while (node != null && !node.expanded && node.childCount == 0) {
            Long key = node.key;
            // A node already removed, for example by an earlier child's climb inside
            // collapseSubtree, must not decrement its parent's childCount a second time.
            if (nodes.get(key) != node) {
                return;
            }
            nodes.remove(key);
            TreeNode parent = node.parent;
            if (parent != null) {
                parent.childCount--;
            }
            node = parent;
        }
    }

    /**
     * Fills the arrays from the last slot back along the parent links, so depth must equal the
     * number of ancestors. Example: depth 2 gives three entries, with the root first.
     */
    private static VirtualPath pathOf(TreeNode node) {
        int length = node.depth + 1;
        long[] keys = new long[length];
        long[] positions = new long[length];
        TreeNode cursor = node;
        for (int index = length - 1; index >= 0; index--) {
            keys[index] = cursor.key;
            positions[index] = cursor.position;
            cursor = cursor.parent;
        }
        return new VirtualPath(keys, positions);
    }
}
