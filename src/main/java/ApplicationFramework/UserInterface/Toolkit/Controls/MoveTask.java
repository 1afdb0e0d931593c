package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Moves the pointer. While a press capture is held the move goes to the capture holder as a drag;
 * otherwise the control under the pointer becomes the tracked one and the hover listeners above
 * it are told.
 */
final class MoveTask extends Mutation {
    final GestureState gesture;
    private final PointerEvent move;

    MoveTask(GestureState gesture, PointerEvent move) {
        this.gesture = gesture;
        this.move = move;
    }

    @Override public Outcome effectKind() {
        int x = move.x();
        int y = move.y();
        gesture.lastX = x;
        gesture.lastY = y;
        BaseControl captured = gesture.queuedNode;
        if (captured != null) {
            // The drag of a held press (sliders move their thumb there); onPointerDragged is the
            // release.
            boolean inside = captured.getBounds().contains(x, y);
            return Outcome.CONSUMED.and(captured.pointerDragged(move, inside));
        }
        BaseControl target = gesture.interactiveAt(x, y);
        Outcome result = gesture.updatePointer(target, x, y);
        if (target != null && gesture.isPending()) {
            // The entered target follows the pointer through the hover-move hook (onPointerMoved
            // is the press hook).
            result = result.and(target.pointerEntered(x, y));
        }
        return result.and(gesture.hoverChainAt(x, y));
    }

    @Override public boolean isTransient() { return true; }
}
