package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Starts a pointer gesture: records the press position and time, then hands the press to the
 * active menu, hover owner or selection host, or to the interactive control under the pointer.
 */
final class PressTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent press;
    private final long timestamp;

    PressTask(GestureState gesture, PointerEvent press, long timestamp) {
        this.gesture = gesture;
        this.press = press;
        this.timestamp = timestamp;
    }

    @Override public Outcome effectKind() {
        gesture.active = true;
        gesture.suppressed = false;
        gesture.lastX = press.x();
        gesture.lastY = press.y();
        // The press that may start a drag: DragController hands it to a system drag.
        gesture.startRevision = timestamp;
        gesture.owner.errorLog.mark(true, timestamp);
        return gesture.dispatchPress(press, true);
    }
}
