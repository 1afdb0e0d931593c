/*
 * Installs a TreeRowListener on a VirtualTreeControl as a ControlAction: computeResult replaces
 * treeListener only when the given listener is a different reference, and isLocked reports true
 * until such a replacement has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the tree control's tree row listener.
 */
final class TreeSetCommand extends ControlAction {
    @Override
    public boolean isLocked() {
        return !this.changed;
    }

    @Override
    public Outcome computeResult() {
        // Setting the same listener twice is a no-op that leaves changed false; either path
        // returns Outcome.NONE.
        if (this.owner.treeListener == this.listener) {
            return Outcome.NONE;
        } else {
            this.owner.treeListener = this.listener;
            this.changed = true;

            return Outcome.NONE;
        }
    }

    private final TreeRowListener listener;
    final VirtualTreeControl owner;
    private boolean changed;

    TreeSetCommand(final VirtualTreeControl owner, final TreeRowListener listener) {

        Objects.requireNonNull(owner);
        this.owner = owner;
        super();
        this.listener = listener;
    }
} // class TreeSetCommand
