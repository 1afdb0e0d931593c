/*
 * Supplies getLineIndex from the preferredWidth of each row's ColumnWidthSpec, so implementors
 * only provide getRowHeightSpec.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface VirtualRowHeightSource extends OffsetMapper
{
	@Override
	default int getLineIndex( long row )
	{
		return getRowHeightSpec( row ).preferredWidth();
	}

	ColumnWidthSpec getRowHeightSpec( long row );
}
