/*
 * Installs a new removal handler on a RecentList when computeResult runs; RecentList only builds
 * this command for lists made with removal. The write is skipped when that exact handler is
 * already installed, and isLocked reports the inverse of the changed flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies a removal-handler replacement.
 */
final class SetRemovalHandlerCommand extends ControlAction {

    private final RemovalCallback handler;
    private boolean changed;
    final RecentList list;

    SetRemovalHandlerCommand(RecentList list, RemovalCallback handler) {
        Objects.requireNonNull(list);
        this.list = list;
        this.handler = handler;
    }

    @Override
    protected Outcome computeResult() {
        // Reference comparison: an equal but distinct handler instance still replaces the current
        // one.
        if (list.removalHandler == handler)
            return Outcome.UNCHANGED;
        list.removalHandler = handler;
        changed = true;
        return Outcome.UNCHANGED;
    }

    @Override
    protected boolean isLocked() {
        return !changed;
    }
}
