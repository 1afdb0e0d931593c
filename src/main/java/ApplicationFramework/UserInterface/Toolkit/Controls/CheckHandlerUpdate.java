/*
 * Scheduled action that replaces a three-state check box's handler; isLocked stays true until
 * computeResult actually writes a different handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Replaces the check handler of a three-state check box. */
final class CheckHandlerUpdate extends ControlAction {
    private final CheckHandler handler;
    private boolean changed;
    final ThreeStateCheckBox owner;

    CheckHandlerUpdate(final ThreeStateCheckBox owner,
        final CheckHandler handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public Outcome computeResult() {
        // The comparison is by identity, so a distinct handler instance counts as a change even if
        // it behaves the same; both paths return IGNORED.
        if (owner.checkHandler == handler) return Outcome.IGNORED;
        owner.checkHandler = handler;
        changed = true;
        return Outcome.IGNORED;
    }

    @Override
    public boolean isLocked() {
        return !changed;
    }
}
