/*
 * Turns a list of accessibility elements and a root id into compact integer arrays that describe
 * the tree, and rejects any list that does not form one valid tree. build runs its steps in a
 * fixed order: each element's list position becomes its index, each element's parent id is
 * resolved to an index, child lists are counted into prefix offsets and cross-checked against the
 * parents, child indexes are copied into one flat array, and a walk from the root confirms every
 * element is reached. Each step relies on the arrays filled by the step before it. The children of
 * index i sit in childIndices from childOffsets[i] up to, but not including, childOffsets[i + 1].
 * matches checks whether a new element list describes the same topology, comparing it with the
 * stored arrays without building new ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Immutable internal representation of an accessibility tree's topology,
 * using dense integer indexes for compact storage.
 *
 * <p>Validates uniqueness, parent presence, child references, reciprocity,
 * cycles, and reachability at construction time.</p>
 */
final class AccessibilityHierarchy {

    /**
     * Stored in parents only at the root's index; UNSET is a different value, so a slot that was
     * never written cannot be mistaken for the root.
     */
    private static final int NO_PARENT = -1;
    private static final int UNSET = -2;

    final SemanticId rootId;
    /**
     * Element ids by list position, so ids[i] is the element at position i of the list given to
     * build.
     */
    private final SemanticId[] ids;
    /**
     * Reverse of ids. It is built with Map.copyOf, so it cannot be modified and its iteration
     * order need not follow the element list.
     */
    private final Map<SemanticId, Integer> indexById;
    /**
     * Parent index for each element, or NO_PARENT for the root; after build no slot holds UNSET.
     */
    private final int[] parents;
    /**
     * Exclusive prefix sums of child counts, with length count + 1. Example: A has children B and
     * C, B has none, C has child D, D has none; the offsets are [0, 2, 2, 3, 3].
     */
    private final int[] childOffsets;
    /**
     * Every element's child indexes in one array, grouped by parent and kept in each parent's
     * listed order; with the example above it is [B, C, D] as indexes [1, 2, 3].
     */
    private final int[] childIndices;

    private AccessibilityHierarchy(SemanticId rootId,
                                    SemanticId[] ids,
                                    Map<SemanticId, Integer> indexById,
                                    int[] parents,
                                    int[] childOffsets,
                                    int[] childIndices) {
        this.rootId = rootId;
        this.ids = ids;
        this.indexById = indexById;
        this.parents = parents;
        this.childOffsets = childOffsets;
        this.childIndices = childIndices;
    }

    static AccessibilityHierarchy build(SemanticId root, List<AccessibilityContext> elements) {
        int count = elements.size();
        // childOffsets needs count + 1 slots, which would overflow int if count were
        // Integer.MAX_VALUE.
        if (count == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("too many accessibility elements");
        }
        SemanticId[] ids = new SemanticId[count];
        // Fills ids as a side effect and throws on a null element or a repeated id, so every later
        // lookup by id is unambiguous.
        Map<SemanticId, Integer> indexById = indexElements(elements, ids);
        Integer rootSlot = indexById.get(root);
        if (rootSlot == null) {
            throw new IllegalArgumentException("accessibility root does not exist: " + root);
        }
        int rootIndex = rootSlot;
        int[] parents = new int[count];
        // Every slot starts as UNSET; linkParents either writes every slot or throws.
        Arrays.fill(parents, UNSET);
        linkParents(elements, indexById, rootIndex, parents);
        int[] childOffsets = new int[count + 1];
        // linkChildren fills childOffsets, checks that parents and children agree, and returns the
        // total edge count used to size the flat array.
        int[] childIndices = new int[linkChildren(elements, indexById, parents, childOffsets)];
        // Every indexById lookup in this step finds an entry, because linkChildren has already
        // rejected unknown child ids.
        fillChildIndices(elements, indexById, childOffsets, childIndices);
        // Runs last because it walks the finished offset and index arrays.
        checkReachable(rootIndex, ids, childOffsets, childIndices);
        return new AccessibilityHierarchy(root, ids, indexById, parents, childOffsets, childIndices);
    }

    private static Map<SemanticId, Integer> indexElements(List<AccessibilityContext> elements,
                                                           SemanticId[] ids) {
        Map<SemanticId, Integer> indexById = new LinkedHashMap<>();
        int count = elements.size();
        for (int index = 0; index < count; index++) {
            SemanticId id = Objects.requireNonNull(elements.get(index), "accessibility element").id();
            ids[index] = id;
            // put returns the earlier index when an id repeats, so the second occurrence throws.
            if (indexById.put(id, index) != null) {
                throw new IllegalArgumentException("duplicate accessibility element ID: " + id);
            }
        }
        // Map.copyOf rejects null keys, so an element whose id is null ends in a
        // NullPointerException here.
        return Map.copyOf(indexById);
    }

    private static void linkParents(List<AccessibilityContext> elements,
                                     Map<SemanticId, Integer> indexById,
                                     int rootIndex,
                                     int[] parents) {
        int count = elements.size();
        for (int index = 0; index < count; index++) {
            AccessibilityContext element = elements.get(index);
            Optional<SemanticId> parentId = element.parent();
            // The root is recognised by its position, not by having no parent, so any other
            // element without a parent is an error below.
            if (index == rootIndex) {
                if (parentId.isPresent()) {
                    throw new IllegalArgumentException("accessibility root must not have a parent");
                }
                parents[index] = NO_PARENT;
                continue;
            }
            if (parentId.isEmpty()) {
                SemanticId id = element.id();
                throw new IllegalArgumentException("non-root accessibility element has no parent: " + id);
            }
            SemanticId parent = parentId.get();
            Integer parentSlot = indexById.get(parent);
            if (parentSlot == null) {
                throw new IllegalArgumentException("accessibility parent does not exist: " + parent);
            }
            parents[index] = parentSlot;
        }
    }

    private static int linkChildren(List<AccessibilityContext> elements,
                                     Map<SemanticId, Integer> indexById,
                                     int[] parents,
                                     int[] childOffsets) {
        // Kept as a long so that the running sum can go past the int range and be caught before it
        // wraps.
        long edgeCount = 0L;
        int count = elements.size();
        int[] childParents = new int[count];
        Arrays.fill(childParents, UNSET);
        for (int index = 0; index < count; index++) {
            // Written before this element's children are added, so the offset points to the start
            // of its group; the cast is within range because the previous iteration's check
            // passed.
            childOffsets[index] = (int) edgeCount;
            List<SemanticId> children = elements.get(index).children();
            int childCount = children.size();
            edgeCount += childCount;
            if (edgeCount > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("too many accessibility child relationships");
            }
            for (int childSlot = 0; childSlot < childCount; childSlot++) {
                SemanticId child = children.get(childSlot);
                Integer childIndex = indexById.get(child);
                if (childIndex == null) {
                    throw new IllegalArgumentException("accessibility child does not exist: " + child);
                }
                // A second listing of the same child, by another parent or twice in one list,
                // finds the slot already written.
                if (childParents[childIndex] != UNSET) {
                    throw new IllegalArgumentException("accessibility child " + child
                            + " has more than one parent");
                }
                // Records which element lists this child; checkReciprocal compares it with the
                // parent the child names itself.
                childParents[childIndex] = index;
            }
        }
        // The closing offset lets childCount and the reachability walk use index + 1 for the last
        // element as well.
        childOffsets[count] = (int) edgeCount;
        checkReciprocal(elements, parents, childParents);
        return (int) edgeCount;
    }

    private static void checkReciprocal(List<AccessibilityContext> elements,
                                         int[] parents,
                                         int[] childParents) {
        int count = elements.size();
        for (int index = 0; index < count; index++) {
            // The root has no parent, so any element listing it as a child would close a loop back
            // to it.
            if (parents[index] == NO_PARENT) {
                if (childParents[index] != UNSET) {
                    SemanticId id = elements.get(index).id();
                    throw new IllegalArgumentException("cycle in accessibility hierarchy at: " + id);
                }
                continue;
            }
            // Also catches a child missing from its parent's list: its childParents slot is still
            // UNSET (-2), which differs from any real parent index.
            if (parents[index] != childParents[index]) {
                throw new IllegalArgumentException("accessibility parent/child relationship is not reciprocal for "
                        + elements.get(index).id());
            }
        }
    }

    private static void fillChildIndices(List<AccessibilityContext> elements,
                                          Map<SemanticId, Integer> indexById,
                                          int[] childOffsets,
                                          int[] childIndices) {
        int count = elements.size();
        for (int index = 0; index < count; index++) {
            List<SemanticId> children = elements.get(index).children();
            int offset = childOffsets[index];
            int childCount = children.size();
            for (int childSlot = 0; childSlot < childCount; childSlot++) {
                childIndices[offset + childSlot] = indexById.get(children.get(childSlot));
            }
        }
    }

    /**
     * Depth-first walk with an explicit stack. Earlier checks give every non-root element exactly
     * one parent that lists it once, so each index is pushed at most once and a stack of count
     * entries is enough. A loop that is cut off from the root leaves its elements unvisited, and
     * they are reported as unreachable.
     */
    private static void checkReachable(int rootIndex,
                                        SemanticId[] ids,
                                        int[] childOffsets,
                                        int[] childIndices) {
        int count = ids.length;
        boolean[] visited = new boolean[count];
        int[] stack = new int[count];
        int stackSize = 1;
        stack[0] = rootIndex;
        int visitCount = 0;
        while (stackSize > 0) {
            int index = stack[--stackSize];
            if (visited[index]) {
                throw new IllegalArgumentException("cycle in accessibility hierarchy at: "
                        + ids[index]);
            }
            visited[index] = true;
            visitCount++;
            int start = childOffsets[index];
            int end = childOffsets[index + 1];
            // Pushed in reverse so that children are popped in their listed order.
            for (int offset = end - 1; offset >= start; offset--) {
                stack[stackSize++] = childIndices[offset];
            }
        }
        // When every element was visited, the scan that names the first missing element is
        // skipped.
        if (visitCount == count) {
            return;
        }
        for (int index = 0; index < count; index++) {
            if (!visited[index]) {
                throw new IllegalArgumentException("unreachable accessibility element: "
                        + ids[index]);
            }
        }
    }

    /**
     * True only when the root id, the element count, and each position's id, parent id and ordered
     * child ids all match the stored arrays. A null element returns false instead of throwing.
     */
    boolean matches(SemanticId root, List<AccessibilityContext> elements) {
        if (!rootId.equals(root)) {
            return false;
        }
        int count = elements.size();
        if (count != ids.length) {
            return false;
        }
        for (int index = 0; index < count; index++) {
            AccessibilityContext element = elements.get(index);
            if (element == null) {
                return false;
            }
            SemanticId id = element.id();
            if (!ids[index].equals(id)) {
                return false;
            }
            Optional<SemanticId> parentId = element.parent();
            int parent = parents[index];
            // NO_PARENT is stored only for the root, so the given element must have no parent
            // there; anywhere else the parent is compared by id through ids.
            if (parent == NO_PARENT) {
                if (parentId.isPresent()) {
                    return false;
                }
            } else {
                if (parentId.isEmpty()) {
                    return false;
                }
                SemanticId expectedParent = parentId.get();
                if (!ids[parent].equals(expectedParent)) {
                    return false;
                }
            }
            List<SemanticId> children = element.children();
            int start = childOffsets[index];
            int end = childOffsets[index + 1];
            int childCount = end - start;
            if (children.size() != childCount) {
                return false;
            }
            for (int offset = 0; offset < childCount; offset++) {
                int childIndex = childIndices[start + offset];
                SemanticId childId = children.get(offset);
                if (!ids[childIndex].equals(childId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unboxing cannot fail, because build has already confirmed that rootId is a key.
     */
    int rootIndex() {
        return indexById.get(rootId);
    }

    /**
     * Returns -1 for an id that is not present, which is the same value as NO_PARENT.
     */
    private int indexOf(SemanticId id) {
        Integer index = indexById.get(id);
        return index == null ? -1 : index;
    }

    /**
     * Keys of an unmodifiable map, whose iteration order is not the element list order.
     */
    Set<SemanticId> elementIds() {
        return indexById.keySet();
    }

    private SemanticId idAt(int index) {
        return ids[index];
    }

    int parentIndex(int index) {
        return parents[index];
    }

    /**
     * With the example offsets [0, 2, 2, 3, 3], childCount(0) is 2 and childCount(1) is 0.
     */
    int childCount(int index) {
        return childOffsets[index + 1] - childOffsets[index];
    }

    /**
     * childSlot must lie in [0, childCount(index)); a larger slot reads into the next element's
     * group.
     */
    private int childIndexAt(int index, int childSlot) {
        return childIndices[childOffsets[index] + childSlot];
    }
}
