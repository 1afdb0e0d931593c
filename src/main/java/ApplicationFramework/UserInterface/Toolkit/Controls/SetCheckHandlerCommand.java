/*
 * Replaces a CheckBox's check handler when run, skipping the write if the same handler object is
 * already installed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetCheckHandlerCommand extends ControlAction {
    private final CheckStateHandler handler;
    final CheckBox owner;
    private boolean done;

    SetCheckHandlerCommand(CheckBox owner, CheckStateHandler handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        if (owner.checkHandler == handler) return Outcome.NONE;
        owner.checkHandler = handler;
        done = true;
        return Outcome.NONE;
    }

    /**
     * Reports locked until a run has actually swapped the handler. A run that found the same
     * handler already installed leaves it locked.
     */
    @Override
    public boolean isLocked() { return !done; }
}
