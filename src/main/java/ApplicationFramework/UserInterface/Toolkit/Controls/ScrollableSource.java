package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * A control that scrolls by wheel steps.
 */
interface ScrollableSource {
    /**
     * Scrolls by {@code amount} steps; negative amounts scroll back.
     */
    Outcome scrollBy(int amount);
}
