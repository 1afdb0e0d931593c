/*
 * Action that writes one panel's weight into its edge and repositions the edge's dividers. It
 * returns DIRTY only when the value actually changed, and isLocked is true when the write changed
 * nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets one panel's weight within its edge.
 */
final class SetPanelWeightCommand extends KeyMapperBase {
    @Override
    public boolean isLocked() {
        return!changed;
    }
    private final ToolPanelSlot panel;
    private final int weight;
    private boolean changed;
    SetPanelWeightCommand(ToolPanelDock dock ,ToolPanelSlot panel ,int weight) {
        Objects.requireNonNull(dock);
        this.panel = panel;
        this.weight = weight;
    }
    @Override
    public Outcome computeResult() {
        ToolPanelEdge edge = this.panel.edge;
        // The panel must be in its edge's list; otherwise indexOf gives -1 and the array access
        // throws.
        int index = edge.panels.indexOf(this.panel);
        this.changed = edge.weights[index] != this.weight;
        if (!this.changed) {
            return Outcome.NONE;
        }
        edge.weights[index] = this.weight;
        // The edge's cached weights are dropped before the dividers are repositioned from the new
        // value.
        edge.cachedWeights = null;
        edge.updateDividerWeights();
        return Outcome.DIRTY;
    }
}
