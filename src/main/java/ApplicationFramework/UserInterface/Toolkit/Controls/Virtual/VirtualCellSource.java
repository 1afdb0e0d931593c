/*
 * Per-cell lookup, by row and column, of a font weight and a text tone, layered on OffsetMapper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;

public interface VirtualCellSource extends OffsetMapper
{

	FontWeight getCellText( long row, long column );

	TextTone getCellStyle( long row, long column );
}
