package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Moves the pointer while the secondary button is down: a control whose secondary release is
 * deferred gets the move as a drag; the tracked control follows the pointer otherwise.
 */
final class SecondaryMoveTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent move;

    SecondaryMoveTask(GestureState gesture, PointerEvent move) {
        this.gesture = gesture;
        this.move = move;
    }

    @Override public Outcome effectKind() {
        int x = move.x();
        int y = move.y();
        gesture.lastX = x;
        gesture.lastY = y;
        BaseControl deferred = gesture.deferredNode;
        if (deferred != null) {
            // The drag of a held press; onPointerDragWithFlag is the release.
            return Outcome.CONSUMED.and(deferred.pointerDragged(move, deferred.getBounds().contains(x, y)));
        }
        return gesture.updatePointer(gesture.interactiveAt(x, y), x, y);
    }

    @Override public boolean isTransient() { return true; }
}
