package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Action run with a selected date-selector value. */
interface DateSelectorAction {
    /**
     * Shared instance; it returns Outcome.NONE for every value.
     */
    DateSelectorAction DEFAULT = new DefaultDateSelectorAction();

    Outcome applyDateSelection(DateSelectorValue value);
}
