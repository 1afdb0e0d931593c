/*
 * Runs one pointer action at a fixed point. It clears focus and finishes any pending deferred
 * release, then stops if the window ignores the pointer there. Otherwise it walks the popups at
 * the point, offers hover to the surface under it, and on commit delivers the action there. It
 * shares GestureState with the other tasks: a surface that defers its release ends the task early.
 * isTransient becomes true only on the ignored path or the non-commit path, and only when the
 * outcome is complete.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class ActionTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent in;
    private final boolean commit;
    /**
     * The coordinates are read once at construction, so every step of effectKind uses the same
     * point.
     */
    private final int x, y;
    private boolean handled;

    ActionTask(GestureState gesture, PointerEvent in, boolean commit) {
        this.gesture = gesture;
        this.in = in;
        this.commit = commit;
        this.x = in.x();
        this.y = in.y();
    }

    @Override public Outcome effectKind() {
        // Resetting this first means pendingRefresh ends up true only when the commit path below
        // is reached.
        gesture.pendingRefresh = false;
        Outcome cleared = gesture.owner.clearFocus(false)
                .and(gesture.runDeferred());
        if (gesture.owner.ignoresPointerAt(x, y)) {
            handled = cleared.isComplete();
            return cleared;
        }
        Outcome walked = cleared.and(
                gesture.owner.walkPopupsAt(x, y));
        BaseControl hit = gesture.findSurfaceAt(x, y);
        if (hit != null) {
            walked = walked.and(dispatchTarget(hit));
            // A surface that asked to defer its release ends the task here, and handled keeps its
            // earlier value.
            if (gesture.deferredNode != null) return walked;
        }
        if (!commit) {
            handled = walked.isComplete();
            return walked;
        }
        gesture.pendingRefresh = true;
        return walked.and(gesture.owner.deliverAt(x, y));
    }

    // On failure any deferred release is finished before the error is rethrown.
    private Outcome dispatchTarget(BaseControl target) {
        try {
            PointerResult response = target.onPointerHover(in);
            if (response.defersRelease()) gesture.deferredNode = target;
            return response.outcome();
        } catch (RuntimeException | Error ex) {
            Throwable thrown = Host.mergeFailure(null, ex);
            Outcome pending = Outcome.NONE;
            try {
                pending = gesture.runDeferred();
            } catch (RuntimeException | Error inner) {
                thrown = Host.mergeFailure(thrown, inner);
            }
            Host.rethrowUncheckedError(thrown);
            return pending;
        }
    }

    /**
     * This is true only after a run that returned on the ignored path or the non-commit path with
     * a complete outcome.
     */
    @Override public boolean isTransient() { return handled; }
}
