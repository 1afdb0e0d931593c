package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;

/**
 * A hosted date cell's selection change, with the source revision it was read against, the cell
 * position and the value before and after.
 */
public record DateSelectorIntent(long revision, long rowIndex, long columnIndex, DateSelectorValue before,
        DateSelectorValue after) {
}
