/*
 * Places content in the middle of the available space.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class CenterAlignment extends VirtualColumnAlignment
{
	protected CenterAlignment( String name, int ordinal )
	{
		super( name, ordinal );
	}

	@Override
	protected int computeOffset( int start, int available, AlignmentExtent extent )
	{
		// Half of the spare space, floored at zero. With start 10, available 100 and length 30,
		// the result is 10 + 35 = 45. Content wider than the space stays at start.
		return start + Math.max( 0, ( available - extent.getLength() ) / 2 );
	}
}
