package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Ends a press: the capture holder gets the release, told whether the pointer is still over it,
 * and then its capture is released; the gesture ends and the control under the pointer becomes
 * the tracked one.
 */
final class ReleaseTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent release;

    ReleaseTask(GestureState gesture, PointerEvent release) {
        this.gesture = gesture;
        this.release = release;
    }

    @Override public Outcome effectKind() {
        int x = release.x();
        int y = release.y();
        gesture.lastX = x;
        gesture.lastY = y;
        gesture.active = false;
        BaseControl holder = gesture.takeQueuedNode();
        Outcome result = Outcome.NONE;
        Throwable thrown = null;
        if (holder != null) {
            try {
                boolean inside = holder.getBounds().contains(x, y);
                // The release (BaseControl.onPointerUp -> onPointerDragWithFlag -> onPointerDragged(x,
                // y, inside)): releasing inside a Button runs its action.
                result = Outcome.CONSUMED.and(holder.onPointerUp(release, inside));
            } catch (RuntimeException | Error ex) {
                thrown = ex;
            }
            // The holder was handed over without a release, so it is released here in any case.
            try {
                result = result.and(holder.releaseCapture());
            } catch (RuntimeException | Error ex) {
                thrown = Host.mergeFailure(thrown, ex);
            }
        }
        try {
            result = result.and(gesture.updatePointer(gesture.interactiveAt(x, y), x, y));
        } catch (RuntimeException | Error ex) {
            thrown = Host.mergeFailure(thrown, ex);
        }
        Host.rethrowUncheckedError(thrown);
        return result;
    }
}
