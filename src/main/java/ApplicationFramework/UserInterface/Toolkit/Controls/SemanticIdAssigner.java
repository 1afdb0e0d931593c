/*
 * Computes a new semantic id for each element of a subtree from its parent's id and its index, and
 * stores them in an identity map before any element is changed. The first id recorded for an
 * element wins, and every walk stops once the map holds more than 65536 entries. Afterwards
 * applyAll sets ids only on elements that are still active, while commitAll sets every recorded
 * id; getSemantic reads a pending id.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects new semantic ids for elements and applies them afterwards. Collecting stops
 * once more than 65536 elements are recorded.
 */
final class SemanticIdAssigner {
    /**
     * Keyed by identity, so elements that compare equal still get separate entries.
     */
    private final Map<BaseControl, SemanticId> semanticIds = new IdentityHashMap<>();

    void assignSemantics(ContainerElement container, List<BaseControl> builtChildren,
                                int startIndex, boolean fullPass) {
        var parentId = container.getSemanticId();
        for (int i = startIndex; i < builtChildren.size(); i++) {
            var child = builtChildren.get(i);
            // Outside a full pass only active children get an id.
            if (!fullPass && !child.getLifecycle().isActive()) {
                continue;
            }
            assignSemantics(child, parentId, i);
        }
    }

    private void assignSemantics(BaseControl child, SemanticId parentId,
                                        long positionInParent) {
        boolean active = child.getLifecycle().isActive();
        // An inactive child whose id is not derived keeps its id, and its whole subtree is skipped
        // with it.
        if (!active && !child.isSemanticIdDerived()) {
            return;
        }
        var candidateId = child.layoutSemanticId(parentId, positionInParent);
        var currentId = child.getSemanticId();
        // A reference comparison: an inactive child whose id would not change is skipped along
        // with its subtree.
        if (!active && candidateId == currentId) {
            return;
        }
        // An element reached a second time keeps its first id and is not walked again.
        if (semanticIds.putIfAbsent(child, candidateId) != null) {
            return;
        }
        if (semanticIds.size() > 65536) {
            return;
        }
        // Only containers have children to recurse into.
        if (child instanceof ContainerElement container) {
            final var builtChildren = container.children();
            for (int i = 0; i < builtChildren.size(); i++) {
                // The child's candidate id, not its current one, becomes the parent id of its
                // children, so a new id reaches the whole subtree.
                assignSemantics(builtChildren.get(i), candidateId, i);
                if (semanticIds.size() > 65536) {
                    return;
                }
            }
        }
    }

    /**
     * Collects ids for a whole subtree, using {@code rootChildren} in place of the
     * children of {@code root}.
     */
    void assignSemanticsFrom(BaseControl child, SemanticId parentId,
                                    long positionInParent, ContainerElement root, List<BaseControl> rootChildren) {
        var candidateId = child.layoutSemanticId(parentId, positionInParent);
        if (semanticIds.putIfAbsent(child, candidateId) != null) {
            return;
        }
        if (semanticIds.size() > 65536) {
            return;
        }
        if (child instanceof ContainerElement container) {
            // The root's children come from the given list, which can differ from the list the
            // root currently holds.
            var builtChildren = container == root
                    ? rootChildren
                    : container.children();
            long index = 0;
            for (var grandchild : builtChildren) {
                assignSemanticsFrom(grandchild, candidateId, index++, root, rootChildren);
                if (semanticIds.size() > 65536) {
                    return;
                }
            }
        }
    }

    SemanticId getSemantic(BaseControl child) {
        return semanticIds.get(child);
    }

    void applyAll() {
        for (var entry : semanticIds.entrySet()) {
            var element = entry.getKey();
            // Only active elements take their new id here.
            if (!element.getLifecycle().isActive()) {
                continue;
            }
            element.setSemanticId(entry.getValue());
        }
    }

    void commitAll() {
        for (var entry : semanticIds.entrySet()) {
            entry.getKey().setSemanticId(entry.getValue());
        }
    }
}
