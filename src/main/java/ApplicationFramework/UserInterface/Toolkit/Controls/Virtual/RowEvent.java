package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;

/**
 * A row check-box toggle: the source revision, the row key, the state shown and the state it
 * toggles to.
 */
public record RowEvent(long revision, long key, TriState current, TriState toggled) {
}
