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
}
// ~ End Interface: RowHeightSource
