package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Attaches the table to the tail of its source, or detaches it.
 */
final class SetTailAttachedCommand extends ControlAction {
    final VirtualTable table;
    private final boolean attached;

    SetTailAttachedCommand(VirtualTable table, boolean attached) {
        super();
        this.table = Objects.requireNonNull(table);
        this.attached = attached;
    }

    @Override
    public Outcome computeResult() {
        return table.setTailActive(attached);
    }

    @Override
    public boolean isLocked() { return true; }
}
