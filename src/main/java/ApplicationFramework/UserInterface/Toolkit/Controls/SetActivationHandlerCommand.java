/*
 * Installs a new activation handler on a RecentList when computeResult runs, skipping the write
 * when that exact handler object is already installed. The changed flag remembers whether a swap
 * happened, and isLocked reports its inverse.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies an activation-handler replacement.
 */
final class SetActivationHandlerCommand extends ControlAction {

    private final RangeListener handler;
    private boolean changed;
    final RecentList list;

    SetActivationHandlerCommand(RecentList list, RangeListener handler) {
        Objects.requireNonNull(list);
        this.list = list;
        this.handler = handler;
    }

    @Override
    protected Outcome computeResult() {
        // Reference comparison: an equal but distinct handler instance is still installed.
        if (list.activationHandler == handler)
            return Outcome.UNCHANGED;
        list.activationHandler = handler;
        changed = true;
        return Outcome.UNCHANGED;
    }

    @Override
    protected boolean isLocked() {
        // Stays true until computeResult has actually replaced the handler.
        return !changed;
    }
}
