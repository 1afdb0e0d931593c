/*
 * Swaps the owning table's viewport handler as a control action. A real change resets the recorded
 * focus revision and asks for a refresh. Setting the same handler again does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Action that sets the owning table's viewport handler and resets its focus revision. */
final class SetActiveItemControl extends ControlAction {

    private final ScrollListener target;
    private boolean changed;

    SetActiveItemControl(VirtualTable owner, ScrollListener handler) {

        super();
        this.owner = owner;
        this.target = handler;
    }

    @Override
    public Outcome computeResult() {
        if (this.owner.viewportHandler == this.target) {
            return Outcome.NONE;
        }
        this.owner.viewportHandler = this.target;
        // SnapshotUpdater compares the recorded revision before notifying, so resetting it to -1
        // lets the new handler receive the current focus state.
        this.owner.focusRowRevision = -1L;
        this.changed = true;
        return Outcome.REFRESH;
    }

    /**
     * The action stays locked until it has actually changed the handler.
     */
    @Override
    public boolean isLocked() { return !this.changed; }

    final VirtualTable owner;
}
