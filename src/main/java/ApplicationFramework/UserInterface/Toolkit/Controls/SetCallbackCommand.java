/*
 * Action that stores a handler as a dock's shareHandler and records whether a different handler
 * object was replaced; isLocked reads that record, so its answer only means something after
 * computeResult has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Installs the share handler on a dock.
 */
final class SetCallbackCommand extends ControlAction {
    @Override
    public boolean isLocked() {
        return!changed;
    }
    private final CommandEventHandler handler;
    private boolean changed;
    final ToolPanelDock dock;
    SetCallbackCommand(ToolPanelDock dock ,CommandEventHandler handler) {
        this.dock = Objects.requireNonNull(dock);
        this.handler = handler;
    }
    @Override
    public Outcome computeResult() {
        // This compares references, so installing the same handler object again leaves changed
        // false and the action reports itself locked.
        this.changed = dock.shareHandler != this.handler;
        dock.shareHandler = this.handler;
        return Outcome.NONE;
    }
}
