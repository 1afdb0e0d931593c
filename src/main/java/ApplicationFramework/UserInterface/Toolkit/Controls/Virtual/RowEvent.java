package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckState2;

/**
 * A row check-box toggle: the source revision, the row key, the state shown and the state it
 * toggles to.
 */
public record RowEvent(long revision, long key, CheckState2 current, CheckState2 toggled) {
}
