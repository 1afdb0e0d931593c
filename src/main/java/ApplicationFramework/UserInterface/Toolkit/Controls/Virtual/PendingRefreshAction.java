/*
 * Asks the table to apply its buffered revision and returns that outcome; the action always
 * reports itself locked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies a buffered content revision.
 */
final class PendingRefreshAction extends KeyMapperBase {

    final VirtualTable owner;

    PendingRefreshAction(VirtualTable owner) {
        super();
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public Outcome computeResult() {
        // Whether anything is pending is decided by the table, not here.
        return owner.flushPendingRevision();
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
