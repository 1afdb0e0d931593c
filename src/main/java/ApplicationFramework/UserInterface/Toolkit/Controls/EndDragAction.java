/*
 * Irreversible mutation that ends a window-run drag as cancelled through endDrag. DragController
 * posts it when a drag source is removed, and it does nothing if no such drag is still running
 * when it applies.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class EndDragAction extends Mutation {

    final DragController drag;

    EndDragAction(DragController drag) {
        this.drag = Objects.requireNonNull(drag);
    }

    @Override
    Outcome effectKind() {
        return this.drag.endDrag();
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
