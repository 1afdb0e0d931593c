package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Presence filter for rows.
 */
public interface RowFilter extends ItemStore {
    /**
     * Returns whether a row is visible.
     */
    boolean isVisible(long rowId);
}
