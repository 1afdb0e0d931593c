package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Switches the owner's active handler, reporting a semantics change when it leaves or returns to the idle handler. */
final class ChartModeChange extends ControlAction {

    private final ActivationHandler target;
    private boolean applied;
    final VirtualList owner;

    ChartModeChange(VirtualList owner, ActivationHandler target) {
        this.owner = Objects.requireNonNull(owner);
        this.target = target;
    }

    /**
     * Requesting the handler already active changes nothing and leaves the action locked. Only
     * leaving or returning to the no-op handler reports SEMANTICS. A switch between other handlers reports
     * UNCHANGED even though the handler changed.
     */
    @Override
    public Outcome computeResult() {
        if (owner.activationHandler == target) {
            return Outcome.UNCHANGED;
        }
        boolean wasIdle = owner.activationHandler == VirtualList.NO_OP_ACTIVATION;
        owner.activationHandler = target;
        applied = true;
        return (wasIdle || target == VirtualList.NO_OP_ACTIVATION
                ? Outcome.of(InvalidationKind.SEMANTICS)
                : Outcome.UNCHANGED);
    }

    /**
     * Locked until a call actually switches the handler. Once applied is set, it stays set.
     */
    @Override
    public boolean isLocked() {
        return !applied;
    }
}
