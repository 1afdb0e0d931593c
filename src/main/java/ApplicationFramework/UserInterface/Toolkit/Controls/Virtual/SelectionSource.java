package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A list source that reports, per row, whether that row is selected.
 */
public interface SelectionSource extends ItemSource {

	/**
	 * Returns whether the row at the given row key is currently selected.
	 *
	 * @param rowKey the row key
	 */
	boolean isSelected(long rowKey);
}
// ~ End Interface: SelectionSource
