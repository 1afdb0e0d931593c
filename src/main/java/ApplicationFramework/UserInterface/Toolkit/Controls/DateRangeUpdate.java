package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the partial value of a date selector. The current input follows the new value, and
 * the picker moves to its earliest date when the value has a date.
 */
final class DateRangeUpdate extends KeyMapperBase {
    final DateSelector owner;
    private final PartialDate newRange;

    DateRangeUpdate(DateSelector owner, PartialDate newRange) {
        this.owner = Objects.requireNonNull(owner);
        this.newRange = newRange;
    }

    @Override
    public Outcome computeResult() {
        // An equal value changes no field, skips the display refresh and reports no change.
        if (owner.committedValue.equals(newRange)) {
            return Outcome.NONE;
        }
        owner.committedValue = newRange;
        owner.currentInput = newRange.toValue();
        // A value without a date leaves the picker where it was.
        if (newRange.hasDate()) {
            owner.pickerDate = newRange.getEarliest();
        }
        // Runs after the value, input and picker are set.
        owner.refreshDisplayText();
        return Outcome.VALUE_CHANGED;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
