package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Watches one divider of a stacked dock edge and turns each committed move into new panel
 * shares.
 */
final class DividerObserver implements PositionObserver {

    private final ToolPanelEdge edge;
    private final int index;

    /**
     * @param edge the stacked edge that owns the divider
     * @param index the index of the divider, which is also the index of the panel above it
     */
    DividerObserver(ToolPanelEdge edge, int index) {
        this.edge = Objects.requireNonNull(edge, "edge");
        this.index = index;
    }

    @Override
    public void notifyChange(int first, int requestedUnit, int maximum) {
        // Before the dock is assembled there is nothing to share out.
        ToolPanelDock dock = edge.owner.dock;
        if (dock != null) {
            dock.resizeShares(edge, index, requestedUnit, maximum);
        }
    }
}
