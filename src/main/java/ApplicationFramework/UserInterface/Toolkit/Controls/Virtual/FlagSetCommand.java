/*
 * Swaps the row listener on a VirtualTreeControl as a ControlAction: computeResult stores the new
 * listener only when it differs by reference, and isLocked stays true until that store has
 * happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the tree control's row listener.
 */
final class FlagSetCommand extends ControlAction {
    @Override
    public boolean isLocked() {
        return !this.changed;
    }

    @Override
    public Outcome computeResult() {
        // Identity comparison: passing the current listener again leaves changed false, and both
        // paths report Outcome.NONE, so the effect shows only through isLocked.
        if (this.owner.rowListener == this.listener) {
            return Outcome.NONE;
        } else {
            this.owner.rowListener = this.listener;
            this.changed = true;

            return Outcome.NONE;
        }
    }

    private final RowListener listener;
    final VirtualTreeControl owner;
    private boolean changed;

    FlagSetCommand(final VirtualTreeControl owner, final RowListener handler) {

        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.listener = handler;
    }
} // class FlagSetCommand
