/*
 * Action that stores a handler as a dock's selectionHandler and records whether a different
 * handler object was replaced; isLocked reads that record, so its answer only means something
 * after computeResult has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Installs the selection handler on a dock.
 */
final class SetHandlerCommand extends ControlAction {
    @Override
    public boolean isLocked() {
        return!changed;
    }
    private final ToolPanelSelectionHandler handler;
    private boolean changed;
    final ToolPanelDock dock;
    SetHandlerCommand(ToolPanelDock dock ,ToolPanelSelectionHandler handler) {
        this.dock = Objects.requireNonNull(dock);
        this.handler = handler;
    }
    @Override
    public Outcome computeResult() {
        // This compares references, so installing the same handler object again leaves changed
        // false and the action reports itself locked.
        this.changed = dock.selectionHandler != this.handler;
        dock.selectionHandler = this.handler;
        return Outcome.NONE;
    }
}
