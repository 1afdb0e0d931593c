package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Ends a secondary press. A control that deferred its release gets it now and is finished; when
 * the release counts ({@code released}), the context request is delivered at the point.
 */
final class SecondaryReleaseTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent release;
    private final boolean released;

    SecondaryReleaseTask(GestureState gesture, PointerEvent release, boolean released) {
        this.gesture = gesture;
        this.release = release;
        this.released = released;
    }

    @Override public Outcome effectKind() {
        int x = release.x();
        int y = release.y();
        gesture.lastX = x;
        gesture.lastY = y;
        BaseControl deferred = gesture.deferredNode;
        Outcome result = Outcome.NONE;
        if (deferred != null) {
            // The release, told whether it counts.
            result = deferred.onPointerUp(release, released);
        }
        result = result.and(gesture.runDeferred());
        if (released && !gesture.pendingRefresh) {
            result = result.and(gesture.owner.deliverAt(x, y));
        }
        return result;
    }
}
