package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A list source whose rows each report their own height.
 */
public interface RowHeightSource extends ItemSource {

	/**
	 * Returns the height of the row at the given row key.
	 *
	 * @param rowKey the row key
	 */
	int heightAt(long rowKey);

	/** Height of the row at an item index, through its key. */
	default int rowHeightAt(long index) {
		return heightAt(keyAt(index));
	}
}
// ~ End Interface: RowHeightSource
