/*
 * Irreversible mutation that carries one drag-over event from outside (submission time, position,
 * offer, allowed and requested modes, registry id) and applies it through dispatchDragOver. After
 * it runs, it reports itself transient exactly when the window had no pending work at that moment.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

final class DragOverAction extends Mutation {

    final DragController drag;

    /**
     * Passed to dispatchDragOver as the submission number that orders the published drag
     * snapshots.
     */
    private final long time;

    private final int x;

    private final int y;

    private final TransferOffer data;

    private final List<TransferMode> targets;

    private final Optional<TransferMode> optionalTarget;

    /**
     * Registry id. A value of 0 makes dispatchDragOver use data as given rather than a registered
     * offer.
     */
    private final long revision;

    private boolean repeat;

    DragOverAction(DragController drag, long time, int x, int y, TransferOffer data, List targets, Optional optionalTarget, long revision) {
        this.drag = Objects.requireNonNull(drag);
        this.time = time;
        this.x = x;
        this.y = y;
        this.data = data;
        this.targets = targets;
        this.optionalTarget = optionalTarget;
        this.revision = revision;
    }

    @Override
    Outcome effectKind() {
        Outcome invalidation = this.drag.dispatchDragOver(this.time, this.x, this.y, this.data, this.targets, this.optionalTarget, this.revision);
        // repeat is computed after dispatch, so isTransient returns false until effectKind has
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
