/*
 * Action that switches off an edge's autoWidth flag, the same flag that a divider drag clears in
 * ToolPanelEdge.notifyChange.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Turns off the edge's automatic width.
 */
final class ResetToolPanelCommand extends ControlAction {

    private final ToolPanelEdge edge;

    ResetToolPanelCommand(ToolPanelEdge edge) {
        this.edge = edge;
    }

    @Override
    public Outcome computeResult() {
        edge.autoWidth = false;
        // Flipping the flag needs no repaint or relayout, so no invalidation is reported.
        return Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
