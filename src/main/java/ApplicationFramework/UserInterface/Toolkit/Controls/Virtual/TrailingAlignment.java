/*
 * Places content against the end of the available space.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class TrailingAlignment extends VirtualColumnAlignment
{
	protected TrailingAlignment( String name, int ordinal )
	{
		super( name, ordinal );
	}

	@Override
	protected int computeOffset( int start, int available, AlignmentExtent extent )
	{
		// All the spare space goes before the content. With start 10, available 100 and length 30,
		// the result is 80. With length 120, the spare space is negative and clamps to 0, giving
		// 10.
		return start + Math.max( 0, available - extent.getLength() );
	}
}
