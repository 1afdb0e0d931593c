package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Shows or clears a drop zone's hover state. */
final class SetDragActiveTask extends ControlAction {
    final DropZone owner;
    private final boolean active;

    SetDragActiveTask(DropZone owner, boolean active) {
        this.owner = Objects.requireNonNull(owner);
        this.active = active;
    }

    @Override
    public Outcome computeResult() {
        return owner.setDragState(active);
    }
}
