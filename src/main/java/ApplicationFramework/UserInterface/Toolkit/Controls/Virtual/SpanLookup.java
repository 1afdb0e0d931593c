package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Gives the control for a cell addressed by row and column.
 */
interface SpanLookup extends OffsetMapper {

	/**
	 * RecordFactory passes in the row and column taken from the cell context.
	 */
	public ButtonControlSpec controlFor(long row, long column);
}
