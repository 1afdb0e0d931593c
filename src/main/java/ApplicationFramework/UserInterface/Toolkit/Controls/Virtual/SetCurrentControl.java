/*
 * Swaps the owning table's tail attachment as a control action. It returns NONE whether or not the
 * handler changed, so unlike the viewport handler swap it never requests a refresh.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Action that sets the owning table's tail attachment. */
final class SetCurrentControl extends ControlAction {

    private final IntentHandler target;
    private boolean changed;

    SetCurrentControl(VirtualTable owner, IntentHandler handler) {

        super();
        this.owner = owner;
        this.target = handler;
    }

    @Override
    public Outcome computeResult() {
        if (this.owner.tailAttachment == this.target) {
            return Outcome.NONE;
        }
        this.owner.tailAttachment = this.target;
        this.changed = true;
        return Outcome.NONE;
    }

    /**
     * The action stays locked until it has actually changed the attachment.
     */
    @Override
    public boolean isLocked() { return !this.changed; }

    final VirtualTable owner;
}
