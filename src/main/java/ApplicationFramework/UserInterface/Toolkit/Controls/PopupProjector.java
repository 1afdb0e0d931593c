/*
 * Builds the flat semantic node list and relationship list for a window and its live popups, then
 * wraps them in a Dispatcher together with the previous one. Index 0 always holds the application
 * anchor node, the window root's nodes follow, and each live popup's nodes are appended in
 * activeHosts order. Each appended popup layer gets three changes: its anchor control's node is
 * marked expanded, its nodes take the anchor's table-cell properties, and an OWNS link from the
 * anchor to the popup root is added. projectIncremental reuses the window part of a previous
 * projection and rebuilds only the anchor and the popup layers, falling back to project when reuse
 * is not possible. The class also resolves ids across the window and popup trees and picks the
 * committer type for a request.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ColourAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.OpaqueColourCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BoolCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.LongValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.PropertyValue;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandA;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetCommandB;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SplitterCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ToggleCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoCommand;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds the semantic projection of a window together with its live popup windows.
 *
 * <p>The window's own tree comes first; each live popup's tree is appended after it.
 */
final class PopupProjector {
    static final String MODAL_MESSAGE = "a modal dialog blocks this window";

    /**
     * The window whose root tree, activeHosts, theme, commands and application identity feed every
     * projection.
     */
    final WindowContent window;

    PopupProjector(WindowContent window) { this.window = window; }

    /**
     * The returned SemanticsResult records the prefix sizes and top surface that a later
     * projectIncremental call checks and reuses.
     */
    SemanticsResult project(long revisionInput, Dispatcher previous) {
        SemanticsNode anchor = buildPopupAnchor(window.theme.getName(), previous);

        // Only a capacity hint: controls are counted, not nodes, so the list may still grow.
        // Math.addExact throws ArithmeticException rather than wrapping on overflow.
        int baseCount = WindowContent.countControls(window.root);
        PopupHandle[] popups = window.activeHosts;
        for (PopupHandle ph : popups) {
            if (Nodes.isLive(ph)) {
                baseCount = Math.addExact(baseCount,
                    WindowContent.countControls(ph.getSpecification().surface()));
            }
        }
        // One extra slot for the anchor node. For example, a root with 10 controls and live popups
        // with 3 and 4 give 18.
        int nodeCapacity = Math.addExact(baseCount, 1);
        var sharedNodes = new ArrayList<SemanticsNode>(nodeCapacity);
        var sharedRels  = new ArrayList<SemanticRelationship>();
        sharedNodes.add(anchor);
        window.root.collectSemanticsWith(sharedNodes, sharedRels);

        // These counts cover the anchor plus the window's own nodes and relationships before any
        // popup is appended. projectIncremental copies exactly this prefix, so they must be taken
        // here, before the loop.
        int baseNodeCount = sharedNodes.size();
        int baseRelCount  = sharedRels.size();

        // Starts at 1 so the first popup's anchor is searched across the whole window tree but
        // never matches the application anchor at index 0. After each layer it moves to that
        // layer's start. The next popup's anchor must therefore lie in the previous layer or
        // later, or markPopupWindow throws. Example: with window nodes at 1..9 and popup A at
        // 10..12, popup B's anchor is looked for from index 10.
        int insertionIndex = 1;
        PopupSurface topSurface = null;
        for (PopupHandle ph : popups) {
            if (!Nodes.isLive(ph)) continue;
            int startIndex = sharedNodes.size();
            appendLayerAt(ph, insertionIndex, sharedNodes, sharedRels);
            insertionIndex = startIndex;
            // After the loop this is the surface of the last live popup, or null when none is
            // live.
            topSurface = ph.getSpecification().surface();
        }

        Dispatcher semantics = Dispatcher.create(
            window.revisionKind, revisionInput, sharedNodes, sharedRels, previous);
        return new SemanticsResult(semantics, topSurface, baseNodeCount, baseRelCount);
    }

    /**
     * Reuses the window's own part of the previous projection, rebuilding the anchor node
     * and every live popup layer.
     *
     * <p>The sizes of the reused part are taken from the previous {@link SemanticsResult}.
     */
    SemanticsResult projectIncremental(long revisionInput, Dispatcher previous,
                                        SemanticsResult previousResult) {
        PopupHandle top = window.topmostLivePopup();
        PopupSurface topSurface = top == null ? null : top.getSpecification().surface();
        // Reuse requires a live top popup, a previous result built on this same previous
        // Dispatcher, and an unchanged top surface. Any other case is a full rebuild, so the
        // counts and subList calls below only see a matching earlier projection.
        if (topSurface == null || previousResult == null
                || previousResult.topSurface() != topSurface
                || !previousResult.isBasedOn(previous)) {
            // The previous projection cannot be reused, so rebuild it in full.
            return project(revisionInput, previous);
        }

        // Rebuilt on every call because the theme and the default and cancel commands can change
        // while the window's tree is reused.
        SemanticsNode anchor = buildPopupAnchor(window.theme.getName(), previous);

        int baseNodeCount = previousResult.baseNodeCount();
        int baseRelCount  = previousResult.baseRelationshipCount();
        List<SemanticsNode>       previousNodes = previous.nodes();
        List<SemanticRelationship> previousRels  = previous.relationships();

        // Index 0 takes the fresh anchor and the old anchor is skipped. With baseNodeCount 10,
        // indices 1..9 are copied unchanged. Relationships have no anchor entry, so they are
        // copied from 0.
        var sharedNodes = new ArrayList<SemanticsNode>(previousNodes.size());
        sharedNodes.add(anchor);
        sharedNodes.addAll(previousNodes.subList(1, baseNodeCount));
        var sharedRels = new ArrayList<SemanticRelationship>(
            previousRels.subList(0, baseRelCount));

        // Stays -1 until the first live popup has been appended, and afterwards holds the start
        // index of the last appended layer. Later popups are chained exactly as in project.
        int trailingHeadStart = -1;
        for (PopupHandle ph : window.activeHosts) {
            if (!Nodes.isLive(ph)) continue;
            int startIndex = sharedNodes.size();
            if (trailingHeadStart < 0) {
                // The first layer's anchor node is taken from the previous projection rather than
                // re-marked in the copied prefix. appendLayer reads its id and properties, so it
                // must be found there. Nodes copied from a projection built by project that
                // already had this popup carry the expanded mark that markPopupWindow put on them.
                SemanticsNode tail = previous.nodeFor(
                    ph.getSpecification().anchorControl().semanticId());
                appendLayer(ph, tail, sharedNodes, sharedRels);
            } else {
                appendLayerAt(ph, trailingHeadStart, sharedNodes, sharedRels);
            }
            trailingHeadStart = startIndex;
        }

        Dispatcher semantics = Dispatcher.create(
            window.revisionKind, revisionInput, sharedNodes, sharedRels, previous);
        return new SemanticsResult(semantics, topSurface, baseNodeCount, baseRelCount);
    }

    /**
     * Marks the popup's anchor control node, searching from anchorInsertionIndex, then appends the
     * layer against the marked node. The anchor must already be in the list.
     */
    private static void appendLayerAt(PopupHandle ph, int anchorInsertionIndex,
            List<SemanticsNode> sharedNodes, List<SemanticRelationship> sharedRels) {
        SemanticsNode markedAnchor = markPopupWindow(sharedNodes, anchorInsertionIndex,
            ph.getSpecification().anchorControl().semanticId());
        appendLayer(ph, markedAnchor, sharedNodes, sharedRels);
    }

    /**
     * Reads the anchor's cell data before the surface nodes are collected. The overrides then
     * apply only to the newly appended range, and the window's nodes are left untouched. Popup
     * nodes take the table-cell position of the control that opened them. When that control has
     * incomplete cell data, they get no cell properties at all.
     */
    private static void appendLayer(PopupHandle ph, SemanticsNode markedAnchor,
            List<SemanticsNode> sharedNodes, List<SemanticRelationship> sharedRels) {
        CalendarPopupSpec cs = ph.getSpecification();
        SemanticId anchorId = markedAnchor.id();
        CellAnchor anchorData = readPopupAnchor(markedAnchor);
        PopupSurface surface = cs.surface();
        int startIndex = sharedNodes.size();
        surface.collectSemanticsWith(sharedNodes, sharedRels);
        applyAnchorOverrides(sharedNodes, startIndex, anchorData);
        addAnchorLink(sharedRels, anchorId, surface.semanticId());
    }

    /**
     * Only the first OWNS relationship sourced at the anchor is extended. The targets are copied
     * into a new list and the relationship is replaced, so the original relationship object is
     * never mutated. Example: anchor owns [a, b], and adding root r yields [a, b, r]. With no OWNS
     * relationship present, a new one owning just [r] is added at the end.
     */
    private static void addAnchorLink(List<SemanticRelationship> sharedRels,
                                      SemanticId anchorId, SemanticId rootId) {
        for (int i = 0, size = sharedRels.size(); i < size; i++) {
            SemanticRelationship rel = sharedRels.get(i);
            SemanticId anchor = rel.source();
            SemanticRelationshipType type = rel.type();
            if (!anchorId.equals(anchor) || !SemanticRelationshipType.OWNS.equals(type)) {
                continue;
            }
            List<SemanticId> members = rel.targets();
            // Prevents a duplicate target when the relationships already list this popup root, as
            // can happen with relationships copied from an earlier projection.
            if (members.contains(rootId)) {
                return;
            }
            var updated = new ArrayList<SemanticId>(members);
            updated.add(rootId);
            sharedRels.set(i, new SemanticRelationship(anchorId,
                SemanticRelationshipType.OWNS, updated));
            return;
        }
        sharedRels.add(new SemanticRelationship(anchorId,
            SemanticRelationshipType.OWNS, List.of(rootId)));
    }

    /**
     * A linear scan from startIndex replaces only the first matching node with a copy that has
     * expanded set to true and keeps every other field. A missing anchor is treated as a broken
     * projection and throws rather than leaving the popup unlinked.
     */
    private static SemanticsNode markPopupWindow(List<SemanticsNode> sharedNodes,
            int startIndex, SemanticId anchor) {
        for (int i = startIndex, size = sharedNodes.size(); i < size; i++) {
            SemanticsNode n = sharedNodes.get(i);
            SemanticId id = n.id();
            if (anchor.equals(id)) {
                var props = n.properties().with(SemanticProperties.expanded, true);
                SemanticsNode marked = new SemanticsNode(id, n.role(),
                    n.label(), n.isFocusable(), props, n.flags());
                sharedNodes.set(i, marked);
                return marked;
            }
        }
        throw new IllegalStateException(
            "window popup anchor is absent from the semantic projection: " + anchor);
    }

    /**
     * All three cell entries must be present to form an anchor; if any one is missing the result
     * is null. An IllegalArgumentException raised while reading them also yields null, so a bad
     * value never aborts the projection.
     */
    private static CellAnchor readPopupAnchor(SemanticsNode anchor) {
        SemanticPropertyMap props = anchor.properties();
        try {
            var ownerId = props.find(SemanticProperties.tableCellOwnerId);
            var rowKey = props.find(SemanticProperties.tableCellRowKey);
            var columnKey = props.find(SemanticProperties.tableCellColumnKey);
            if (ownerId.isEmpty() || rowKey.isEmpty() || columnKey.isEmpty()) {
                return null;
            }
            return new CellAnchor(ownerId.orElseThrow(), rowKey.orElseThrow(), columnKey.orElseThrow());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Drops the cell-anchor properties of the nodes from {@code startIndex} on and, when an
     * anchor is given, sets them to its values.
     */
    private static void applyAnchorOverrides(List<SemanticsNode> sharedNodes, int startIndex,
            CellAnchor anchor) {
        // Visits only the popup layer's nodes, from startIndex up to the current end of the list.
        for (int i = startIndex, size = sharedNodes.size(); i < size; i++) {
            SemanticsNode n = sharedNodes.get(i);
            SemanticPropertyMap props = n.properties();
            SemanticPropertyMap updated = stripModalFlags(props);
            if (anchor != null) {
                var ownerId = anchor.ownerId;
                updated = updated
                    .with(SemanticProperties.tableCellOwnerId, ownerId)
                    .with(SemanticProperties.tableCellRowKey, anchor.rowKey)
                    .with(SemanticProperties.tableCellColumnKey, anchor.columnKey);
            }
            // This is an identity check. A node is rebuilt only when a different map instance came
            // back. With a null anchor and no cell entries to strip, stripModalFlags returns the
            // same map and the original node stays in place.
            if (updated != props) {
                var id = n.id();
                var role = n.role();
                var label = n.label();
                var focusable = n.isFocusable();
                var flags = n.flags();
                sharedNodes.set(i, new SemanticsNode(id, role, label,
                    focusable, updated, flags));
            }
        }
    }

    /** Returns the properties without the cell-anchor entries, or the same map when it has none. */
    private static SemanticPropertyMap stripModalFlags(SemanticPropertyMap props) {
        var values = props.values();
        boolean hasModalFlags = false;
        // The first pass only detects whether any cell entry exists, so the common case returns
        // the original map without building a new one.
        for (var value : values) if (isModalAttribute(value)) {
            hasModalFlags = true;
            break;
        }
        if (!hasModalFlags) return props;
        var builder = SemanticPropertyMap.builder(props);
        for (var value : values) if (!isModalAttribute(value)) putProperty(builder, value);
        return builder.build();
    }

    /**
     * Keys are compared by descriptor, so a key object that is not the same instance but has the
     * same descriptor still counts as a cell entry.
     */
    private static boolean isModalAttribute(PropertyValue<?> value) {
        var key = value.key().descriptor();
        var owner = SemanticProperties.tableCellOwnerId.descriptor();
        var row = SemanticProperties.tableCellRowKey.descriptor();
        var column = SemanticProperties.tableCellColumnKey.descriptor();
        return key.equals(owner) || key.equals(row) || key.equals(column);
    }

    /**
     * A generic helper that captures the wildcard type, so the key and value passed to put share
     * the same T and the call type-checks.
     */
    private static <T> void putProperty(SemanticsBuilder builder,
            PropertyValue<T> value) {
        builder.put(value.key(), value.value());
    }

    /**
     * Builds the window's root node, reusing the previous one when nothing about it changed.
     */
    private SemanticsNode buildPopupAnchor(String theme, Dispatcher previous) {
        // Starts from the previous anchor's properties, so entries not overwritten below carry
        // over between projections. On the first projection, or when previous is null or empty, it
        // starts from an empty map.
        SemanticsNode previousAnchor = null;
        SemanticPropertyMap inherited = SemanticPropertyMap.empty();
        if (previous != null) {
            var nodes = previous.nodes();
            if (!nodes.isEmpty()) {
                previousAnchor = nodes.getFirst();
                inherited = previousAnchor.properties();
            }
        }
        var properties = SemanticPropertyMap.builder(inherited);
        properties.put(SemanticProperties.theme, theme);
        var activate = window.appCommands.defaultCommand();
        if (activate.isPresent()) {
            copyAttribute(properties, activate.orElseThrow());
        }
        var secondary = window.appCommands.cancelCommand();
        if (secondary.isPresent()) {
            copySecondaryAttributes(properties, secondary.orElseThrow());
        }
        var builtProperties = properties.build();

        var flags = popupFlagSet(activate.isPresent(), secondary.isPresent());
        // Returning the previous instance keeps the anchor node identical across projections when
        // nothing about it differs.
        if (previousAnchor != null && matchesExistingPopup(
                previousAnchor, builtProperties, flags)) {
            return previousAnchor;
        }
        // A new anchor always uses the window's application id and name, the APPLICATION role and
        // focusable set to true. These are the same fields matchesExistingPopup checks.
        return new SemanticsNode(window.applicationId,
            Role.APPLICATION,
            window.applicationName,
            true,
            builtProperties,
            flags
        );
    }

    /**
     * Reuse needs all of these to match: id, role, label, focusable set to true, the flag set, and
     * equal property values. Any mismatch forces a new node.
     */
    private boolean matchesExistingPopup(SemanticsNode anchor,
            SemanticPropertyMap builtProperties, Set<SemanticRole> flags) {
        var id = anchor.id();
        if (!window.applicationId.equals(id)) {
            return false;
        }
        var role = anchor.role();
        if (!Role.APPLICATION.equals(role)) {
            return false;
        }
        var name = anchor.label();
        var focusable = anchor.isFocusable();
        if (!(window.applicationName.equals(name) && focusable)) {
            return false;
        }
        if (!flags.equals(anchor.flags())) {
            return false;
        }
        var existingProperties = anchor.properties().values();
        return builtProperties.values().equals(existingProperties);
    }

    /**
     * Returns the window's flag set for the commands that are present.
     */
    private static Set<SemanticRole> popupFlagSet(boolean activate,
            boolean secondary) {
        // Mapping: both commands give ENABLED_AND_VISIBLE_FLAGS, only the default command gives
        // ENABLED_FLAGS, only the cancel command gives VISIBLE_FLAGS, and neither gives NO_FLAGS.
        if (activate && secondary) {
            return WindowContent.ENABLED_AND_VISIBLE_FLAGS;
        }
        if (activate) {
            return WindowContent.ENABLED_FLAGS;
        }
        if (secondary) {
            return WindowContent.VISIBLE_FLAGS;
        }
        return WindowContent.NO_FLAGS;
    }

    /**
     * Copies the default command's id, enabled state, execution status and, when present,
     * result code onto the node properties.
     */
    private static void copyAttribute(SemanticsBuilder b, Command cmd) {
        String id = cmd.getId().value();
        b.put(SemanticProperties.defaultApplicationCommandId, id);
        var state = cmd.getState();
        boolean en = state.isEnabled();
        b.put(SemanticProperties.defaultApplicationCommandEnabled, en);
        var status = state.status();
        String execName = status.getName();
        b.put(SemanticProperties.defaultApplicationCommandExecutionStatus, execName);
        boolean execRunning = status.isRunning();
        b.put(SemanticProperties.defaultApplicationCommandRunning, execRunning);
        var resultCode = state.resultCode();
        // The result code is written only when present. Otherwise any result code inherited from
        // the previous anchor's properties is left as it was.
        if (resultCode.isPresent()) {
            String name = resultCode.orElseThrow();
            b.put(SemanticProperties.defaultApplicationCommandResultCode, name);
        }
    }

    /**
     * Mirrors copyAttribute for the cancel command, writing to the cancel-prefixed keys. An absent
     * result code likewise leaves any inherited value in place.
     */
    private static void copySecondaryAttributes(SemanticsBuilder b, Command cmd) {
        String id = cmd.getId().value();
        b.put(SemanticProperties.cancelApplicationCommandId, id);
        var state = cmd.getState();
        boolean enabled = state.isEnabled();
        b.put(SemanticProperties.cancelApplicationCommandEnabled, enabled);
        var status = state.status();
        String statusName = status.getName();
        b.put(SemanticProperties.cancelApplicationCommandExecutionStatus, statusName);
        boolean running = status.isRunning();
        b.put(SemanticProperties.cancelApplicationCommandRunning, running);
        var resultCode = state.resultCode();
        if (resultCode.isPresent()) {
            String name = resultCode.orElseThrow();
            b.put(SemanticProperties.cancelApplicationCommandResultCode, name);
        }
    }

    /**
     * Resolves a {@code SemanticId} to its control and node, searching the base tree and
     * all live popup trees.  Returns {@code null} when the id is not found anywhere.
     */
    ResolvedNode resolveNode(SemanticId id) {
        // The first match wins, checked in this order: the window's key lookup, then the window
        // tree, then each live popup in activeHosts order. A key hit returns that control's own
        // semantic node.
        SemanticId semanticId = Objects.requireNonNull(id, "id");
        BaseControl controlByKey = window.findControlByKey(semanticId);
        if (controlByKey != null) {
            SemanticsNode n = controlByKey.getSemanticNode();
            return new ResolvedNode(controlByKey, n);
        }
        ResolvedNode found = findInTree(window.root, semanticId);
        if (found != null) return found;
        for (PopupHandle ph : window.activeHosts) {
            if (!Nodes.isLive(ph)) continue;
            found = findInTree(ph.getSpecification().surface(), semanticId);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A depth-first, pre-order search. The control is asked for a matching semantic node before
     * its children are visited. The result pairs the node with the control that produced it.
     */
    private static ResolvedNode findInTree(BaseControl root, SemanticId target) {
        SemanticsNode n = root.findSemanticChild(target);
        if (n != null) return new ResolvedNode(root, n);
        if (root instanceof ContainerElement group) {
            for (BaseControl c : group.children()) {
                ResolvedNode r = findInTree(c, target);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * A null handle contains nothing. An id that resolves to the popup surface itself counts as
     * not contained, so only nodes below the popup root match. Ids not found by id lookup fall
     * back to a tree search.
     */
    static boolean containsNode(PopupHandle ph, SemanticId target) {
        if (ph == null) return false;
        PopupSurface spec = ph.getSpecification().surface();
        BaseControl byId = spec.findControlById(target);
        if (byId != null) return byId != spec;
        return findInTree(spec, target) != null;
    }

    /**
     * Creates the committer for the given request: {@link DirectCommitter} for the listed
     * request types, {@link DeferredCommitter} for requests that
     * {@link WindowContent#hasHandledRole} accepts, and the base {@link RequestCommitter}
     * otherwise.
     */
    RequestCommitter createAdapter(Identified last,
                                        AtomicReference<RequestResult> result) {
        // The instanceof checks run first, so a listed type gets a DirectCommitter, which takes
        // the backward step, even if hasHandledRole would accept it. Only unlisted requests reach
        // the DeferredCommitter, which takes the forward step, or the base RequestCommitter.
        if (last instanceof SetCommandA
                || last instanceof SetAlphaCommand
                || last instanceof LongValueCommand
                || last instanceof BlurCommand
                || last instanceof FocusNextCommand
                || last instanceof FocusPreviousCommand
                || last instanceof DateCommand
                || last instanceof PartialDateCommand
                || last instanceof ToggleCommand
                || last instanceof RowKeyCommand
                || last instanceof SplitterCommand
                || last instanceof ImageZoomCommand
                || last instanceof OpaqueColourCommand
                || last instanceof ColourAlphaCommand
                || last instanceof BoolCommand
                || last instanceof UndoCommand
                || last instanceof ScrollCommand
                || last instanceof SetCommandB
                || last instanceof PopupShowCommand
                || last instanceof PopupHideCommand
                || last instanceof PopupCloseCommand
                || last instanceof PopupToggleCommand
                || last instanceof PopupMoveCommand
                || last instanceof PopupResizeCommand) {
            return new DirectCommitter(this, last, result);
        }
        if (WindowContent.hasHandledRole(last)) {
            return new DeferredCommitter(this, last, result);
        }
        return new RequestCommitter(this, last, result);
    }
}
