package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;

/** Per-row presence and check state. */
public interface RowProvider extends ItemStore {
    /**
     * Whether a row is present.
     *
     * @return {@code true} when the row is present
     */
    boolean isPresent(long rowId);

    /**
     * Returns the row's check state.
     *
     * @return the check state
     */
    TriState getControl(long rowId);
}
