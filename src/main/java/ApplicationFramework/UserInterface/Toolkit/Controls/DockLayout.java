/*
 * Builds the split-pane tree that places tool panel edges around the central document, then wraps
 * it in a dock panel stored as the layout root. Left and right edges always exist, while a bottom
 * edge exists only when the builder has bottom panels. Each edge is created first and bound to its
 * divider pane later, after the pane is built, with the edge set as the pane's observer. The
 * owning dock assigns itself to the dock field after construction, and panels are then looked up
 * by semantic id.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Owns the child panes of a dock.
 */
final class DockLayout {
    final BaseControl document;
    final ToolPanelEdge leftSide;
    final ToolPanelEdge rightSide;
    final ToolPanelEdge bottomSide;
    final BaseControl layoutRoot;
    /**
     * Insertion-ordered map keyed by panel id, read by getPanel; the dock walks its values in this
     * order to attach toggles and add semantic relationships.
     */
    final Map<SemanticId, ToolPanelSlot> panels = new LinkedHashMap<>();
    /**
     * Stays null until the ToolPanelDock constructor assigns itself here.
     */
    ToolPanelDock dock;

    /**
     * @param builder contains panel lists and persisted extents
     */
    DockLayout(ToolPanelDockBuilder builder) {
        this.document = builder.document;
        leftSide = new ToolPanelEdge(this, builder, DockSide.LEFT, builder.leftPanels, "left",
            builder.leftRequired, builder.leftStacked);
        rightSide = new ToolPanelEdge(this, builder, DockSide.RIGHT, builder.rightPanels, "right",
            builder.rightRequired, builder.rightStacked);
        // With no bottom panels the bottom edge is null, and that edge is never stacked.
        bottomSide = builder.bottomPanels.isEmpty() ? null : new ToolPanelEdge(
            this, builder, DockSide.BOTTOM, builder.bottomPanels, "bottom",
            builder.bottomRequired, false);
        // The left pane splits the left edge content from the document.
        SplitPaneBuilder leftBuilder = HorizontalSplitPane.builder(
            builder.panelId.appendPrivate("leftDivider"), "Left tool panel width",
            leftSide.content, document);
        leftBuilder.setRequestedDividerPosition(builder.leftWidth);
        leftBuilder.setKeyboardChange(builder.keyboardStep);
        HorizontalSplitPane leftPane = leftBuilder.build();
        leftPane.setObserver(leftSide);
        HorizontalExtentAccess leftExtent = new HorizontalExtentAccess(leftPane);
        leftSide.bind(leftPane, leftExtent);
        // The right pane nests the left pane as its first child, giving left content, then
        // document, then right content.
        SplitPaneBuilder rightBuilder = HorizontalSplitPane.builder(
            builder.panelId.appendPrivate("rightDivider"), "Right tool panel width",
            leftPane, rightSide.content);
        rightBuilder.setValue(builder.rightWidth);
        rightBuilder.setKeyboardChange(builder.keyboardStep);
        HorizontalSplitPane rightPane = rightBuilder.build();
        rightPane.setObserver(rightSide);
        HorizontalExtentAccess rightExtent = new HorizontalExtentAccess(rightPane);
        rightSide.bind(rightPane, rightExtent);
        DockEntry leftEntry = new DockEntry(leftSide.rail, DockSide.LEFT, 0);
        DockEntry rightEntry = new DockEntry(rightSide.rail, DockSide.RIGHT, 0);
        ArrayList<DockEntry> list = new ArrayList<>();
        SplitPane content = rightPane;
        // When present, the vertical pane puts the whole horizontal tree above the bottom content
        // and becomes the fill content instead of the right pane.
        if (bottomSide != null) {
            list.add(new DockEntry(bottomSide.rail, DockSide.BOTTOM, 0));
            VerticalSplitPaneBuilder bottomBuilder = VerticalSplitPane.newBuilder(
                builder.panelId.appendPrivate("bottomDivider"), "Bottom tool panel height",
                rightPane, bottomSide.content);
            bottomBuilder.setStoredDividerPosition(builder.bottomHeight);
            bottomBuilder.setKeyboardChange(builder.keyboardStep);
            VerticalSplitPane bottomPane = bottomBuilder.build();
            bottomPane.setObserver(bottomSide);
            VerticalExtentAccess bottomExtent = new VerticalExtentAccess(bottomPane);
            bottomSide.bind(bottomPane, bottomExtent);
            content = bottomPane;
        }
        list.add(leftEntry);
        list.add(rightEntry);
        // The fill entry is added after every rail entry.
        list.add(new DockEntry(content, DockSide.FILL, 0));
        DockPanelBuilder panelBuilder = DockPanel.builder(list);
        panelBuilder.setGap(0);
        this.layoutRoot = panelBuilder.build();
    }

    /**
     * @return all configured edges
     */
    List<ToolPanelEdge> getSides() {
        // Sides come in the order left, right, bottom, which is the order theme scaling and focus
        // lookup visit them.
        if (bottomSide == null) {
            return List.of(leftSide, rightSide);
        } else {
            return List.of(leftSide, rightSide, bottomSide);
        }
    }

    /**
     * @param id panel identifier
     * @return its internal slot
     * @throws IllegalArgumentException when _id_ is unknown
     */
    ToolPanelSlot getPanel(SemanticId id) {
        // A null id fails here with a NullPointerException, while an unknown id fails below with
        // IllegalArgumentException.
        Objects.requireNonNull(id, "id");
        ToolPanelSlot slot = panels.get(id);
        if (slot == null) {
            throw new IllegalArgumentException("unknown tool panel " + id);
        }
        return slot;
    }

}
