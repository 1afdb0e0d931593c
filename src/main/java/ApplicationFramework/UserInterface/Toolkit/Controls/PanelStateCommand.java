package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Opens one panel of a dock edge, or closes the edge when no panel is given. A stacked edge
 * opens the panel beside the ones already open; any other edge shows only that panel.
 */
final class PanelStateCommand extends ControlAction {
    final ToolPanelDock dock;
    private final ToolPanelEdge edge;
    private final ToolPanelSlot slot;

    /**
     * @param slot the panel to open, or null to close every panel of the edge
     */
    PanelStateCommand(ToolPanelDock dock, ToolPanelEdge edge, ToolPanelSlot slot) {
        this.dock = Objects.requireNonNull(dock);
        this.edge = Objects.requireNonNull(edge, "edge");
        this.slot = slot;
    }

    @Override
    public Outcome computeResult() {
        if (!edge.stacked) {
            return dock.selectPanel(edge, slot, true);
        }
        return slot == null
                ? dock.deselectAll(edge)
                : dock.updateSelection(edge, slot, true, true);
    }

    @Override
    BaseControl getTarget() {
        return dock;
    }
}
