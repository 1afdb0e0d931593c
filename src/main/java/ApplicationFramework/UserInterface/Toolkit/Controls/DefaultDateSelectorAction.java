package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Action that does nothing with the selected value. */
public final class DefaultDateSelectorAction implements DateSelectorAction {
    @Override
    public Outcome applyDateSelection(DateSelectorValue value) {
        // Returns no change for every value, empty or not.
        return Outcome.NONE;
    }
}
