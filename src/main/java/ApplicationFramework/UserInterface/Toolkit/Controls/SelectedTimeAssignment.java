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
        // returns NONE. selectedValue must be non-null.
        if (owner.selectedValue.equals(value)) {
            return Outcome.NONE;
        }
        // Assigned before selectionChanged, so that call runs with the new value already in place.
        owner.selectedValue = value;
        owner.selectionChanged();
        return TimeSelector.CHANGED;
    }

    @Override
    public boolean isLocked() {
        // Always settled, whether or not the value changed.
        return true;
    }
}
