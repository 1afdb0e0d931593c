package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Closes one panel of a dock. On a stacked edge the other open panels stay open; on any other
 * edge closing the shown panel closes the edge.
 */
final class ClosePanelCommand extends ControlAction {
    final ToolPanelDock dock;
    private final ToolPanelSlot slot;

    ClosePanelCommand(ToolPanelDock dock, ToolPanelSlot slot) {
        this.dock = Objects.requireNonNull(dock);
        this.slot = Objects.requireNonNull(slot, "slot");
    }

    @Override
    public Outcome computeResult() {
        ToolPanelEdge edge = slot.edge;
        if (edge.stacked) {
            return dock.updateSelection(edge, slot, false, true);
        }
        // A closed panel of a single-selection edge leaves the shown panel alone.
        if (!edge.isPanelOpen(slot)) {
            return Outcome.EMPTY;
        }
        return dock.selectPanel(edge, null, true);
    }

    @Override
    BaseControl getTarget() {
        return dock;
    }
}
