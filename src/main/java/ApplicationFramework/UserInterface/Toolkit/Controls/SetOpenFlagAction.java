/*
 * A control action that writes a boolean into a FormField's required flag and reports CHANGED only
 * when the stored value differed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class SetOpenFlagAction extends ControlAction {
    private final boolean open;
    final FormField owner;

    SetOpenFlagAction(FormField owner, boolean open) {
        this.owner = owner;
        this.open = open;
    }

    @Override
    public Outcome computeResult() {
        // Comparing first makes a repeated write report NO_CHANGE and leave the field untouched.
        if (owner.required == open) {
            return Outcome.NO_CHANGE;
        }
        owner.required = open;
        return Outcome.CHANGED;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
