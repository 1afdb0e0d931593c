package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePresets;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A dock node with toggleable side and bottom tool palettes around the central document. Each panel has
 * one {@link ToggleButton2} command and one content peer. Stacked edges show their open panels at the same
 * time and share the edge vertically.
 */
public final class ToolPanelDock extends ContainerElement {
    /**
     * Not read by any method of this class.
     */
    public static final int PERCENT_SCALE = 1000;
    /**
     * Upper bound for a stacked panel share. setPanelShare rejects values above it and
     * resizeShares clamps every weight it writes to it.
     */
    public static final int MAX_SHARE = 1_000_000;
    private final DockLayout layout;
    ToolPanelSelectionHandler selectionHandler;
    WidthListener extentHandler;
    CommandEventHandler shareHandler;
    private BaseControl focusNode;
    private BaseControl lastFocusNode;
    private SemanticId selectedPanelId;

    /**
     * @param builder _builder_ holds all settings
     * @param layout _layout_ owns the assembled panel subtree
     */
    ToolPanelDock(ToolPanelDockBuilder builder, DockLayout layout) {
        // The assembled layout root is the only child; every pane, placeholder and panel sits
        // under it.
        super(builder.panelId, builder.label, List.of(layout.layoutRoot), builder.state);
        this.layout = layout;
        selectionHandler = builder.selectionHandler;
        extentHandler = builder.extentHandler;
        shareHandler = builder.shareHandler;
        // The back reference is set before the slots are attached, so anything reached from
        // attachSlot can already see the dock.
        layout.dock = this;
        for (ToolPanelSlot slot : layout.panels.values()) {
            slot.toggle.attachComposite(slot);
        }
    }

    /**
     * @param id _id_ identifies the dock node
     * @param label _label_ is the dock's semantic name
     * @param document _document_ is the required central workspace
     * @return a builder with default extents and no panels
     */
    public static ToolPanelDockBuilder builder(SemanticId id, String label, BaseControl document) {
        return new ToolPanelDockBuilder(id, label, document);
    }

    /**
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @return the top-left active panel identifier, empty when none is open
     * @throws IllegalArgumentException when _side_ is an unknown edge
     */
    public Optional<SemanticId> firstPanelOn(DockSide side) {
        List<SemanticId> checked = getSide(side).checkedKeys;
        if (checked.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(checked.getFirst());
    }

    /**
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @return active panel identifiers in visual order, empty when the edge is collapsed
     * @throws IllegalArgumentException when _side_ is an unknown edge
     */
    public List<SemanticId> checkedKeysOn(DockSide side) {
        return getSide(side).checkedKeys;
    }

    /**
     * @param batch _batch_ receives this share change
     * @param id _id_ must identify a panel on a stacked edge
     * @param share _share_ is from 1 to one million
     * @throws IllegalArgumentException when the panel is not on a stacked edge or _share_ is outside
     *             '[1, 1_000_000]'
     */
    public void setPanelShare(UiBatch batch, SemanticId id, int share) {
        // Unknown ids fail here, before the stacked and range checks.
        ToolPanelSlot panel = layout.getPanel(id);
        // Shares only have meaning between panels that are open together, so single-selection
        // edges reject them.
        if (!panel.edge.stacked) {
            throw new IllegalArgumentException("tool panel " + id + " is not on a stacked side");
        }
        if (share < 1 || share > MAX_SHARE) {
            throw new IllegalArgumentException("a panel share lies from 1 to 1000000: " + share);
        }
        writeInBatch(batch, "toolPanelDock.share", new SetPanelWeightCommand(this, panel, share));
    }

    /**
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @return the identifier of the pane hosting that edge's panels
     * @throws IllegalArgumentException when _side_ is an unknown edge
     */
    public SemanticId getActivePanel(DockSide side) {
        // This is the edge pane's id, not a panel's, so it is the same whatever panel is open on
        // that edge.
        return getSide(side).splitPane.semanticId();
    }

    /**
     * @param id _id_ must identify a panel above the lower panel in a stacked edge
     * @return the stable divider between _id_ and the next panel
     * @throws IllegalArgumentException when _id_ is unregistered or is the lowest panel
     */
    public SemanticId getDividerBelow(SemanticId id) {
        ToolPanelSlot panel = layout.getPanel(id);
        VerticalSplitPane divider = panel.edge.getDividerFor(panel);
        // A null divider means the panel is the lowest on its edge, or the edge is not stacked.
        if (divider == null) {
            throw new IllegalArgumentException("tool panel " + id + " has no stacked divider below it");
        }
        return divider.semanticId();
    }

    /**
     * @param id _id_ must identify the panel to open
     * @return a future for the atomic open operation
     * @throws IllegalArgumentException when _id_ does not belong to this dock
     * @throws IllegalStateException when the panel is unavailable
     */
    public UiFuture<Long> requestOpen(SemanticId id) {
        ToolPanelSlot panel = layout.getPanel(id);
        return scheduleWrite("toolPanelDock.open", new PanelStateCommand(this, panel.edge, panel));
    }

    /**
     * @param batch _batch_ receives this open operation
     * @param id _id_ must identify the panel to open
     * @throws IllegalArgumentException when _id_ does not belong to this dock
     * @throws IllegalStateException when the panel selection fails
     */
    public void open(UiBatch batch, SemanticId id) {
        ToolPanelSlot panel = layout.getPanel(id);
        writeInBatch(batch, "toolPanelDock.open", new PanelStateCommand(this, panel.edge, panel));
    }

    /**
     * @param batch _batch_ receives this closing operation
     * @param id _id_ must identify a panel owned by this dock
     * @throws IllegalArgumentException when _id_ is unknown
     */
    public void closePanel(UiBatch batch, SemanticId id) {
        ToolPanelSlot panel = layout.getPanel(id);
        writeInBatch(batch, "toolPanelDock.closePanel", new ClosePanelCommand(this, panel));
    }

    /**
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @return a future for the atomic closing operation
     * @throws IllegalArgumentException when _side_ is an unknown edge
     */
    public UiFuture<Long> requestClose(DockSide side) {
        ToolPanelEdge edge = getSide(side);
        // A null slot asks the command to close the edge instead of opening a panel.
        return scheduleWrite("toolPanelDock.close", new PanelStateCommand(this, edge, null));
    }

    /**
     * @param batch _batch_ receives this closing operation
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @throws IllegalArgumentException when _side_ is an unknown edge
     */
    public void close(UiBatch batch, DockSide side) {
        ToolPanelEdge edge = getSide(side);
        writeInBatch(batch, "toolPanelDock.close", new PanelStateCommand(this, edge, null));
    }

    /**
     * @param batch _batch_ receives this extent change
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @param extent _extent_ is the restored nonnegative dimension
     * @throws IllegalArgumentException when _side_ is unknown or _extent_ is negative
     */
    public void setExtentKept(UiBatch batch, DockSide side, int extent) {
        ToolPanelEdge edge = getSide(side);
        // Validation runs before anything is written, so a negative extent leaves the batch
        // untouched.
        SplitPane.requireNonNegative(extent, "extent");
        writeInBatch(batch, "toolPanelDock.extentKept", new ResetToolPanelCommand(edge));
        edge.extentAccess.setExtent(batch, extent);
    }

    // Scales each edge's extent with the theme font until the extent is changed by other means.
    private void applyTheme(Theme theme) {
        // Scaling is one-way per edge: once it is switched off, later theme changes never turn it
        // back on.
        for (ToolPanelEdge edge : layout.getSides()) {
            if (!edge.autoWidth) {
                continue;
            }
            int current = edge.extentAccess.getExtent();
            // A negative lastScaledExtent means this edge was never scaled. Otherwise a differing
            // current extent means something else moved the divider. For example, if it was scaled
            // to 240 and dragged to 300, the next pass sees 300 != 240 and stops scaling instead
            // of overwriting 300.
            if (edge.lastScaledExtent >= 0 && current != edge.lastScaledExtent) {
                edge.autoWidth = false;
            } else {
                int scaled = ThemePresets.scaleLengthByFont(theme, edge.minimumSize);
                // This setter takes no batch, so the scaled value is applied directly during
                // arrange.
                edge.extentAccess.setExtentValue(scaled);
                edge.lastScaledExtent = scaled;
            }
        }
    }

    /**
     * @param handler _handler_ receives selection changes
     * @return a future for the atomic handler replacement
     * @throws IllegalArgumentException when _handler_ is null
     */
    public UiFuture<Long> setSelectionHandler(ToolPanelSelectionHandler handler) {
        ToolPanelSelectionHandler nonNull = Objects.requireNonNull(handler, "handler");
        return scheduleWrite("toolPanelDock.selectionHandler", new SetHandlerCommand(this, nonNull));
    }

    /**
     * @param handler _handler_ receives extent changes
     * @return a future for the atomic handler replacement
     * @throws IllegalArgumentException when _handler_ is null
     */
    public UiFuture<Long> setExtentHandler(WidthListener handler) {
        WidthListener nonNull = Objects.requireNonNull(handler, "handler");
        return scheduleWrite("toolPanelDock.extentHandler", new SetListenerCommand(this, nonNull));
    }

    /**
     * @param handler _handler_ receives stacked-panel share changes
     * @return a future for the atomic handler replacement
     * @throws IllegalArgumentException when _handler_ is null
     */
    public UiFuture<Long> setShareHandler(CommandEventHandler handler) {
        CommandEventHandler nonNull = Objects.requireNonNull(handler, "handler");
        return scheduleWrite("toolPanelDock.shareHandler", new SetCallbackCommand(this, nonNull));
    }

    /**
     * @param side _side_ must be LEFT, RIGHT or BOTTOM
     * @return the edge state
     * @throws IllegalArgumentException when _side_ is unknown or the bottom edge is absent
     */
    private ToolPanelEdge getSide(DockSide side) {
        if (side == DockSide.LEFT) {
            return layout.leftSide;
        }
        if (side == DockSide.RIGHT) {
            return layout.rightSide;
        }
        if (side != DockSide.BOTTOM) {
            throw new IllegalArgumentException("tool panels require LEFT, RIGHT or BOTTOM");
        }
        // The bottom edge exists only when bottom panels were configured, so BOTTOM can fail even
        // though it is a valid side.
        if (layout.bottomSide == null) {
            throw new IllegalArgumentException("this dock has no bottom tool panels");
        }
        return layout.bottomSide;
    }

    /**
     * @param edge _edge_ is the owning edge model
     * @param slot _slot_ is the newly selected panel, null for closed
     * @param select _select_ publishes a selection event
     * @return the edge-local change
     */
    Outcome selectPanel(ToolPanelEdge edge, ToolPanelSlot slot, boolean select) {
        // A required edge is never closed; the request is dropped without an error.
        if (slot == null && edge.collapsible) {
            return Outcome.EMPTY;
        }
        if (slot != null && !slot.isAvailable()) {
            throw new IllegalStateException("tool panel is disabled or hidden");
        }
        SemanticId newKey = slot == null ? null : slot.content.semanticId();
        SemanticId oldKey = edge.checkedKey;
        // Selecting the panel that is already selected, or closing an already closed edge, changes
        // nothing and posts no event.
        if (Objects.equals(oldKey, newKey)) {
            return Outcome.EMPTY;
        }
        // Needs a host; requireHost is expected to fail when the dock is not attached.
        ControlPeer peer = requireHost();
        peer.attach(this);
        Outcome result = Outcome.IDENTITY;
        for (ToolPanelSlot other: edge.panels) {
            boolean isSelected = other == slot;
            // Only the currently shown panel has a visible toggle. Focus inside it, or on the edge
            // pane when the edge closes, is moved before the panel collapses so it is not left on
            // a hidden node.
            if (!isSelected && other.toggle.getVisibility() == ControlVisibility.VISIBLE && focusNode != null) {
                boolean inToggle = other.toggle.isAncestorOrSelfOf(focusNode);
                boolean focusAway = focusNode == other.content || (slot == null && focusNode == edge.splitPane);
                if (inToggle || focusAway) {
                    // Closing sends focus back to the document. Switching sends it to the newly
                    // selected panel.
                    BaseControl target = slot == null ? resolveFocusTarget(other.content) : slot.content;
                    if (target != null && target.isFocusableNow()) {
                        result = result.combine(peer.invalidationOnFocusChange(focusNode, target));
                    }
                }
            }
            ControlVisibility visibility = isSelected ? ControlVisibility.VISIBLE : ControlVisibility.COLLAPSED;
            other.content.applyVisibility(visibility);
            result = result.combine(other.toggle.applyChecked(isSelected));
        }
        // The placeholder collapses with the last panel, so an empty edge takes no space.
        ControlVisibility placeholderVisibility = newKey == null ? ControlVisibility.COLLAPSED : ControlVisibility.VISIBLE;
        edge.content.applyVisibility(placeholderVisibility);
        // checkedKey must be updated before updateCheckedKeys, which callers then read through
        // firstPanelOn and checkedKeysOn.
        edge.checkedKey = newKey;
        edge.updateCheckedKeys();
        if (select) {
            Optional<SemanticId> previous = Optional.ofNullable(oldKey);
            Optional<SemanticId> current = Optional.ofNullable(newKey);
            ToolPanelSelectionEvent event = new ToolPanelSelectionEvent(edge.edge, previous, current);
            // The handler is called from a posted task, not inline, so it runs after this change
            // has been applied.
            postDiagnosticTask("tool-panel-selection", 0L, new SelectionNotification(this.selectionHandler, event));
        }
        return result;
    }

    /**
     * @param edge _edge_ owns the panel
     * @param slot _slot_ is the panel to open or close
     * @param select _select_ is the requested selection
     * @param notify _notify_ publishes a selection event
     * @return accepted-work invalidation
     */
    Outcome updateSelection(ToolPanelEdge edge, ToolPanelSlot slot, boolean select, boolean notify) {
        boolean wasOpen = edge.isPanelOpen(slot);
        // Opening an open panel or closing a closed one does nothing and posts no event.
        if (wasOpen == select) {
            return Outcome.EMPTY;
        }
        // On a required stacked edge the last open panel stays open.
        if (!select && edge.collapsible && edge.checkedKeys.size() == 1) {
            return Outcome.EMPTY;
        }
        if (select && !slot.isAvailable()) {
            throw new IllegalStateException("tool panel is disabled or hidden");
        }
        ControlPeer peer = requireHost();
        peer.attach(this);
        Outcome result = Outcome.IDENTITY;
        // Focus is moved while the closing panel is still visible, so the focusable check sees the
        // old layout.
        if (!select && isFocusAffected(edge, slot)) {
            BaseControl target = resolveFocusTarget(slot.content);
            if (target != null && target.isFocusableNow()) {
                result = result.combine(peer.invalidationOnFocusChange(focusNode, target));
            }
        }
        ControlVisibility visibility = select ? ControlVisibility.VISIBLE : ControlVisibility.COLLAPSED;
        slot.content.applyVisibility(visibility);
        result = result.combine(slot.toggle.applyChecked(select));
        // The open set changes, so cached drag weights from resizeShares are discarded.
        edge.cachedWeights = null;
        // Checked keys are refreshed before the dividers, which depend on which panels are open.
        edge.updateCheckedKeys();
        edge.updateDividerStates();
        edge.updateDividerWeights();
        if (notify) {
            SemanticId panelKey = slot.content.semanticId();
            Optional<SemanticId> none = Optional.empty();
            // Both sides of the event name the same panel. The full open list travels as the
            // fourth argument.
            Optional<SemanticId> previous = wasOpen ? Optional.of(panelKey) : none;
            Optional<SemanticId> current = select ? Optional.of(panelKey) : none;
            ToolPanelSelectionEvent event = new ToolPanelSelectionEvent(edge.edge, previous, current, edge.checkedKeys);
            postDiagnosticTask("tool-panel-selection", 0L, new SelectionNotification(this.selectionHandler, event));
        }
        return result;
    }

    /**
     * @param edge _edge_ owns the panel
     * @param slot _slot_ is about to close
     * @return whether focus lies in its command row, body or stable divider projection
     */
    private boolean isFocusAffected(ToolPanelEdge edge, ToolPanelSlot slot) {
        BaseControl focus = this.focusNode;
        if (focus == null) {
            return false;
        }
        if (slot.toggle.isAncestorOrSelfOf(focus) || focus == slot.content) {
            return true;
        }
        // Focus on the edge pane is lost only if this is the last open panel, because only then
        // does the edge collapse.
        if (focus == edge.splitPane) {
            return edge.checkedKeys.size() == 1;
        }
        int indexOf = edge.dividers.indexOf(focus);
        if (indexOf < 0) {
            return false;
        }
        // A divider survives the close while an open panel still follows it, so focus on it can
        // stay.
        return !edge.hasOpenPanelAfter(indexOf, slot);
    }

    /**
     * @param edge _edge_ closes every panel
     * @return accepted-work invalidation
     */
    Outcome deselectAll(ToolPanelEdge edge) {
        // Required edges keep every panel; the per-slot call would keep the last one anyway.
        if (edge.collapsible) {
            return Outcome.EMPTY;
        }
        Outcome result = Outcome.EMPTY;
        for (ToolPanelSlot slot: edge.panels) {
            result = result.combine(updateSelection(edge, slot, false, false));
        }
        return result;
    }

    /**
     * @param edge _edge_ owns the adjusted subset
     * @param index _index_ identifies the moved divider
     * @param amount _amount_ is its new preceding extent
     * @param total _total_ is the pair's current extent
     */
    void resizeShares(ToolPanelEdge edge, int index, int amount, int total) {
        List<ToolPanelSlot> panels = edge.panels;
        int size = panels.size();
        ToolPanelSlot slot = panels.get(index);
        // total <= 0 would divide by zero below. A closed panel's divider has nothing to share.
        if (total <= 0 || !edge.isPanelOpen(slot)) {
            return;
        }
        // The snapshot is reused while the same divider keeps moving, so each drag event scales
        // from the same base and rounding errors do not build up.
        if (edge.cachedWeights == null || edge.lastPanelIndex != index) {
            edge.cachedWeights = edge.computeWeights();
            edge.lastPanelIndex = index;
        }
        int[] cached = edge.cachedWeights;
        long openWeightSum = 0L;
        int openCount = 0;
        // Only open panels below the divider take part; closed ones keep their weights.
        for (int p = index + 1; p < size; p++) {
            if (edge.isPanelOpen(panels.get(p))) {
                openWeightSum += cached[p];
                openCount++;
            }
        }
        // No open panel below means there is nothing to give space to.
        if (openWeightSum == 0L) {
            return;
        }
        // Kept so that events are posted only for weights that actually changed.
        int[] previous = edge.weights.clone();
        for (int p = 0; p < index; p++) {
            if (edge.isPanelOpen(panels.get(p))) {
                edge.weights[p] = cached[p];
            }
        }
        // Worked example: cached [300, 500, 200], index 0, amount 150, total 600. openTotal is
        // 1000, and the new weight is round(1000*150/600) = 250, capped at 1000-2 = 998.
        long openTotal = cached[index] + openWeightSum;
        // The upper bound openTotal - openCount leaves at least 1 for each open panel below.
        long clamp = Math.clamp(Math.round(((double) openTotal * amount) / total), 1L,
            Math.min(openTotal - openCount, ToolPanelDock.MAX_SHARE));
        edge.weights[index] = (int) clamp;
        long remaining = openTotal - clamp;
        for (int p = index + 1; p < size; p++) {
            if (edge.isPanelOpen(panels.get(p))) {
                // Continuing the example: the remaining 750 is split by the old ratio,
                // round(500*750/700) = 536 and round(200*750/700) = 214, so the sum stays 1000.
                long round = Math.round(((double) cached[p] * remaining) / openWeightSum);
                edge.weights[p] = (int) Math.clamp(round, 1L, ToolPanelDock.MAX_SHARE);
            }
        }
        // Divider weights are pushed before any event is posted, so handlers see the new layout.
        edge.updateDividerWeights();
        for (int p = 0; p < size; p++) {
            int before = previous[p];
            int after = edge.weights[p];
            if (before != after) {
                SemanticId panelKey = panels.get(p).content.semanticId();
                CommandEvent event = new CommandEvent(edge.edge, panelKey, before, after);
                postDiagnosticTask("tool-panel-share", after, new ShareNotification(shareHandler, event));
            }
        }
    }

    /**
     * @param fallback _fallback_ is used when the document offers no focus target, possibly unavailable
     * @return the available focus target
     */
    private BaseControl resolveFocusTarget(BaseControl fallback) {
        // The last document focus wins only while it is still focusable; otherwise the first focus
        // target the document reports is used.
        if (lastFocusNode != null && layout.document.isAncestorOrSelfOf(lastFocusNode)
            && lastFocusNode.isFocusableNow()) {
            return lastFocusNode;
        }
        ArrayList<BaseControl> list = new ArrayList<>();
        layout.document.collectFocusTargets(list);
        if (!list.isEmpty()) {
            return list.getFirst();
        }
        // Null means nothing can take focus, and callers then leave focus unchanged.
        return fallback.isFocusableNow() ? fallback : null;
    }

    @Override
    protected ActionResult onKeyChildDispatch(BaseControl target, InputEvent event) {
        return dispatchKeyFrom(target, event);
    }

    @Override
    protected ActionResult onKeyEscape(InputEvent event) {
        // Only an unmodified, non-chord key acts; every other key passes with no action.
        if (event.isPlain() && !event.hasModifiers() && !event.isChord()) {
            ToolPanelSlot slot = currentSlot();
            if (slot == null) {
                return ActionResult.none();
            }
            ToolPanelEdge edge = slot.edge;
            // A stacked edge closes only the current panel and keeps the last one when required. A
            // single-selection edge closes entirely unless it is required.
            if (edge.stacked) {
                if (edge.collapsible && edge.checkedKeys.size() == 1) {
                    return ActionResult.none();
                }
                return ActionResult.of(updateSelection(edge, slot, false, true));
            }
            if (edge.collapsible) {
                return ActionResult.none();
            }
            return ActionResult.of(selectPanel(edge, null, true));
        }
        return ActionResult.none();
    }

    private ToolPanelSlot currentSlot() {
        // Focus decides first. Without a focused panel, the last pointer-selected panel is used,
        // but only while it is still open.
        ToolPanelSlot slot = panelForNode(focusNode);
        if (slot == null && selectedPanelId != null) {
            ToolPanelSlot selected = layout.panels.get(selectedPanelId);
            if (selected != null && selected.edge.isPanelOpen(selected)) {
                return selected;
            }
            return null;
        }
        return slot;
    }

    private ToolPanelSlot panelForNode(BaseControl node) {
        if (node == null) {
            return null;
        }
        for (ToolPanelEdge edge: layout.getSides()) {
            // The pane of a stacked edge maps to a panel, not to the whole edge.
            if (edge.stacked && node == edge.splitPane) {
                return firstShownPanel(edge);
            }
            for (ToolPanelSlot slot: edge.panels) {
                if (!edge.isPanelOpen(slot)) {
                    continue;
                }
                // On a single-selection edge the edge pane itself acts as the open panel's
                // divider.
                SplitPane divider = edge.stacked ? edge.getDividerFor(slot) : edge.splitPane;
                if (slot.toggle.isAncestorOrSelfOf(node) || node == slot.content || node == divider) {
                    return slot;
                }
            }
        }
        return null;
    }

    private ToolPanelSlot firstShownPanel(ToolPanelEdge edge) {
        // The last pointer-selected panel is preferred if it is open on this edge; otherwise the
        // first open panel in list order is used.
        ToolPanelSlot selected = selectedPanelId == null ? null : layout.panels.get(selectedPanelId);
        if (selected != null && selected.edge == edge && edge.isPanelOpen(selected)) {
            return selected;
        }
        for (ToolPanelSlot slot: edge.panels) {
            if (edge.isPanelOpen(slot)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    protected Outcome onFocusedChildPointer(BaseControl focus) {
        focusNode = focus;
        // lastFocusNode records only nodes that pass the same document check that
        // resolveFocusTarget applies.
        if (layout.document.isAncestorOrSelfOf(focus)) {
            lastFocusNode = focus;
        }
        ToolPanelSlot slot = panelForNode(focus);
        if (slot != null) {
            // Remembered so keyboard closing still finds a panel after focus leaves it.
            selectedPanelId = slot.content.semanticId();
        }
        return Outcome.EMPTY;
    }

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    boolean hitsSelf(int x, int y) {
        // The dock never takes a pointer hit itself, so hits fall through to its children.
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        return layout.layoutRoot.measureWithin(context, constraints);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // Scaling runs before arrange, so a rescaled extent takes effect in this same pass.
        applyTheme(context.theme());
        Rect bounds = getBounds();
        this.layout.layoutRoot.arrange(bounds, context);
    }

    // OVERRIDES: ContainerElement.addSemanticNodes
    @Override
    protected void addSemanticNodes(List<SemanticsNode> nodes, List<SemanticRelationship> relationships) {
        super.addSemanticNodes(nodes, relationships);
        for (ToolPanelSlot slot: layout.panels.values()) {
            SemanticId source = slot.toggle.semanticId();
            SemanticId target = slot.content.semanticId();
            // Each panel's toggle is linked to its content with a CONTROLS relationship.
            relationships.add(new SemanticRelationship(source, SemanticRelationshipType.CONTROLS, target));
        }
    }

}
