/*
 * Writes a requested checked value into a CheckBox when run, returning CHECK_TRANSITION only if
 * the value changed and NONE when it already matched.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetCheckedCommand extends ControlAction {
    private final boolean checkedValue;
    final CheckBox owner;

    SetCheckedCommand(CheckBox owner, boolean checkedValue) {
        this.owner = Objects.requireNonNull(owner);
        this.checkedValue = checkedValue;
    }

    @Override
    public Outcome computeResult() {
        if (owner.checked == checkedValue) return Outcome.NONE;
        owner.checked = checkedValue;
        return CheckBox.CHECK_TRANSITION;
    }

    /**
     * Always reports locked, whether or not a run changed anything.
     */
    @Override
    public boolean isLocked() { return true; }
}
