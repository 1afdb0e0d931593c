/*
 * Builds and maintains one side of a dock: a ToolPanelSlot for each spec, a rail of toggle
 * buttons, and a content element holding the panel contents. On a stacked edge with two or more
 * panels, the contents sit in a chain of vertical split panes in which divider i puts panel i
 * above everything below it. updateDividerStates and updateDividerWeights keep that chain's
 * visibility and positions in line with which panels are open. Open state is read from each panel
 * content's visibility, and notifyChange turns divider drags into width callbacks on the dock.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

// One dock edge's panels, divider chain, and content
final class ToolPanelEdge implements TripleIntListener, PositionObserver {
    final DockLayout owner;
    final DockSide edge;
    final boolean collapsible;
    final boolean stacked;
    /**
     * Immutable and in spec order; list positions index both weights and dividers.
     */
    final java.util.List<ToolPanelSlot> panels;
    final BaseControl content;
    final BaseControl rail;
    /**
     * Holds panels.size() - 1 split panes on a stacked edge with at least two panels and is empty
     * otherwise; element 0 is the root of the chain.
     */
    final java.util.List<VerticalSplitPane> dividers;
    /**
     * One weight per panel, starting at 1000 each and changed by SetPanelWeightCommand.
     */
    final int[] weights;
    /**
     * Ids of the open or checked panels in list order, always replaced by a fresh immutable copy
     * rather than modified.
     */
    volatile java.util.List<SemanticId> checkedKeys = java.util.List.of();
    /**
     * SetPanelWeightCommand clears this after changing a weight.
     */
    int[] cachedWeights;
    int lastFocusIndex = -1;
    SplitPane splitPane;
    ExtentAccess extentAccess;
    /**
     * Id of the first checked or open panel, or null when there is none.
     */
    volatile SemanticId checkedKey;
    /**
     * Taken from the builder's left width, right width or bottom height, depending on the side.
     */
    final int minimumSize;
    /**
     * Stays true until a divider drag in notifyChange or a ResetToolPanelCommand clears it.
     */
    boolean autoWidth = true;
    /**
     * The extent the theme scaling last set, or -1 while this edge was never scaled.
     */
    int lastScaledExtent = -1;
    int lastPanelIndex = -1;

    ToolPanelEdge(DockLayout owner,
                  ToolPanelDockBuilder builder,
                  DockSide edge,
                  java.util.List<ToolPanel> specs,
                  String suffix,
                  boolean collapsible,
                  boolean stacked) {
        this.owner = owner;
        this.edge = edge;
        this.collapsible = collapsible;
        this.stacked = stacked;
        weights = new int[specs.size()];
        // Equal starting weights make the first divider splits even among open panels.
        java.util.Arrays.fill(weights, 1_000);
        if (edge == DockSide.LEFT) {
            minimumSize = builder.leftWidth;
        } else if (edge == DockSide.RIGHT) {
            minimumSize = builder.rightWidth;
        } else {
            minimumSize = builder.bottomHeight;
        }
        java.util.ArrayList<ToolPanelSlot> panelList = new java.util.ArrayList<>();
        java.util.ArrayList<ToggleButton2> buttons = new java.util.ArrayList<>();
        java.util.ArrayList<BaseControl> elements = new java.util.ArrayList<>();
        java.util.ArrayList<SemanticId> initiallyChecked = new java.util.ArrayList<>();
        for (ToolPanel spec : specs) {
            ToolPanelSlot panel = new ToolPanelSlot(this, spec);
            SemanticId key = panel.toggle.semanticId();
            // Registers the panel in the owner's map under its toggle id; a second panel with an
            // id already in that map throws.
            if (owner.panels.putIfAbsent(key, panel) != null) {
                throw new IllegalArgumentException("duplicate tool panel button " + key);
            }
            if (panel.toggle.isChecked()) {
                // By precedence this reads as: a second checked panel on a non-stacked edge, or
                // any checked panel that is unavailable.
                if (checkedKey != null && !stacked || !panel.isAvailable()) {
                    throw new IllegalArgumentException(
                            "each edge allows one available initially checked panel, a stacked one any available");
                }
                // checkedKey keeps the first checked panel, while a stacked edge may add more ids
                // to initiallyChecked.
                if (checkedKey == null) {
                    checkedKey = key;
                }
                initiallyChecked.add(key);
            }
            panelList.add(panel);
            buttons.add(panel.toggle);
            elements.add(panel.content);
            if (edge == DockSide.BOTTOM) {
                panel.toggle.detachContent();
            }
        }
        panels = java.util.List.copyOf(panelList);
        checkedKeys = java.util.List.copyOf(initiallyChecked);
        // Contents start collapsed when no panel is checked.
        ControlVisibility pagesVisibility = checkedKey == null
                ? ControlVisibility.COLLAPSED
                : ControlVisibility.VISIBLE;
        Alignment pagesState = new Alignment(true, pagesVisibility);
        String edgeLabel = builder.label + " " + suffix + " tools";
        // Only a stacked edge with two or more panels gets dividers, since a single panel has
        // nothing to split.
        if (stacked && panels.size() >= 2) {
            dividers = buildDividers(builder);
        } else {
            dividers = java.util.List.of();
        }
        // Sets the initial divider positions from the default weights and whichever contents are
        // visible at this point; it has to run after dividers is assigned.
        updateDividerWeights();
        // An empty edge gets placeholder content and a collapsed rail, and returns before any
        // column or divider layout is built.
        if (specs.isEmpty()) {
            SemanticId pagesId = builder.panelId.appendPrivate(suffix + "EmptyPages");
            content = new EmptyEdge(pagesId, pagesState);
            SemanticId emptyButtonsId = builder.panelId.appendPrivate(suffix + "EmptyButtons");
            EmptyEdge emptyButtons = new EmptyEdge(emptyButtonsId, pagesState);
            ScrollViewportBuilder railBuilder = ScrollViewport.builder(
                    builder.panelId.appendPrivate(suffix + "Rail"),
                    edgeLabel,
                    emptyButtons
            );
            railBuilder.setAlignment(new Alignment(true, ControlVisibility.COLLAPSED));
            rail = railBuilder.build();
            return;
        }
        // Without dividers the contents stack in a column with no gaps, sized by pagesState; with
        // dividers, the root divider holds every content.
        if (dividers.isEmpty()) {
            ColumnBuilder definition = ColumnLayout.builder(elements);
            definition.setSpacingUnits(0);
            definition.setSizing(pagesState);
            content = definition.build();
        } else {
            content = dividers.getFirst();
        }
        SemanticId railId = builder.panelId.appendPrivate(suffix + "Rail");
        // The bottom edge puts its buttons in a row that fills the viewport
        if (edge == DockSide.BOTTOM) {
            ScrollViewportBuilder railBuilder = ScrollViewport.builder(
                    railId,
                    edgeLabel,
                    NaturalWidthRow.builderFor(buttons).build()
            );
            railBuilder.setFillsViewport(true);
            rail = railBuilder.build();
            return;
        }
        // Side edges list their buttons in a column with no gaps.
        ColumnBuilder buttonDefinition = ColumnLayout.builder(buttons);
        buttonDefinition.setSpacingUnits(0);
        ScrollViewportBuilder railBuilder = ScrollViewport.builder(
                railId,
                edgeLabel,
                buttonDefinition.build()
        );
        rail = railBuilder.build();
    }

    /**
     * Builds the chain from the bottom up, starting with the last panel's content, so each pass
     * puts the current panel above what was built before. For panels p0, p1 and p2 it makes
     * divider 1 with p1 over p2, then divider 0 with p0 over divider 1. A divider starts visible
     * when its own panel or any panel below it is open. Each observer gets the divider's index,
     * matching positions in weights and dividers.
     */
    private java.util.List<VerticalSplitPane> buildDividers(ToolPanelDockBuilder builder) {
        int size = panels.size();
        VerticalSplitPane[] dividerBuffer = new VerticalSplitPane[size - 1];
        ToolPanelSlot lowest = panels.getLast();
        BaseControl below = lowest.content;
        boolean anyBelowOpen = isPanelOpen(lowest);
        for (int index = size - 2; index >= 0; --index) {
            ToolPanelSlot panel = panels.get(index);
            VerticalSplitPaneBuilder divider = VerticalSplitPane.newBuilder(
                    panel.toggle.semanticId().appendPrivate("stackDivider"),
                    panel.toggle.getLabel() + " panel height",
                    panel.content,
                    below
            );
            // The requested position starts at 0; updateDividerWeights positions the divider later
            // when its panel and a panel below it are open.
            divider.setRequestedDividerPosition(0);
            divider.setKeyboardChange(builder.keyboardStep);
            anyBelowOpen |= isPanelOpen(panel);
            ControlVisibility visibility = anyBelowOpen
                    ? ControlVisibility.VISIBLE
                    : ControlVisibility.COLLAPSED;
            divider.setInitialState(new Alignment(true, visibility));
            VerticalSplitPane built = divider.build();
            built.setObserver(new DividerObserver(this, index));
            dividerBuffer[index] = built;
            below = built;
        }
        return java.util.List.of(dividerBuffer);
    }

    /**
     * Only VISIBLE counts as open; any other visibility counts as closed.
     */
    boolean isPanelOpen(ToolPanelSlot panel) {
        return panel.content.getVisibility() == ControlVisibility.VISIBLE;
    }

    /**
     * Panel i maps to divider i, which holds it on top. The last panel, a panel not on this edge,
     * or an edge without dividers gives null.
     */
    VerticalSplitPane getDividerFor(ToolPanelSlot panel) {
        int index = panels.indexOf(panel);
        return index >= 0 && index < dividers.size() ? dividers.get(index) : null;
    }

    /**
     * Rebuilds both fields from current visibility in list order, so checkedKey becomes the
     * topmost open panel, or null.
     */
    void updateCheckedKeys() {
        java.util.ArrayList<SemanticId> openKeys = new java.util.ArrayList<>();
        for (ToolPanelSlot candidate : panels) {
            if (isPanelOpen(candidate)) {
                openKeys.add(candidate.toggle.semanticId());
            }
        }
        checkedKeys = java.util.List.copyOf(openKeys);
        checkedKey = openKeys.isEmpty() ? null : openKeys.getFirst();
    }

    /**
     * Walks bottom-up with the same rule that buildDividers uses, then collapses the whole content
     * when no panel is open.
     */
    void updateDividerStates() {
        boolean anyBelowOpen = false;
        for (int index = panels.size() - 1; index >= 0; --index) {
            anyBelowOpen |= isPanelOpen(panels.get(index));
            if (index < dividers.size()) {
                dividers.get(index).applyVisibility(anyBelowOpen
                        ? ControlVisibility.VISIBLE
                        : ControlVisibility.COLLAPSED);
            }
        }
        ControlVisibility contentVisibility = anyBelowOpen
                ? ControlVisibility.VISIBLE
                : ControlVisibility.COLLAPSED;
        content.applyVisibility(contentVisibility);
    }

    /**
     * Walks bottom-up, keeping in below the summed weight of the open panels beneath the current
     * one, and places each open panel's divider at above out of above + below. Example: weights
     * 1000, 2000 and 3000, all open, give divider 1 at 2000 of 5000 and divider 0 at 1000 of 6000.
     */
    void updateDividerWeights() {
        if (dividers.isEmpty()) {
            return;
        }
        long below = 0;
        for (int index = panels.size() - 1; index >= 0; --index) {
            boolean open = isPanelOpen(panels.get(index));
            if (open && below > 0 && index < dividers.size()) {
                VerticalSplitPane divider = dividers.get(index);
                long above = weights[index];
                long total = above + below;
                // Scale the pair down so both values fit in an int
                if (total > Integer.MAX_VALUE) {
                    // Example: a total of 3,000,000,000 gives scale 2, halving above and total to
                    // fit an int while keeping their ratio.
                    long scale = total / Integer.MAX_VALUE + 1;
                    above /= scale;
                    total /= scale;
                }
                divider.positionAt((int) above, (int) total);
            }
            // Closed panels add nothing to below, so a divider with only closed panels beneath it
            // keeps its position.
            if (open) {
                below += weights[index];
            }
        }
    }

    /**
     * Returns a copy in which closed panels keep their raw weight and open ones are rescaled to
     * sum to about 1000 per open panel, clamped to 1 through 1,000,000. Example: open weights 1000
     * and 3000 give a total of 4000 and a scale of 2000, so the results are 500 and 1500. When the
     * open weights sum to zero, the raw copy is returned unchanged.
     */
    int[] computeWeights() {
        int[] measured = weights.clone();
        long total = 0;
        int openCount = 0;
        for (int index = 0; index < panels.size(); ++index) {
            if (isPanelOpen(panels.get(index))) {
                total += weights[index];
                ++openCount;
            }
        }
        if (total == 0) {
            return measured;
        }
        // Rescale open weights so they sum to about 1000 per open panel
        double scale = openCount * 1_000.0;
        for (int index = 0; index < panels.size(); ++index) {
            if (!isPanelOpen(panels.get(index))) {
                continue;
            }
            measured[index] = Math.clamp(Math.round(weights[index] * scale / total), 1, 1_000_000);
        }
        return measured;
    }

    /**
     * True only if the panel at index is open and is not removing, and some later panel other than
     * removing is open. An index outside the list throws.
     */
    boolean hasOpenPanelAfter(int index, ToolPanelSlot removing) {
        if (panels.get(index) == removing || !isPanelOpen(panels.get(index))) {
            return false;
        }
        for (int after = index + 1; after < panels.size(); ++after) {
            ToolPanelSlot candidate = panels.get(after);
            if (candidate != removing && isPanelOpen(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * splitPane and extentAccess stay null until this is called.
     */
    void bind(SplitPane split, ExtentAccess reader) {
        this.splitPane = split;
        this.extentAccess = reader;
    }

    /**
     * Any divider drag ends automatic width. The left edge uses firstItem as the width, while
     * other edges measure from the far end, so secondItem 1200 and firstItem 900 give 300; id is
     * mirrored the same way. The task wraps the dock's extentHandler as it is at this moment, so a
     * listener installed afterwards does not receive this change.
     */
    @Override
    public void notifyChange(int id,
                             int firstItem,
                             int secondItem) {
        this.autoWidth = false;
        // Edges other than the left one measure from the far end
        int widthLeft = this.edge == DockSide.LEFT ? firstItem : secondItem - firstItem;
        ToolPanelDock dock = this.owner.dock;
        int columnLeft = this.edge == DockSide.LEFT ? id : secondItem - id;
        ToolPanelWidth change = new ToolPanelWidth(this.edge, columnLeft, widthLeft);
        dock.postCallback("tool-panel-width", widthLeft, new WidthTask(dock.extentHandler, change));
    }
}
