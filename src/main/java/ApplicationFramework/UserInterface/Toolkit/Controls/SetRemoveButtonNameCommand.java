/*
 * Sets the accessible name of a RecentList's remove buttons when computeResult runs, returning
 * UNCHANGED when the stored name already matches and CHANGED after storing it; isLocked always
 * reports true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Applies a remove-button-name replacement.
 */
final class SetRemoveButtonNameCommand extends ControlAction {

    private final String name;
    final RecentList list;

    SetRemoveButtonNameCommand(RecentList list, String name) {
        Objects.requireNonNull(list);
        this.list = list;
        this.name = name;
    }

    @Override
    protected Outcome computeResult() {
        // Compares by value, so a distinct but equal string counts as no change.
        if (list.removeButtonName.equals(name))
            return Outcome.UNCHANGED;
        list.removeButtonName = this.name;
        return Outcome.CHANGED;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
