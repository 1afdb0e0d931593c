package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Deferred assignment of the time selector's selected value; nothing
 * changes when the new value equals the current one.
 */
final class SelectedTimeAssignment extends KeyMapperBase {

    private final TimeSelector owner;
    private final TimeSelectorValue value;

    SelectedTimeAssignment(final TimeSelector owner, final TimeSelectorValue value) {
        this.owner = Objects.requireNonNull(owner);
        this.value = value;
    }

    @Override
    public Outcome computeResult() {
        // Value equality, so a distinct value holding the same time counts as unchanged and
        // returns NONE. The current value is never null.
        if (owner.value.equals(value)) {
            return Outcome.NONE;
        }
        // Assigned before refreshDisplay, so the value text is rebuilt from the new value.
        owner.value = value;
        owner.refreshDisplay();
        return TimeSelector.CHANGED;
    }

    @Override
    public boolean isLocked() {
        // Always settled, whether or not the value changed.
        return true;
    }
}
