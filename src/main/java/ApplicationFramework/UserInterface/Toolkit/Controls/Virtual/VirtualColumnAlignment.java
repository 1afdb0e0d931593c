/*
 * Closed set of three column alignments, each a NamedOrdinal subclass that decides where content
 * of a given length starts inside a span. Callers use alignOffset, which null-checks the extent
 * and then delegates to the subclass's computeOffset. all() and fromName give access to the fixed
 * set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

public abstract class VirtualColumnAlignment extends NamedOrdinal
{

	/**
	 * Ordinals 0, 1 and 2 follow the order of ALL below.
	 */
	public static final VirtualColumnAlignment LEADING = new LeadingAlignment( "LEADING", 0 );

	public static final VirtualColumnAlignment CENTER = new CenterAlignment( "CENTER", 1 );

	public static final VirtualColumnAlignment TRAILING = new TrailingAlignment( "TRAILING", 2 );

	/**
	 * The only instances; fromName searches this array and all() hands out copies of it.
	 */
	private static final VirtualColumnAlignment[] ALL =
		{ LEADING, CENTER, TRAILING };

	protected VirtualColumnAlignment( String name, int ordinal )
	{
		super( name, ordinal );
	}

	public final int alignOffset( int start, int available, AlignmentExtent extent )
	{
		// Null-checking here spares each subclass from checking the extent itself.
		return computeOffset( start, available, Objects.requireNonNull( extent, "extent" ) );
	}

	protected abstract int computeOffset( int start, int available, AlignmentExtent extent );

	public static VirtualColumnAlignment[] all()
	{
		VirtualColumnAlignment[] kinds = ALL;

		// The array is cloned so that callers cannot reorder or replace the shared constants.
		return kinds.clone();
	}

	public static VirtualColumnAlignment fromName( String name )
	{
		// Matching is exact and case-sensitive: "CENTER" finds CENTER, while "center" or null
		// falls through to the exception.
		for( VirtualColumnAlignment kind : ALL )
		{
			if( kind.getName().equals( name ) )
			{
				return kind;
			}
		}

		throw new IllegalArgumentException( "Unknown virtual table column alignment: " + name );
	}
}
