package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The system drag left the window: the current drop target is cleared.
 */
final class SystemDragExit extends Mutation {

    final DragController drag;

    SystemDragExit(DragController drag) {
        this.drag = Objects.requireNonNull(drag);
    }

    @Override
    Outcome effectKind() {
        return this.drag.leaveTarget();
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
