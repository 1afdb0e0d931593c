/*
 * Builds a flat accessibility snapshot for one window, adding nodes to caller-supplied lists in a
 * fixed order. The window's root node comes first, then a depth-first walk of the content root,
 * then each shown and visible child host. Relationships are then trimmed to the ids in that list.
 * The result records how many nodes, windows and tables belong to the content-root part, along
 * with the viewport size, the popup and the root semantics flag. buildSnapshotReusing relies on
 * that record to copy the content-root part from the previous tree and walk only the child hosts
 * again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.LineChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualBarChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeLegend;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityTree;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

/**
 * Builds accessibility trees for a window's content root and its shown popup
 * hosts.
 */

final class AccessibilitySnapshotBuilder {
    private final WindowContent window;

    AccessibilitySnapshotBuilder(WindowContent host) {
        window = host;
    }

    /**
     * Builds one accessibility snapshot at {@code revision}.
     *
     * <p>The result bundles the {@code AccessibilityTree} and the active
     * {@code PopupSurface}, if any. Nodes, windows and tables are appended to
     * the lists supplied by the caller.</p>
     */
    AccessibilityResult buildSnapshot(long revision,
                                      RenderSnapshot renderSnapshot,
                                      Dispatcher dispatcher,
                                      AccessibilityTree previousTree,
                                      List<AccessibilityContext> nodes,
                                      List<VirtualAccessibilityWindow> windows,
                                      List<AccessibilityTable> tables) {
        // The window's own root node is looked up by applicationId and always becomes nodes[0];
        // the reuse path depends on that position when it skips index 0.
        SemanticsNode root = dispatcher.nodeFor(window.applicationId);
        // Routing is active only when both viewport sides are positive; a 0x600 viewport gives
        // false.
        boolean activeRouting = window.viewportWidth > 0 && window.viewportHeight > 0;
        boolean activeContent = window.root.effectiveVisibility().isVisible();
        nodes.add(nodeFor(root, activeRouting, gatherRootSemantics(activeContent), previousTree));
        // The content root is clipped to the viewport rectangle anchored at the origin.
        Rect clip = new Rect(0, 0, window.viewportWidth, window.viewportHeight);
        boolean rootSemantics = window.rootSemanticsEnabled();
        // The content root's subtree is walked only while the content root is visible.
        if (activeContent) {
            collectNode(window.root, window.focusKey, clip, renderSnapshot, dispatcher, rootSemantics, nodes, windows, tables);
        }
        // Shown child hosts are walked regardless of the content root's visibility.
        int firstChildNode = nodes.size();
        int firstChildWindow = windows.size();
        int firstChildTable = tables.size();
        collectChildAccessibility(renderSnapshot, dispatcher, rootSemantics, nodes, windows, tables);
        PopupHandle childPopup = window.topmostLivePopup();
        PopupSurface popup = null;
        // A popup is recorded only when the content root is visible and no shown host is hidden; a
        // null popup here keeps the next reuse check from passing.
        if (childPopup != null && activeContent && allChildrenShown()) {
            popup = childPopup.getSpecification().surface();
        }
        List<SemanticRelationship> relations = filterRelations(dispatcher, nodes);
        AccessibilityTree tree = AccessibilityTree.create(
                revision,
                window.applicationId,
                nodes,
                windows,
                tables,
                relations,
                previousTree);
        // The prefix counts, dimensions and semantics flag are stored so that the next
        // buildSnapshotReusing call can compare against them and slice the previous tree.
        return new AccessibilityResult(tree, popup, firstChildNode, firstChildWindow, firstChildTable,
                window.viewportWidth, window.viewportHeight, rootSemantics);
    }

    /**
     * Like {@link #buildSnapshot} but reuses the previous tree's content-root
     * nodes, windows and tables when the popup, the window size and the root
     * semantics flag are unchanged since the previous build. Child hosts are
     * walked again.
     */
    AccessibilityResult buildSnapshotReusing(long revision,
                                             RenderSnapshot renderSnapshot,
                                             Dispatcher dispatcher,
                                             AccessibilityTree previousTree,
                                             AccessibilityResult previous,
                                             List<AccessibilityContext> nodes,
                                             List<VirtualAccessibilityWindow> windows,
                                             List<AccessibilityTable> tables) {
        PopupHandle childPopup = window.topmostLivePopup();
        PopupSurface currentPopup = childPopup == null ? null : childPopup.getSpecification().surface();
        boolean currentSemantics = window.rootSemanticsEnabled();
        // Reuse needs an active popup, a visible content root and every shown child host visible.
        boolean activeStable = currentPopup != null
                && window.root.effectiveVisibility().isVisible()
                && allChildrenShown();
        // Every recorded input must match the current window, and previous.matchesTree must accept
        // previousTree, before its slices can be copied.
        boolean stable = activeStable
                && previous != null
                && previous.width() == window.viewportWidth
                && previous.height() == window.viewportHeight
                && previous.rootSemantics() == currentSemantics
                && previous.popup() == currentPopup
                && previous.matchesTree(previousTree);
        if (!stable) {
            // Any mismatch falls back to a full walk that uses the same output lists.
            return buildSnapshot(revision, renderSnapshot, dispatcher, previousTree, nodes, windows, tables);
        }
        boolean activeRouting = window.viewportWidth > 0 && window.viewportHeight > 0;
        // The root node is built again because the child host keys may have changed; content
        // visibility is already known to be true from activeStable.
        nodes.add(nodeFor(dispatcher.nodeFor(window.applicationId), activeRouting,
                gatherRootSemantics(true), previousTree));
        // The previous root node at index 0 is skipped and replaced by the node just built. For
        // example, a recorded count of 5 copies previous nodes 1 to 4, so nodes grows back to
        // exactly 5 entries.
        int reusedNodes = previous.nodeCount();
        nodes.addAll(previousTree.nodes().subList(1, reusedNodes));
        int reusedWindows = previous.windowCount();
        windows.addAll(previousTree.windows().subList(0, reusedWindows));
        int reusedTables = previous.tableCount();
        tables.addAll(previousTree.tables().subList(0, reusedTables));
        // Child hosts are always walked again, so only the content-root part is reused.
        collectChildAccessibility(renderSnapshot, dispatcher, currentSemantics, nodes, windows, tables);
        List<SemanticRelationship> relations = filterRelations(dispatcher, nodes);
        AccessibilityTree tree = AccessibilityTree.create(
                revision,
                window.applicationId,
                nodes,
                windows,
                tables,
                relations,
                previousTree);
        // The reused counts become the new prefix counts, so successive reuses keep slicing the
        // same content-root part.
        return new AccessibilityResult(tree, currentPopup, reusedNodes, reusedWindows, reusedTables,
                window.viewportWidth, window.viewportHeight, currentSemantics);
    }

    /**
     * Collects subtree accessibility for every shown child host whose surface
     * is visible, clipped to the surface's own bounds.
     */
    private void collectChildAccessibility(RenderSnapshot renderSnapshot,
                                           Dispatcher dispatcher,
                                           boolean semanticsEnabled,
                                           List<AccessibilityContext> nodes,
                                           List<VirtualAccessibilityWindow> windows,
                                           List<AccessibilityTable> tables) {
        // Each host's subtree is clipped to its own surface bounds rather than to the viewport,
        // and it gets window.focusKey as its parent id, as the content root does.
        PopupHandle[] children = window.activeHosts;
        for (PopupHandle child : children) {
            if (!PopupHandles.isShown(child) || !isChildShown(child)) {
                continue;
            }
            PopupSurface surface = child.getSpecification().surface();
            Rect clip = surface.getBounds();
            collectNode(surface, window.focusKey, clip, renderSnapshot, dispatcher, semanticsEnabled, nodes, windows, tables);
        }
    }

    /**
     * Child keys of the window's root node: the content root when it is
     * visible, followed by every shown and visible child host.
     */
    private List<SemanticId> gatherRootSemantics(boolean rootVisible) {
        // A first pass counts qualifying hosts so that the no-host case can return early and the
        // list can be sized exactly. With a visible root and two shown, visible hosts, the result
        // is [root id, host1 id, host2 id].
        PopupHandle[] children = window.activeHosts;
        int shown = 0;
        for (PopupHandle child : children) {
            if (PopupHandles.isShown(child) && isChildShown(child)) {
                shown++;
            }
        }
        if (shown == 0) {
            // With no host shown, the window's prebuilt childKeys list is returned as is.
            return rootVisible ? window.childKeys : List.of();
        }
        ArrayList<SemanticId> keys = new ArrayList<>(shown + 1);
        if (rootVisible) {
            keys.add(window.root.semanticId());
        }
        for (PopupHandle child : children) {
            if (PopupHandles.isShown(child) && isChildShown(child)) {
                keys.add(child.getSpecification().surface().semanticId());
            }
        }
        return List.copyOf(keys);
    }

    /**
     * Whether every shown child host is visible; true when no child is shown.
     */
    private boolean allChildrenShown() {
        // Hosts that are not shown are ignored, so an empty or all-hidden host array gives true.
        for (PopupHandle child : window.activeHosts) {
            if (PopupHandles.isShown(child) && !isChildShown(child)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isChildShown(PopupHandle child) {
        return child.getSpecification().surface().effectiveVisibility().isVisible();
    }

    /**
     * Drops relationships whose source falls outside the accessibility snapshot, strips
     * targets that are outside the snapshot, and drops relationships left without targets.
     */
    private static List<SemanticRelationship> filterRelations(Dispatcher dispatcher,
                                                              List<AccessibilityContext> nodes) {
        // The set holds every id in the snapshot, including the root node, the linked entries and
        // the legend entries.
        HashSet<SemanticId> present = HashSet.newHashSet(nodes.size());
        for (AccessibilityContext node : nodes) {
            present.add(node.semanticId());
        }
        List<SemanticRelationship> dispatcherRelations = dispatcher.relationships();
        // With no relationships there is nothing to filter, so the early return skips the loop.
        if (dispatcherRelations.isEmpty()) {
            return List.of();
        }
        ArrayList<SemanticRelationship> kept = new ArrayList<>(dispatcherRelations.size());
        for (SemanticRelationship relation : dispatcherRelations) {
            SemanticId source = relation.getSourceId();
            if (!present.contains(source)) {
                continue;
            }
            List<SemanticId> dispatcherTargets = relation.getTargetIds();
            ArrayList<SemanticId> keptTargets = new ArrayList<>(dispatcherTargets.size());
            // Suppose source A has targets [B, C] and only B is present; the relation is kept as A
            // to [B]. If neither were present, the relation would be dropped.
            for (SemanticId target : dispatcherTargets) {
                if (present.contains(target)) {
                    keptTargets.add(target);
                }
            }
            if (keptTargets.isEmpty()) {
                continue;
            }
            SemanticRelationshipType type = relation.getType();
            kept.add(new SemanticRelationship(source, type, keptTargets));
        }
        return List.copyOf(kept);
    }

    private AccessibilityContext nodeFor(SemanticsNode node,
                                         boolean activeRouting,
                                         List<SemanticId> children,
                                         AccessibilityTree previousTree) {
        // The previous tree's primary node object is returned unchanged when every compared
        // property still holds, which preserves its identity across builds.
        if (previousTree != null) {
            AccessibilityContext previousNode = previousTree.primary();
            if (matchesCachedNode(previousNode, node, activeRouting, children)) {
                return previousNode;
            }
        }
        Optional<SemanticId> parent = Optional.empty();
        Rect bounds = new Rect(0, 0, window.viewportWidth, window.viewportHeight);
        // A freshly built root node has no parent and spans the whole viewport.
        return new AccessibilityContext(node, parent, children, bounds, activeRouting, false);
    }

    private boolean matchesCachedNode(AccessibilityContext previousNode,
                                      SemanticsNode node,
                                      boolean activeRouting,
                                      List<SemanticId> children) {
        SemanticId previousId = previousNode.semanticId();
        // The SemanticsNode is compared by identity, so a node the dispatcher has replaced forces
        // a rebuild even when the ids are equal.
        if (!window.applicationId.equals(previousId) || previousNode.node() != node) {
            return false;
        }
        if (previousNode.parent().isPresent()) {
            return false;
        }
        if (!children.equals(previousNode.children())) {
            return false;
        }
        Rect previousBounds = previousNode.bounds();
        // The cached bounds must still equal the current viewport rectangle at (0,0).
        if (previousBounds.x() != 0 || previousBounds.y() != 0 || previousBounds.width() != window.viewportWidth || previousBounds.height() != window.viewportHeight) {
            return false;
        }
        if (previousNode.visible() != activeRouting) {
            return false;
        }
        return !previousNode.pruned();
    }

    /**
     * Collects one control's accessibility node, its virtual-content windows and
     * tables, its linked semantic entries, and then its visible children.
     */
    private void collectNode(BaseControl control,
                             Optional<SemanticId> parentId,
                             Rect clip,
                             RenderSnapshot renderSnapshot,
                             Dispatcher dispatcher,
                             boolean windowVisible,
                             List<AccessibilityContext> nodes,
                             List<VirtualAccessibilityWindow> windows,
                             List<AccessibilityTable> tables) {
        // An invisible control adds nothing, neither its own node nor any node from its subtree.
        if (!control.effectiveVisibility().isVisible()) {
            return;
        }
        List<SemanticId> childKeys;
        // Child keys list only visible children, the same filter the recursive walk below applies,
        // so every key has a matching node.
        if (control instanceof ContainerElement container && container.exposesChildren()) {
            ArrayList<SemanticId> keys = new ArrayList<>();
            for (BaseControl child : container.getLiveChildren()) {
                if (!child.effectiveVisibility().isVisible()) {
                    continue;
                }
                keys.add(child.semanticId());
            }
            childKeys = keys;
        } else if (control instanceof VirtualTreeControl list) {
            childKeys = listEntries(list);
        } else {
            childKeys = List.of();
        }
        List<LinkedEntry> links = control.getSemanticChildren();
        // Linked entries come after the structural children, in link order.
        if (!links.isEmpty()) {
            // Linked semantic entries are added as children of the owner.
            ArrayList<SemanticId> combined = new ArrayList<>(childKeys);
            for (LinkedEntry entry : links) {
                combined.add(entry.node().id());
            }
            childKeys = combined;
        }
        // A control whose bounds do not overlap the clip still gets a node, marked not visible.
        Rect bounds = control.getBounds().intersect(clip);
        SemanticId semanticId = control.semanticId();
        SemanticsNode semanticNode = dispatcher.nodeFor(semanticId);
        boolean visible = !bounds.isEmpty();
        // True only for a control with layout capability whose isUnarranged returns false.
        boolean unarranged = Host.hasLayoutCapability(control) && !control.isUnarranged();
        Optional textField = Optional.empty();
        if (control instanceof TextField textControl) {
            textField = Optional.of(textControl.buildAccessibilityInfo());
        } else if (control instanceof TextFieldBase textBase) {
            textField = Optional.of(textBase.getAccessibilityNode());
        }
        nodes.add(new AccessibilityContext(semanticNode, parentId, childKeys, bounds, visible, unarranged, textField));
        if (visible && control instanceof VirtualList list) {
            windows.add(list.buildAccessibilityNode(renderSnapshot, bounds, windowVisible));
        }
        // Legend nodes are added even when the control is clipped away, because listEntries
        // already put the legend key into childKeys.
        if (control instanceof VirtualTreeControl list) {
            if (visible) {
                windows.add(list.buildAccessibilityNode(renderSnapshot, bounds, windowVisible));
            }
            addListEntries(list, semanticId, dispatcher, bounds, nodes);
        }
        if (visible && control instanceof VirtualTreeTable table) {
            windows.add(table.accessibilityWindow(bounds));
        }
        if (visible && control instanceof LineChart chart) {
            windows.add(chart.describeVisibleRange(bounds));
        }
        if (visible && control instanceof VirtualBarChart bars) {
            windows.add(bars.accessibleBars(bounds));
        }
        // Linked nodes are added regardless of visibility, matching the ids appended to childKeys
        // above, and they precede the nodes of the control's children.
        addLinkedNodes(links, semanticId, dispatcher, bounds, nodes);
        if (visible && control instanceof VirtualTable table) {
            tables.add(table.buildAccessibilityNode(renderSnapshot, bounds, windowVisible));
        }
        if (control instanceof ContainerElement container && container.exposesChildren()) {
            Optional<SemanticId> parentOpt = Optional.of(semanticId);
            // Children are clipped to the parent's clipped bounds, and further to the viewport
            // bounds for a ScrollViewport. With bounds (0,0,200,200) and a viewport of
            // (0,0,200,100), children clip to (0,0,200,100).
            Rect childClip = bounds;
            if (control instanceof ScrollViewport scroll) {
                childClip = bounds.intersect(scroll.getViewportBounds());
            }
            for (BaseControl child : container.getLiveChildren()) {
                if (!child.effectiveVisibility().isVisible()) {
                    continue;
                }
                Rect childBounds = childClip;
                if (control instanceof FoldableSection foldable) {
                    // A FoldableSection may change the clip for each child separately.
                    childBounds = foldable.adjustChildBounds(child, childClip);
                }
                collectNode(child, parentOpt, childBounds, renderSnapshot, dispatcher,
                        windowVisible,
                        nodes, windows, tables);
            }
        }
    }

    private static void addLinkedNodes(List<LinkedEntry> links,
                                       SemanticId ownerCursorState,
                                       Dispatcher dispatcher,
                                       Rect clip,
                                       List<AccessibilityContext> nodes) {
        if (links.isEmpty()) {
            return;
        }
        Optional<SemanticId> parent = Optional.of(ownerCursorState);
        for (LinkedEntry entry : links) {
            SemanticsNode semanticNode = dispatcher.nodeFor(entry.node().id());
            // A linked entry outside the clip gets a zero-size rectangle at the clip's origin
            // instead of an arbitrary empty intersection.
            Rect bounds = clipRect(entry.bounds(), clip);
            boolean visible = !bounds.isEmpty();
            List<SemanticId> children = List.of();
            nodes.add(new AccessibilityContext(semanticNode, parent, children, bounds, visible, false));
        }
    }

    private static Rect clipRect(Rect rect, Rect clip) {
        Rect intersection = rect.intersect(clip);
        if (!intersection.isEmpty()) {
            return intersection;
        }
        // For example, entry (500,0,10,10) clipped by (0,0,100,100) yields (0,0,0,0), which is
        // reported as not visible.
        int x = clip.x();
        int y = clip.y();
        return new Rect(x, y, 0, 0);
    }

    /**
     * Child keys of a tree control: its legend key when it has a legend.
     */
    private static List<SemanticId> listEntries(VirtualTreeControl list) {
        if (!list.hasLegend()) {
            return List.of();
        }
        return List.of(list.getLegendKey());
    }

    /**
     * Adds the legend node of {@code list} and one node per legend entry. Each
     * entry key is an {@code entry.<index>} child of the legend key.
     */
    private static void addListEntries(VirtualTreeControl list,
                                       SemanticId ownerCursorState,
                                       Dispatcher dispatcher,
                                       Rect clip,
                                       List<AccessibilityContext> nodes) {
        if (!list.hasLegend()) {
            return;
        }
        VirtualTreeLegend legend = list.getLegend();
        SemanticId legendSemanticId = list.getLegendKey();
        int entryCount = legend.getEntries().size();
        ArrayList<SemanticId> entryIds = new ArrayList<>(entryCount);
        for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
            // Entry ids are derived from the legend key by position, such as entry.0 and entry.1,
            // so they are stable only while the entry order stays the same.
            entryIds.add(legendSemanticId.appendPrivate("entry." + entryIndex));
        }
        SemanticsNode legendNode = dispatcher.nodeFor(legendSemanticId);
        Optional<SemanticId> parent = Optional.of(ownerCursorState);
        List<SemanticId> entryNodes = List.copyOf(entryIds);
        // The legend is clipped to the owner's already clipped bounds, so a fully clipped owner
        // gives an invisible legend.
        Rect bounds = list.getLegendBounds().intersect(clip);
        boolean visible = !bounds.isEmpty();
        nodes.add(new AccessibilityContext(legendNode, parent, entryNodes, bounds, visible, false));
        Optional<SemanticId> legendParent = Optional.of(legendSemanticId);
        List<SemanticId> legendLeaf = List.of();
        for (int entryIndex = 0; entryIndex < entryIds.size(); entryIndex++) {
            SemanticsNode entryNode = dispatcher.nodeFor(entryIds.get(entryIndex));
            // Each entry is clipped to the clipped legend bounds, not to the owner's bounds.
            Rect entryBounds = list.entryBounds(entryIndex).intersect(bounds);
            boolean entryVisible = !entryBounds.isEmpty();
            nodes.add(new AccessibilityContext(entryNode, legendParent, legendLeaf,
                    entryBounds, entryVisible, false));
        }
    }
}
