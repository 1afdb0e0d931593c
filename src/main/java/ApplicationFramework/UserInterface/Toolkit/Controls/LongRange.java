package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A pair of mutable anchor and caret positions, resolving as a range when the
 * two differ.
 */
final class LongRange
{
	/** One end of the range. */
	long anchor;
	
	/** The other end of the range. */
	long caret;
	
	LongRange()
	{
	}
	
	/** Gets the start, the lesser end. */
	long getStart()
	{
		return Math.min(this.anchor, this.caret);
	}
	
	/** Gets the end, the greater end. */
	long getEnd()
	{
		return Math.max(this.anchor, this.caret);
	}
	
	/** Tests whether the range is collapsed at a point. */
	boolean isCollapsed()
	{
		return this.anchor == this.caret;
	}
	
	/**
	 * Sets the anchor and the caret; they may be given in either order.
	 */
	void set(long start, long end)
	{
		// No order is enforced. For example, set(9, 3) keeps caret 3, while getStart returns 3 and
		// getEnd returns 9.
		this.anchor = start;
		this.caret = end;
	}
	
}
