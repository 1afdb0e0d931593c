/*
 * Irreversible mutation that delivers one drop from outside to dropAt, with its position, content,
 * chosen mode and registry id. It also records whether the window had pending work right after the
 * drop.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.Objects;

final class DropAction extends Mutation {

    final DragController drag;

    private final int x;

    private final int y;

    private final TransferContent data;

    private final TransferMode operation;

    /**
     * A value of 0 means the drop is not registered with TransferRegistry, and dropAt then uses
     * data as given.
     */
    private final long revision;

    private boolean repeat;

    DropAction(DragController drag, int x, int y, TransferContent data, TransferMode operation, long revision) {
        this.drag = Objects.requireNonNull(drag);
        this.x = x;
        this.y = y;
        this.data = data;
        this.operation = operation;
        this.revision = revision;
    }

    @Override
    Outcome effectKind() {
        Outcome invalidation = this.drag.dropAt(this.x, this.y, this.data, this.operation, this.revision);
        // Set after the drop has been applied, so isTransient stays false until effectKind has
        // run.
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
