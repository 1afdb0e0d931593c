package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * The pointer left the window: the tracked control is exited at the last known position, unless a
 * press capture is held, which keeps its target until the release.
 */
final class ExitTask extends Mutation {
    final GestureState gesture;

    ExitTask(GestureState gesture) { this.gesture = gesture; }

    @Override public Outcome effectKind() {
        if (gesture.queuedNode != null) return Outcome.NONE;
        return gesture.updatePointer(null, gesture.lastX, gesture.lastY);
    }

    @Override public boolean isTransient() { return true; }
}
