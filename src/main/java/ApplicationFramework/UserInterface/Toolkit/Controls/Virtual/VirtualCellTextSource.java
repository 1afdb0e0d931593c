package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualCellTextSource extends OffsetMapper
{
	/**
	 * Matches VirtualColumnOrder.MAX_COLUMNS, which is also 1024.
	 */
	int MAX_CELLS_PER_ROW = 1024;

	// Whether the cell at the (row, column) position has text.
	boolean hasCellText( long row, long column );

	// Writes the text of the single cell at the (row, column) position to the sink.
	void writeCellText( long row, long column, TextSink sink );
}
