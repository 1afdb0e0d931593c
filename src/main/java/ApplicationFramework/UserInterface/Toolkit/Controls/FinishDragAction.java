/*
 * Irreversible mutation that settles a drag handed to the system. It passes the mode the system
 * reports, or empty, to finishDrag, which falls back to cancelled when the mode is empty and no
 * result is stored.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.Objects;
import java.util.Optional;

final class FinishDragAction extends Mutation {

    final DragController drag;

    private final Optional<TransferMode> target;

    private boolean repeat;

    FinishDragAction(DragController drag, Optional target) {
        this.drag = Objects.requireNonNull(drag);
        this.target = target;
    }

    @Override
    Outcome effectKind() {
        Outcome invalidation = this.drag.finishDrag(this.target);
        // Evaluated after finishDrag, so isTransient returns false until effectKind has run.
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
