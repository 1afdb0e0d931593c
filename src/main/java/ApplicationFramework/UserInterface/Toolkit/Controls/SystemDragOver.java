package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The system drag moved over the window: the drop target under the point is found and asked
 * whether it takes the offer. A nonzero revision marks a drag started in this process, as in
 * {@link DragController#dropAt}.
 */
final class SystemDragOver extends Mutation {

    final DragController drag;

    private final long sequence;
    private final int x;
    private final int y;
    private final TransferOffer offer;
    private final List<TransferMode> allowed;
    private final Optional<TransferMode> requested;
    private final long revision;

    SystemDragOver(DragController drag, long sequence, int x, int y, TransferOffer offer,
            List<TransferMode> allowed, Optional<TransferMode> requested, long revision) {
        this.drag = Objects.requireNonNull(drag);
        this.sequence = sequence;
        this.x = x;
        this.y = y;
        this.offer = Objects.requireNonNull(offer, "offer");
        this.allowed = List.copyOf(allowed);
        this.requested = Objects.requireNonNull(requested, "requested");
        this.revision = revision;
    }

    /** While input is blocked no control is offered the drag and the old target is left. */
    @Override
    Outcome effectKind() {
        if (this.drag.window.isInputBlocked()) {
            return this.drag.leaveTarget();
        }
        return this.drag.updateDropTarget(new DragOverRequest(this.x, this.y, this.offer, this.allowed,
                this.requested, this.revision != 0L), this.sequence);
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
