package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * A control's write on its way to the host: the deferred action, the host it was prepared for
 * and the pending request that a control the write mounts resolves its own writes against.
 */
final class ControlRequest extends Mutation {
    final BaseControl owner;
    final ControlAction action;
    final ControlPeer host;
    final PendingRequest pending;
    /** A write that mounts no other control runs on the host's plain queue. */
    final boolean direct;

    ControlRequest(BaseControl owner, ControlAction action, ControlPeer host, UiBatch batch) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.action = Objects.requireNonNull(action, "action");
        this.host = Objects.requireNonNull(host, "host");
        this.pending = new PendingRequest(host, batch);
        this.direct = action.getTarget() == null;
    }

    @Override
    Outcome effectKind() {
        return action.computeResult();
    }

    @Override
    boolean isTransient() {
        return action.isLocked();
    }

    @Override
    boolean isDeferred() {
        return action.isPending();
    }

    @Override
    boolean needsRedraw() {
        return action.isDirty();
    }

    @Override
    BaseControl targetControl() {
        return owner;
    }

    /** The pending request for the control this write mounts, or for any control inside it. */
    @Override
    PendingRequest handlerFor(BaseControl target) {
        BaseControl mounted = action.getTarget();
        for (BaseControl c = target; mounted != null && c != null; c = c.getParent()) {
            if (c == mounted) {
                return pending;
            }
        }
        return null;
    }

    @Override
    void onCompleted(long revision, boolean applied) {
        pending.cancelled = !applied;
        pending.done = true;
    }

    @Override
    void onFailed(Throwable failure) {
        pending.failure = failure;
        pending.cancelled = true;
        pending.done = true;
    }

    @Override
    HistoryOperation applyTo(HistoryOperation current) {
        return action.filter(current);
    }
}
