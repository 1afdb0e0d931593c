/*
 * Delivers a release at a fixed point after walking the popups there. Where the window ignores the
 * pointer, it does nothing and becomes transient.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class DeferredRelease extends DelegatingBase {
    final GestureState gesture;
    private final int x, y;
    private boolean done;

    DeferredRelease(GestureState gesture, int x, int y) { this.gesture = gesture; this.x = x; this.y = y; }

    @Override public Outcome effectKind() {
        if (gesture.owner.ignoresPointerAt(x, y)) {
            done = true;
            return Outcome.NONE;
        }
        // The done flag stays false on this path, so the task is not reported transient.
        return gesture.owner.walkPopupsAt(x, y).and(gesture.owner.deliverAt(x, y));
    }

    @Override public boolean isTransient() { return done; }
}
