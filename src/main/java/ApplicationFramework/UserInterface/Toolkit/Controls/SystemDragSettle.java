package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The system drag session with the given revision has settled: a drag this window still runs under it is ended.
 */
final class SystemDragSettle extends Mutation {

    final DragController drag;

    private final long revision;

    SystemDragSettle(DragController drag, long revision) {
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
