package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;

/**
 * A partial-date cell editor's value change, with the source revision it was read against, the
 * cell position and the value before and after.
 */
public record IntentEvent(long revision, long rowIndex, long columnIndex, PartialDate before, PartialDate after) {
}
