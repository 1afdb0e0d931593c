/*
 * Irreversible mutation that asks the drag controller to cancel the drag whose id equals the
 * stored revision. DragController.cancelDrag returns NONE for any other id, so a stale action has
 * no effect.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class DragCancelAction extends Mutation {

    final DragController drag;

    private final long revision;

    DragCancelAction(DragController drag, long revision) {
        this.drag = Objects.requireNonNull(drag);
        this.revision = revision;
    }

    @Override
    Outcome effectKind() {
        return this.drag.cancelDrag(this.revision);
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
