/*
 * Action that stores a listener as a dock's extentHandler and records whether a different listener
 * object was replaced; isLocked reads that record, so its answer only means something after
 * computeResult has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Installs the width listener on a dock.
 */
final class SetListenerCommand extends ControlAction {
    @Override
    public boolean isLocked() {
        return!changed;
    }
    private final WidthListener handler;
    private boolean changed;
    final ToolPanelDock dock;
    SetListenerCommand(ToolPanelDock dock ,WidthListener handler) {
        this.dock = Objects.requireNonNull(dock);
        this.handler = handler;
    }
    @Override
    public Outcome computeResult() {
        // This compares references, so the same listener object again leaves changed false and the
        // action locked.
        this.changed = dock.extentHandler != this.handler;
        dock.extentHandler = this.handler;
        return Outcome.NONE;
    }
}
