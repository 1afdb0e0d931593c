package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualCellControlSource extends VirtualCellTextSource
{
	// Resolves the image for one cell.
	ImageSource getCellControl( long row, long column );

	// Writes the content of one cell to the sink.
	void renderCell( long row, long column, TextSink sink );
}
