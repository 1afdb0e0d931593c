package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;

import java.util.List;
import java.util.Objects;

/**
 * One revision of a window's accessibility snapshot: its elements, rooted at one element and
 * checked to form a tree, with the virtual windows, table windows and relationships beside them.
 */
public final class AccessibilityTree {
    private final long revision;
    private final SemanticId rootId;
    private final List<AccessibilityContext> elements;
    private final List<VirtualAccessibilityWindow> virtualWindows;
    private final List<AccessibilityTable> tableWindows;
    private final List<SemanticRelationship> relations;
    private final AccessibilityHierarchy hierarchy;

    private AccessibilityTree(long revision, SemanticId rootId, List<AccessibilityContext> elements,
                              List<VirtualAccessibilityWindow> virtualWindows, List<AccessibilityTable> tableWindows,
                              List<SemanticRelationship> relations, AccessibilityHierarchy hierarchy) {
        this.revision = revision;
        this.rootId = rootId;
        this.elements = elements;
        this.virtualWindows = virtualWindows;
        this.tableWindows = tableWindows;
        this.relations = relations;
        this.hierarchy = hierarchy;
    }

    /**
     * A snapshot of the given elements. The previous snapshot's hierarchy is kept when the
     * elements describe the same topology; otherwise it is built anew, which throws
     * IllegalArgumentException when the elements do not form a tree under the root.
     */
    public static AccessibilityTree create(long revision, SemanticId rootId, List<AccessibilityContext> elements,
                                           List<VirtualAccessibilityWindow> virtualWindows,
                                           List<AccessibilityTable> tableWindows,
                                           List<SemanticRelationship> relations, AccessibilityTree previous) {
        Objects.requireNonNull(rootId, "rootId");
        List<AccessibilityContext> ownElements = List.copyOf(elements);
        AccessibilityHierarchy hierarchy = previous != null && previous.hierarchy.matches(rootId, ownElements)
                ? previous.hierarchy
                : AccessibilityHierarchy.build(rootId, ownElements);
        return new AccessibilityTree(revision, rootId, ownElements, List.copyOf(virtualWindows),
                List.copyOf(tableWindows), List.copyOf(relations), hierarchy);
    }

    /** The previous snapshot's content under a new revision. */
    public static AccessibilityTree carriedForward(long revision, AccessibilityTree previous) {
        AccessibilityTree tree = Objects.requireNonNull(previous, "previous");
        return new AccessibilityTree(revision, tree.rootId, tree.elements, tree.virtualWindows,
                tree.tableWindows, tree.relations, tree.hierarchy);
    }

    public long revision() {
        return revision;
    }

    public SemanticId rootId() {
        return rootId;
    }

    public List<AccessibilityContext> elements() {
        return elements;
    }

    /** {@link #elements()} under another name. */
    public List<AccessibilityContext> nodes() {
        return elements;
    }

    /** The first element, which the snapshot builder makes the window's root. */
    public AccessibilityContext primary() {
        return elements.get(0);
    }

    public List<VirtualAccessibilityWindow> virtualWindows() {
        return virtualWindows;
    }

    /** {@link #virtualWindows()} under another name. */
    public List<VirtualAccessibilityWindow> windows() {
        return virtualWindows;
    }

    public List<AccessibilityTable> tableWindows() {
        return tableWindows;
    }

    /** {@link #tableWindows()} under another name. */
    public List<AccessibilityTable> tables() {
        return tableWindows;
    }

    public List<SemanticRelationship> relations() {
        return relations;
    }
}
