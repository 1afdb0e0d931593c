/*
 * Immutable ordered list of distinct column keys, holding at most MAX_COLUMNS of them. Instances
 * are created only through of() or empty(), and of() copies its input, so later changes by the
 * caller cannot alter an order. Equality and hashing follow the key sequence, so the same keys in
 * a different order are not equal.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.Objects;

public final class VirtualColumnOrder
{
	public static final int MAX_COLUMNS = 1024;

	/**
	 * One shared empty instance; of() with no keys returns it too.
	 */
	private static final VirtualColumnOrder EMPTY = new VirtualColumnOrder( new long[ 0 ] );

	private final long[] columnKeys;

	private VirtualColumnOrder( long[] columnKeys )
	{
		this.columnKeys = columnKeys;
	}

	public static VirtualColumnOrder empty()
	{
		return EMPTY;
	}

	public static VirtualColumnOrder of( long... columnKeys )
	{
		Objects.requireNonNull( columnKeys, "columnKeys" );

		// The size limit is checked before the empty case, so 1025 keys throw and 1024 keys pass.
		if( columnKeys.length > MAX_COLUMNS )
		{
			throw new IllegalArgumentException( "a column order names at most " + MAX_COLUMNS + " columns" );
		}
		if( columnKeys.length == 0 )
		{
			return EMPTY;
		}

		// copy keeps the caller's order and becomes the stored array. sorted is a second copy used
		// only to find duplicates.
		long[] copy = columnKeys.clone();
		long[] sorted = copy.clone();
		Arrays.sort( sorted );

		// After sorting, equal keys sit next to each other. For {5, 2, 5}, sorted is {2, 5, 5},
		// and the match at i = 2 throws.
		for( int i = 1; i < sorted.length; ++i )
		{
			if( sorted[ i ] == sorted[ i - 1 ] )
			{
				throw new IllegalArgumentException( "a column order names each column key once: " + sorted[ i ] );
			}
		}

		return new VirtualColumnOrder( copy );
	}

	public int size()
	{
		return columnKeys.length;
	}

	public long getColumnKey( int index )
	{
		// Throws IndexOutOfBoundsException for any index outside 0 to size() - 1.
		Objects.checkIndex( index, columnKeys.length );
		return columnKeys[ index ];
	}

	public boolean isEmpty()
	{
		return columnKeys.length == 0;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( !( o instanceof VirtualColumnOrder other ) )
		{
			return false;
		}

		// Element-by-element comparison, so order matters: {1, 2} and {2, 1} are not equal.
		return Arrays.equals( columnKeys, other.columnKeys );
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode( columnKeys );
	}

	@Override
	public String toString()
	{
		return "VirtualTableColumnOrder" + Arrays.toString( columnKeys );
	}
}
