/*
 * Places content at the start of the available space.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public class LeadingAlignment extends VirtualColumnAlignment
{
	protected LeadingAlignment( String name, int ordinal )
	{
		super( name, ordinal );
	}

	@Override
	protected int computeOffset( int start, int available, AlignmentExtent extent )
	{
		// Ignores the available space and the extent: the content always begins at start, even
		// when it is wider than the space.
		return start;
	}
}
