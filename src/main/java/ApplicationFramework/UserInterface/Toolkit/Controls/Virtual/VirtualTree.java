/*
 * Maps the visible rows of a possibly huge tree to source nodes while materialising nodes only for
 * the expansion state and the selection and pending paths. Every other row is derived
 * arithmetically from the source's root and child counts, so memory grows with the retained count
 * rather than the row count. Construction adds nodes parent before child, sorts each sibling list
 * by ordinal, computes each node's visibleCount bottom-up, then sets each sibling's span offsets.
 * rowAt and rowIndexOf then binary-search those spans in opposite directions. Key and ordinal
 * lookups are cross-checked both ways through checkRoot and checkChild, and inconsistencies or
 * overflow throw.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

final class VirtualTree {
	private final TreeSource source;
	private final RetainedTree expansion;
	/**
	 * Retained nodes without a parent, sorted by ordinal in the constructor, which computeSpans
	 * and both binary searches depend on.
	 */
	private final ArrayList<RetainedNode> roots = new ArrayList<>();
	/**
	 * Insertion order, where each parent precedes its children; computeVisibleCounts walks it
	 * backwards because of this.
	 */
	private final ArrayList<RetainedNode> retainedNodes = new ArrayList<>();
	/**
	 * One node per key: a key may be retained at one path only, which retainPath and rowForTouched
	 * enforce by throwing.
	 */
	private final HashMap<Long, RetainedNode>nodesByKey = new HashMap<>();
	private final long rootCount;
	/**
	 * rootCount plus the extra rows contributed by expanded retained roots.
	 */
	private final long visibleRowCount;

	private static final Comparator<RetainedNode> SIBLING_ORDER = new SiblingOrderComparator();

	private VirtualTree(
			TreeSource source,
			RetainedTree expansion,
			VirtualPath selection,
			VirtualPath pending,
			VirtualTreeLimits budget) {
		this.source = Objects.requireNonNull(source, "source");
		this.expansion = Objects.requireNonNull(expansion, "expansion");
		VirtualTreeLimits checkedBudget = Objects.requireNonNull(budget, "limits");
		// Called only to reject a negative getTotalRows value, and the result is discarded.
		sourceRevision(source);
		this.rootCount = rootCount(source);
		int budgetLimit = checkedBudget.getMaxRetainedNodes();
		// Expansion is added before the selection and pending paths so that those paths reuse its
		// nodes and keep their expanded flags.
		addExpansion(expansion, budgetLimit);
		if (selection != null) retainPath(selection, budgetLimit);
		if (pending != null) retainPath(pending, budgetLimit);
		// Sorting must come before spans, which accumulate over siblings in ordinal order, and
		// visible counts must be known before spans use them.
		sortNodes();
		computeVisibleCounts();
		computeSpans(roots);
		// Each sibling list gets spans relative to the first child row of its own parent.
		for (RetainedNode node : retainedNodes) computeSpans(node.children);
		this.visibleRowCount = computeRowCount();
	}

	static VirtualTree create(
			TreeSource source,
			RetainedTree expansion,
			VirtualPath selection,
			VirtualPath pending,
			VirtualTreeLimits budget) {
		return create(source, expansion, selection, pending, null, budget);
	}

	static VirtualTree create(
			TreeSource source,
			RetainedTree expansion,
			VirtualPath selection,
			VirtualPath pending,
			VirtualPath activation,
			VirtualTreeLimits budget) {
		return create(source, expansion, selection, pending, activation, null, null, budget);
	}

	static VirtualTree create(
			TreeSource source,
			RetainedTree expansion,
			VirtualPath selection,
			VirtualPath pending,
			VirtualPath activation,
			VirtualPath current,
			VirtualPath hover,
			VirtualTreeLimits budget) {
		// With an automatic budget that would be exceeded, a copy is trimmed and the caller's
		// expansion is left as it was. Activation, current and hover go only to the size check and
		// trimTo, never to the constructor. Without an automatic budget, an oversized expansion
		// makes addNode throw VirtualPathException.
		RetainedTree checked = expansion;
		int budgetLimit = budget.getMaxRetainedNodes();
		if (budget.isAutomatic() && expansion.wouldExceed(
				budgetLimit, selection, pending, activation)) {
			checked = expansion.copy();
			checked.trimTo(budgetLimit, selection, pending, activation, current, hover);
		}
		return new VirtualTree(source, checked, selection, pending, budget);
	}

	/**
	 * May be a trimmed copy rather than the expansion passed to create.
	 */
	RetainedTree getExpansion() {
		return expansion;
	}

	long getVisibleRowCount() {
		return visibleRowCount;
	}

	int getRetainedNodeCount() {
		return retainedNodes.size();
	}

	NodeSnapshot rowAt(long row) {
		if (row < 0L || row >= visibleRowCount) {
			throw new IndexOutOfBoundsException("row outside the visible tree: " + row);
		}
		// Worked case: rootCount 10, only root ordinal 2 retained and expanded with 3 children,
		// giving visibleCount 4, spanStart 2, spanEnd 3 and 13 rows. Row 2 returns that node, row
		// 3 descends with remaining 0 to child ordinal 0, and row 8 gives within 6, which is at
		// least 4, so it resolves to root ordinal 8 − 3 = 5.
		ArrayList<RetainedNode> level = roots;
		long scopeSize = rootCount;
		long remaining = row;
		RetainedNode parent = null;
		RetainedNode match;
		// Descend through retained spans until the row hits a retained node or a plain sibling.
		while (true) {
			match = nodeContainingOffset(level, remaining);
			if (match == null) break;
			// Offset inside the match's own block: 0 is the node itself, and 1 through
			// visibleCount − 1 are its descendants.
			long within = remaining - match.spanStart;
			if (within >= match.visibleCount) break;
			if (within == 0L) return rowAtNode(row, match);
			parent = match;
			level = match.children;
			scopeSize = match.childCount;
			// Subtracting one skips the parent's own row, leaving an offset among its child rows.
			remaining = within - 1L;
		}
		// Past a retained sibling's block, that sibling's spanEnd of accumulated extra rows is
		// removed to recover a plain ordinal; with no retained predecessor the offset is already
		// the ordinal.
		long within = remaining - (match == null ? 0L : match.spanEnd);
		if (within < 0L || within >= scopeSize) {
			throw new IllegalStateException("visible-row span resolved outside its source forest");
		}
		return rowForTouched(row, parent, within);
	}

	/**
	 * Adds the row offset among siblings at each level, plus one for each ancestor's own row. It
	 * returns -1 when an ancestor is not retained, expanded and resolved, since its children are
	 * not shown; the last entry need not be retained. In the case above, root 2 then child 1 gives
	 * 2 + 1 + 1 = 4.
	 */
	long rowIndexOf(VirtualPath path) {
		VirtualPath checked = Objects.requireNonNull(path, "path");
		long ordinal = checked.ordinalAt(0);
		long row = rowOffsetBefore(roots, ordinal);
		RetainedNode node = findRetainedNode(checked, 0, null);
		for (int depth = 1; depth < checked.size(); ++depth) {
			if (node == null || !node.expanded || !node.childrenState.isResolved()) return -1L;
			row = addChecked(row, 1L, "visible row overflow");
			ordinal = checked.ordinalAt(depth);
			row = addChecked(
					row, rowOffsetBefore(node.children, ordinal),
					"visible row overflow");
			node = findRetainedNode(checked, depth, node);
		}
		return row;
	}

	/** Visible row of a path, or -1; the same as {@link #rowIndexOf}. */
	long indexOf(VirtualPath path) {
		return rowIndexOf(path);
	}

	/**
	 * Yields the node only when it sits under this parent at this depth with the path's ordinal,
	 * so a key retained elsewhere gives null.
	 */
	private RetainedNode findRetainedNode(VirtualPath path, int depth, RetainedNode parent) {
		Long key = path.keyAt(depth);
		RetainedNode node = nodesByKey.get(key);
		if (node == null || node.parent != parent || node.depth != depth) return null;
		return node.key == path.keyAt(depth) && node.ordinal == path.ordinalAt(depth)
				? node : null;
	}

	/**
	 * Binary search for the last retained sibling with a smaller ordinal; its spanEnd holds the
	 * extra rows of every earlier retained sibling, so spanEnd 3 before ordinal 5 gives offset 8.
	 */
	private static long rowOffsetBefore(List<RetainedNode> siblings, long ordinal) {
		int low = 0;
		int high = siblings.size() - 1;
		RetainedNode preceding = null;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			RetainedNode sibling = siblings.get(mid);
			if (sibling.ordinal < ordinal) {
				preceding = sibling;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return addChecked(
				ordinal, preceding == null ? 0L : preceding.spanEnd,
				"visible row overflow");
	}

	/**
	 * Re-resolves an existing path's keys against a replacement source and recomputes every
	 * ordinal. It returns null when the root key is gone, a parent's children are unresolved or a
	 * key is no longer that parent's child; a repeated key or an inconsistent lookup throws
	 * instead.
	 */
	static VirtualPath replacePath(TreeSource replacement, VirtualPath old) {
		TreeSource checkedReplacement = Objects.requireNonNull(replacement, "replacement");
		VirtualPath checkedOld = Objects.requireNonNull(old, "path");
		// Both calls only validate the replacement's counts, and their results are discarded.
		sourceRevision(checkedReplacement);
		rootCount(checkedReplacement);
		int size = checkedOld.size();
		long[] keys = checkedOld.copyKeys();
		long[] ordinals = new long[size];
		HashSet<Long> seen = new HashSet<>(size);
		long key = keys[0];
		seen.add(key);
		long rootOrdinal = checkedReplacement.findRootKey(key);
		if (rootOrdinal == -1L) return null;
		checkRoot(checkedReplacement, rootOrdinal, key);
		ordinals[0] = rootOrdinal;
		for (int i = 1; i < size; ++i) {
			long parentKey = keys[i - 1];
			long childKey = keys[i];
			if (!seen.add(childKey)) {
				throw new IllegalStateException(
						"one virtual-tree key appears twice in a touched path");
			}
			if (!childrenStateOf(checkedReplacement, parentKey).isResolved()) return null;
			long childCount = childCountOf(checkedReplacement, parentKey);
			long childOrdinal = checkedReplacement.resolveChildKey(parentKey, childKey);
			if (childOrdinal == -1L) return null;
			checkChild(checkedReplacement, parentKey, childCount, childOrdinal, childKey);
			ordinals[i] = childOrdinal;
		}
		return new VirtualPath(keys, ordinals);
	}

	/**
	 * Resolves the same way as replacePath, but every failure throws IllegalArgumentException, and
	 * it works on a clone so that later edits to the caller's array cannot alter the path.
	 */
	static VirtualPath pathOfKeys(TreeSource source, long[] suppliedKeys) {
		TreeSource checkedSource = Objects.requireNonNull(source, "source");
		long[] keys = Objects.requireNonNull(suppliedKeys, "suppliedKeys").clone();
		if (keys.length == 0) throw new IllegalArgumentException(
				"a virtual-tree path must not be empty");
		sourceRevision(checkedSource);
		rootCount(checkedSource);
		long[] ordinals = new long[keys.length];
		long key = keys[0];
		long rootOrdinal = checkedSource.findRootKey(key);
		if (rootOrdinal == -1L) throw new IllegalArgumentException(
				"virtual-tree path does not begin at a current root");
		checkRoot(checkedSource, rootOrdinal, key);
		ordinals[0] = rootOrdinal;
		for (int i = 1; i < keys.length; ++i) {
			long parentKey = keys[i - 1];
			long childKey = keys[i];
			if (!childrenStateOf(checkedSource, parentKey).isResolved()) {
				throw new IllegalArgumentException(
						"virtual-tree path crosses unresolved children at " + parentKey);
			}
			long childCount = childCountOf(checkedSource, parentKey);
			long childOrdinal = checkedSource.resolveChildKey(parentKey, childKey);
			if (childOrdinal == -1L) throw new IllegalArgumentException(
					"virtual-tree path contains a non-child step at " + childKey);
			checkChild(checkedSource, parentKey, childCount, childOrdinal, childKey);
			ordinals[i] = childOrdinal;
		}
		return new VirtualPath(keys, ordinals);
	}

	/**
	 * Requires getNodes to list each parent before its children; a child that arrives first finds
	 * no retained parent and throws.
	 */
	private void addExpansion(RetainedTree tree, int budgetLimit) {
		for (TreeNode exported : tree.getNodes()) {
			TreeNode parent = exported.getParent();
			Long parentKey = parent == null ? Long.valueOf(0L) : parent.getKey();
			RetainedNode retainedParent = parent == null ? null : nodesByKey.get(parentKey);
			if (parent != null && retainedParent == null) throw new IllegalStateException(
					"virtual-tree expansion retained a child without its parent");
			long key = exported.getKey();
			long ordinal = exported.getPosition();
			recordPath(retainedParent, ordinal, key);
			RetainedNode node = addNode(
					key, ordinal, exported.getDepth(), retainedParent, budgetLimit);
			node.expanded = exported.isExpanded();
		}
	}

	/**
	 * Walks from the root, reusing nodes already retained at the same parent, ordinal and depth
	 * and adding the rest; this method sets no expanded flag on the nodes it adds.
	 */
	private void retainPath(VirtualPath path, int budgetLimit) {
		VirtualPath checked = Objects.requireNonNull(path, "path");
		RetainedNode parent = null;
		for (int depth = 0; depth < checked.size(); ++depth) {
			long key = checked.keyAt(depth);
			long ordinal = checked.ordinalAt(depth);
			Long boxedKey = key;
			RetainedNode existing = nodesByKey.get(boxedKey);
			if (existing != null) {
				if (existing.parent != parent || existing.ordinal != ordinal
						|| existing.depth != depth) {
					throw new IllegalStateException("one virtual-tree key was retained at two paths");
				}
				parent = existing;
				continue;
			}
			recordPath(parent, ordinal, key);
			parent = addNode(key, ordinal, depth, parent, budgetLimit);
		}
	}

	private RetainedNode addNode(
			long key, long ordinal, int depth, RetainedNode parent, int budgetLimit) {
		// The budget is checked before any mutation: with a limit of 100 and 100 nodes retained,
		// nextCount 101 throws and the collections stay unchanged.
		int nextCount = retainedNodes.size() + 1;
		if (nextCount > budgetLimit) throw new VirtualPathException(
				"virtual-tree retained topology exceeds maximumRetainedTreeNodeCount " + budgetLimit
						+ "; observed at least " + nextCount);
		ChildrenState state = childrenStateOf(source, key);
		// Unresolved children count as zero, so such a node adds no child rows.
		long childCount = state.isResolved() ? childCountOf(source, key) : 0L;
		RetainedNode node = new RetainedNode(key, ordinal, depth, parent, state, childCount);
		retainedNodes.add(node);
		Long boxedKey = key;
		nodesByKey.put(boxedKey, node);
		if (parent == null) roots.add(node);
		else parent.children.add(node);
		return node;
	}

	/**
	 * Validates a step against the source before addNode stores it, and a child step needs its
	 * parent's children resolved.
	 */
	private void recordPath(RetainedNode parent, long ordinal, long key) {
		if (parent == null) {
			checkRoot(source, ordinal, key);
			return;
		}
		if (!parent.childrenState.isResolved()) {
			throw new IllegalStateException("a retained path descends through deferred children");
		}
		checkChild(source, parent.key, parent.childCount, ordinal, key);
	}

	private void sortNodes() {
		roots.sort(SIBLING_ORDER);
		for (RetainedNode node : retainedNodes) node.children.sort(SIBLING_ORDER);
		checkSiblingOrdinals(roots);
		for (RetainedNode node : retainedNodes) checkSiblingOrdinals(node.children);
	}

	private static void checkSiblingOrdinals(List<RetainedNode> siblings) {
		// Sorting places equal ordinals side by side, so comparing neighbours finds every
		// duplicate; -1 cannot clash because validated ordinals are never negative.
		long previous = -1L;
		for (RetainedNode sibling : siblings) {
			if (sibling.ordinal == previous) {
				throw new IllegalStateException(
						"two retained virtual-tree paths use one sibling ordinal");
			}
			previous = sibling.ordinal;
		}
	}

	private void computeVisibleCounts() {
		// Reverse insertion order visits children before parents, so each child's count is final
		// when its parent sums it. An expanded, resolved node counts itself, every child row and
		// each retained child's extra rows: 3 children, one showing 5 rows, gives 1 + 3 + 4 = 8.
		for (int i = retainedNodes.size() - 1; i >= 0; --i) {
			RetainedNode node = retainedNodes.get(i);
			long count = 1L;
			if (node.expanded && node.childrenState.isResolved()) {
				count = addChecked(
						count, node.childCount, "visible child count overflow");
				for (RetainedNode child : node.children) {
					count = addChecked(
							count, child.visibleCount - 1L,
							"visible child count overflow");
				}
			}
			node.visibleCount = count;
		}
	}

	/**
	 * spanStart is a sibling's offset among its parent's child rows, and spanEnd is the running
	 * total of extra rows including that sibling. Ordinals 2 and 5 with visibleCounts 4 and 1 get
	 * spanStart 2 and 8, and spanEnd 3 and 3.
	 */
	private static void computeSpans(List<RetainedNode> siblings) {
		long offset = 0L;
		for (RetainedNode sibling : siblings) {
			sibling.spanStart = addChecked(
					sibling.ordinal, offset, "visible span offset overflow");
			offset = addChecked(
					offset, sibling.visibleCount - 1L, "visible span offset overflow");
			sibling.spanEnd = offset;
		}
	}

	private long computeRowCount() {
		long total = rootCount;
		for (RetainedNode root : roots) {
			total = addChecked(
					total, root.visibleCount - 1L, "visible tree row count overflow");
		}
		return total;
	}

	private NodeSnapshot rowAtNode(long row, RetainedNode node) {
		VirtualPath path = pathTo(node);
		// A deferred node counts as having children before its count is known, while a resolved
		// node needs a positive childCount.
		boolean hasChildren = node.childrenState.isDeferred() || node.childCount > 0L;
		return new NodeSnapshot(
				row, node.key, node.depth, path, node.childrenState, node.childCount,
				hasChildren, node.expanded);
	}

	/**
	 * Builds the snapshot for a row that no retained node covers, always with expanded false. If
	 * its key is retained, that node must lie on exactly this path.
	 */
	private NodeSnapshot rowForTouched(long row, RetainedNode parent, long ordinal) {
		long key = keyAt(parent, ordinal);
		if (parent == null) checkRoot(source, ordinal, key);
		else checkChild(source, parent.key, parent.childCount, ordinal, key);
		VirtualPath path = pathWithChild(parent, ordinal, key);
		Long boxedKey = key;
		RetainedNode existing = nodesByKey.get(boxedKey);
		int depth = path.size() - 1;
		if (existing != null && !matchesPath(path, depth, existing)) {
			throw new IllegalStateException("one touched virtual-tree key identifies two paths");
		}
		ChildrenState state = childrenStateOf(source, key);
		long childCount = state.isResolved() ? childCountOf(source, key) : 0L;
		boolean hasChildren = state.isDeferred() || childCount > 0L;
		return new NodeSnapshot(
				row, key, depth, path, state, childCount, hasChildren, false);
	}

	private long keyAt(RetainedNode parent, long ordinal) {
		if (parent == null) return source.getRootKey(ordinal);
		return source.getChildKey(parent.key, ordinal);
	}

	/**
	 * Returns the last candidate whose spanStart is at or before offset, or null if the offset
	 * comes before every candidate; candidates must be sorted.
	 */
	private static RetainedNode nodeContainingOffset(
			List<RetainedNode> candidates, long offset) {
		int low = 0;
		int high = candidates.size() - 1;
		RetainedNode predecessor = null;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			RetainedNode candidate = candidates.get(mid);
			if (candidate.spanStart <= offset) {
				predecessor = candidate;
				low = mid + 1;
			} else high = mid - 1;
		}
		return predecessor;
	}

	private static VirtualPath pathWithChild(RetainedNode parent, long ordinal, long key) {
		if (parent == null) return VirtualPath.of(key, ordinal);
		return pathTo(parent).append(key, ordinal);
	}

	/**
	 * Follows parent links upward and fills the arrays from the end, so index 0 is the root.
	 */
	private static VirtualPath pathTo(RetainedNode node) {
		int depth = node.depth + 1;
		long[] keys = new long[depth];
		long[] ordinals = new long[depth];
		RetainedNode current = node;
		for (int i = depth - 1; i >= 0; --i) {
			keys[i] = current.key;
			ordinals[i] = current.ordinal;
			current = current.parent;
		}
		return new VirtualPath(keys, ordinals);
	}

	private static boolean matchesPath(VirtualPath path, int depth, RetainedNode node) {
		if (path.keyAt(depth) != node.key || path.ordinalAt(depth) != node.ordinal) return false;
		RetainedNode ancestor = node.parent;
		for (int i = depth - 1; i >= 0; --i) {
			if (ancestor == null || path.keyAt(i) != ancestor.key
					|| path.ordinalAt(i) != ancestor.ordinal) return false;
			ancestor = ancestor.parent;
		}
		// The chain must end exactly at a root, so a node at a different depth fails.
		return ancestor == null;
	}

	static long sourceRevision(TreeSource source) {
		long revision = source.getTotalRows();
		if (revision < 0L) throw new IllegalStateException(
				"source revision must not be negative: " + revision);
		return revision;
	}

	static long rootCount(TreeSource source) {
		long count = source.getRootCount();
		if (count < 0L) throw new IllegalStateException(
				"rootCount must not be negative: " + count);
		return count;
	}

	static ChildrenState childrenStateOf(TreeSource source, long key) {
		return Objects.requireNonNull(source.getChildrenState(key), "childrenState");
	}

	static long childCountOf(TreeSource source, long key) {
		long count = source.getChildCount(key);
		if (count < 0L) throw new IllegalStateException(
				"childCount must not be negative: " + count);
		return count;
	}

	/**
	 * Requires an in-range ordinal and requires findRootKey and getRootKey to invert each other
	 * for this pair.
	 */
	static void checkRoot(TreeSource source, long ordinal, long key) {
		long rootCount = rootCount(source);
		if (ordinal < 0L || ordinal >= rootCount) throw new IllegalStateException(
				"root ordinal lies outside rootCount: " + ordinal);
		if (source.findRootKey(key) != ordinal) throw new IllegalStateException(
				"root key lookup is not its declared inverse");
		if (source.getRootKey(ordinal) != key) throw new IllegalStateException(
				"root ordinal lookup is not its declared inverse");
	}

	/**
	 * Performs the same round-trip check for a child, taking childCount from the caller so a
	 * retained node's stored count can be used.
	 */
	static void checkChild(TreeSource source, long parentKey, long childCount, long ordinal, long key) {
		if (ordinal < 0L || ordinal >= childCount) throw new IllegalStateException(
				"child ordinal lies outside childCount: " + ordinal);
		if (source.resolveChildKey(parentKey, key) != ordinal) throw new IllegalStateException(
				"child key lookup is not its declared inverse");
		if (source.getChildKey(parentKey, ordinal) != key) throw new IllegalStateException(
				"child ordinal lookup is not its declared inverse");
	}

	/**
	 * Overflow is reported as IllegalArgumentException carrying the caller's message.
	 */
	private static long addChecked(long left, long right, String message) {
		try {
			return Math.addExact(left, right);
		} catch (ArithmeticException ex) {
			throw new IllegalArgumentException(message, ex);
		}
	}

	/** Tests whether the row's path entry at {@code depthIndex} has a later sibling in the source. */
	static boolean hasBranchBelow(TreeSource source, NodeSnapshot row, int depthIndex) {
		int depth = row.getDepth();
		// depthIndex equal to depth tests the row's own entry, and smaller values test its
		// ancestors.
		if (depthIndex < 0 || depthIndex > depth) {
			throw new IndexOutOfBoundsException("branch level " + depthIndex
					+ " lies outside the row's depths 0 to " + depth);
		}
		VirtualPath location = row.getPath();
		long ordinal = location.ordinalAt(depthIndex);
		long siblingCount = depthIndex == 0 ? source.getRootCount()
				: source.getChildCount(location.keyAt(depthIndex - 1));
		// True unless the entry is the last sibling: ordinal 1 of 3 gives true, and ordinal 2 of 3
		// gives false.
		return ordinal < siblingCount - 1L;
	}
}
