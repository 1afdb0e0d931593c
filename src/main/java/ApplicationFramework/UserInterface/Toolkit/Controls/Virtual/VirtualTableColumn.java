/*
 * Immutable column definition for a virtual table, created only by VirtualTableColumnBuilder,
 * whose fields the package-private constructor copies. Besides key, header, width and alignment,
 * it carries sorting settings, a tooltip, width bounds and an optional button action. writeText
 * runs the column's formatter for a row into a sink. createButtonCell reuses that to turn a row's
 * formatted text into a button cell whose action receives the row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Comparator;
import java.util.function.BiConsumer;

public final class VirtualTableColumn<R>
{

	private final long key;

	private final String header;

	private final int width;

	private final VirtualColumnAlignment alignment;

	private final TextFormatter<R> textFunction;

	private final Comparator<R> comparator;

	private final boolean sortable;

	private final String tooltip;

	private final int minWidth;

	private final int maxWidth;

	private final BiConsumer<R, CellControlContext> buttonAction;

	/**
	 * Copies the builder's fields one by one. build() closes the builder first, so this runs once
	 * per builder.
	 */
	VirtualTableColumn( VirtualTableColumnBuilder<R> builder )
	{
		key = builder.key;
		header = builder.header;
		width = builder.width;
		alignment = builder.alignment;
		textFunction = builder.textFunction;
		comparator = builder.comparator;
		sortable = builder.sortable;
		tooltip = builder.tooltip;
		minWidth = builder.minWidth;
		maxWidth = builder.maxWidth;
		buttonAction = builder.buttonAction;
	}

	public static <R> VirtualTableColumnBuilder<R> builder( long key, String header, int width,
															TextFormatter<R> text )
	{
		return new VirtualTableColumnBuilder<>( key, header, width, text );
	}

	public long getKey()
	{
		return key;
	}

	public String getHeader()
	{
		return header;
	}

	public int getWidth()
	{
		return width;
	}

	public VirtualColumnAlignment getAlignment()
	{
		return alignment;
	}

	public boolean isSortable()
	{
		return sortable;
	}

	/**
	 * Null unless setComparator was called on the builder.
	 */
	Comparator<R> getComparator()
	{
		return comparator;
	}

	/**
	 * Null unless setTooltip was called; an empty tooltip is rejected by the builder.
	 */
	String getTooltip()
	{
		return tooltip;
	}

	int getMinWidth()
	{
		return minWidth;
	}

	int getMaxWidth()
	{
		return maxWidth;
	}

	void writeText( R row, TextSink sink )
	{
		// begin() is called before formatting, so the formatter writes into a freshly begun sink.
		// For a BoundedTextSink, that truncates back to its last mark.
		sink.begin();
		textFunction.formatText( row, sink );
	}

	boolean hasButtons()
	{
		// True only when setButtonAction was called, which is exactly when createButtonCell
		// succeeds.
		return buttonAction != null;
	}

	ButtonControlSpec createButtonCell( R row )
	{
		if( buttonAction == null )
		{
			// Callers are expected to check hasButtons() first.
			throw new IllegalStateException( "column " + key + " shows no buttons" );
		}

		// The row's text is formatted into a fresh builder, so the button label matches what
		// writeText produces for the same row.
		TextBuilder textBuilder = new TextBuilder();
		writeText( row, textBuilder );
		// The String is cut at length() because the array from getBuffer is read only up to that
		// count.
		char[] chars = textBuilder.getBuffer();
		int length = textBuilder.length();
		String text = new String( chars, 0, length );

		TextSource source = TextSource.of( text );
		// Captures this row, so the button's action always acts on the row it was created for.
		RowButtonAction action = new RowButtonAction<>( buttonAction, row );

		return new ButtonControlSpec( text, source, true, action );
	}
}
