/*
 * Collects a column's settings before constructing an immutable VirtualTableColumn. Key, header,
 * width and text formatter are fixed at construction: width must be positive, and header and
 * formatter must be non-null. Each setter validates its argument and returns the builder for
 * chaining. build() closes the builder, after which every setter and any second build throw
 * IllegalStateException. The fields are package-visible so the VirtualTableColumn constructor can
 * read them directly.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.BiConsumer;

public final class VirtualTableColumnBuilder<R>
{
	final long key;

	final String header;

	final int width;

	final TextFormatter<R> textFunction;

	/**
	 * Defaults: leading alignment, sortable, no comparator, no tooltip, width bounds from 1 to
	 * Integer.MAX_VALUE, and no button action.
	 */
	VirtualColumnAlignment alignment = VirtualColumnAlignment.LEADING;

	Comparator<R> comparator;

	boolean sortable = true;

	String tooltip;

	int minWidth = 1;

	int maxWidth = Integer.MAX_VALUE;

	BiConsumer<R, CellControlContext> buttonAction;

	/**
	 * Starts true; build() sets it to false, and ensureOpen rejects every later call.
	 */
	private boolean open = true;

	VirtualTableColumnBuilder( long key, String header, int width, TextFormatter<R> text )
	{
		// Zero or negative widths throw, so a width of 1 is the smallest allowed.
		if( width <= 0 )
		{
			throw new IllegalArgumentException( "a column's width must be positive: " + width );
		}

		this.key = key;
		this.header = Objects.requireNonNull( header, "header" );
		this.width = width;
		this.textFunction = Objects.requireNonNull( text, "text" );
	}

	public VirtualTableColumnBuilder<R> setAlignment( VirtualColumnAlignment value )
	{
		ensureOpen();

		alignment = Objects.requireNonNull( value, "value" );
		return this;
	}

	public VirtualTableColumnBuilder<R> setComparator( Comparator<R> comparator )
	{
		ensureOpen();

		this.comparator = Objects.requireNonNull( comparator, "value" );
		return this;
	}

	public VirtualTableColumnBuilder<R> disableSorting()
	{
		ensureOpen();

		sortable = false;
		return this;
	}

	public VirtualTableColumnBuilder<R> setTooltip( String value )
	{
		ensureOpen();

		String text = Objects.requireNonNull( value, "value" );

		// An empty tooltip is rejected; leaving the tooltip unset keeps it null instead.
		if( text.isEmpty() )
		{
			throw new IllegalArgumentException( "a header tooltip must not be empty" );
		}

		tooltip = text;
		return this;
	}

	public VirtualTableColumnBuilder<R> setWidthBounds( int min, int max )
	{
		ensureOpen();

		// min must be at least 1 and max at least min. (1, 1) and (20, 200) pass, while (0, 5) and
		// (30, 20) throw.
		if( min <= 0 || max < min )
		{
			throw new IllegalArgumentException(
				"a column's width bounds must be positive and ordered: " + min + ", " + max );
		}

		minWidth = min;
		maxWidth = max;
		return this;
	}

	public VirtualTableColumnBuilder<R> setButtonAction( BiConsumer<R, CellControlContext> action )
	{
		ensureOpen();

		buttonAction = Objects.requireNonNull( action, "value" );
		return this;
	}

	public VirtualTableColumn<R> build()
	{
		ensureOpen();

		// The builder is closed before the column is created, so any later setter or build call
		// fails in ensureOpen.
		open = false;
		return new VirtualTableColumn<>( this );
	}

	private void ensureOpen()
	{
		if( !open )
		{
			throw new IllegalStateException( "table column builder is closed" );
		}
	}
}
