package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualTextSource extends OffsetMapper
{
	/**
	 * BoundedTextSink derives its 65536-character cap from this value as 256 << 8.
	 */
	int CHUNK_SIZE = 256;

	// Whether the given logical row has text.
	boolean hasRow( long row );

	// Writes the text of the given logical row to the sink.
	void readRow( long row, TextSink sink );
}
