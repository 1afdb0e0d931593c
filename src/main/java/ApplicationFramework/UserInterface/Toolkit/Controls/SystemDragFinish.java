package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.Objects;
import java.util.Optional;

/**
 * The system ended a drag this window started, with the mode the target chose, if any.
 */
final class SystemDragFinish extends Mutation {

    final DragController drag;

    private final Optional<TransferMode> mode;

    SystemDragFinish(DragController drag, Optional<TransferMode> mode) {
        this.drag = Objects.requireNonNull(drag);
        this.mode = Objects.requireNonNull(mode, "mode");
    }

    @Override
    Outcome effectKind() {
        return this.drag.finishDrag(this.mode);
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
