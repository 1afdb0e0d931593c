/*
 * Irreversible mutation for a drag leaving the window. It clears the current drop target, and that
 * target receives onDragExited if it is still attached.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class LeaveTargetAction extends Mutation {

    final DragController drag;

    private boolean repeat;

    LeaveTargetAction(DragController drag) {
        this.drag = Objects.requireNonNull(drag);
    }

    @Override
    Outcome effectKind() {
        Outcome invalidation = this.drag.leaveTarget();
        // Set after the target is cleared, so isTransient stays false until effectKind has run.
        this.repeat = !this.drag.window.hasPendingWork();
        return invalidation;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    boolean isTransient() {
        return this.repeat;
    }
}
