/*
 * Clears the gesture's flags, then releases what it holds in order: the press capture, the drag,
 * the deferred release, and finally the tracked control, by updating the pointer to no target at
 * the last position.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

// Ends the gesture. Every step runs even if an earlier one throws; the
// collected failures are rethrown at the end.
final class ResetTask extends Mutation {
    final GestureState gesture;
    ResetTask(GestureState gesture) { this.gesture = gesture; }

    @Override public Outcome effectKind() {
        // active is cleared and the error log marked before any step that can throw, so both hold
        // after a failure.
        gesture.active = false;
        long now = gesture.owner.environment.currentTime();
        gesture.owner.errorLog.mark(false, now);
        gesture.activePanel = null;
        Outcome result = Outcome.NONE;
        Throwable thrown = null;
        try {
            result = gesture.runQueued();
        } catch (RuntimeException | Error ex) {
            // The first failure is kept as is; each later one is combined with it through
            // Host.mergeFailure.
            thrown = ex;
        }
        try {
            result = result.and(gesture.owner.dragController.endDrag());
        } catch (RuntimeException | Error ex) {
            thrown = Host.mergeFailure(thrown, ex);
        }
        try {
            result = result.and(gesture.runDeferred());
        } catch (RuntimeException | Error ex) {
            thrown = Host.mergeFailure(thrown, ex);
        }
        // This is reset outside the guarded steps, so it holds whatever they threw.
        gesture.suppressed = false;
        try {
            // A tracked, entered control gets pointerExited here and pendingNode is cleared. With
            // none tracked and the capture already released, only the tracker is refreshed.
            result = result.and(gesture.updatePointer(null, gesture.lastX, gesture.lastY));
        } catch (RuntimeException | Error ex) {
            thrown = Host.mergeFailure(thrown, ex);
        }
        // The combined result is returned only when no step threw.
        Host.rethrowUncheckedError(thrown);
        return result;
    }

    @Override public boolean isTransient() { return true; }
}
