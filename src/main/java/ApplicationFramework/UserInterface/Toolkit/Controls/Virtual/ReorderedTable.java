package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

import java.util.Arrays;
import java.util.Objects;

/**
 * Read-only application view whose columns are the underlying columns reordered by the held
 * {@link VirtualColumnOrder}; under an active hidden set, only retained columns are exposed. Rows
 * are untouched and delegate unchanged.
 */
final class ReorderedTable implements OffsetMapper
{
	/**
	 * Packs a sort slot above the source column index. 2048 exceeds the largest accepted column
	 * count of 1024, so index % 2048 recovers the column.
	 */
	private static final long ENCODING_STRIDE = 2048L;

	private final OffsetMapper source;
	/** View column i maps to sourceColumns[i]. */
	private final long[] sourceColumns;
	/** Inverse of sourceColumns, or -1 for a column not exposed by this view. */
	private final int[] inverseColumns;
	private final VirtualColumnOrder viewOrder;
	private final VirtualColumnOrder sourceOrder;

	private ReorderedTable(OffsetMapper source, long[] sourceColumns, int[] inverseColumns,
			VirtualColumnOrder viewOrder, VirtualColumnOrder sourceOrder)
	{
		this.source = source;
		this.sourceColumns = sourceColumns;
		this.inverseColumns = inverseColumns;
		this.viewOrder = viewOrder;
		this.sourceOrder = sourceOrder;
	}

	/**
	 * Builds the permutation of {@code application}'s columns by its {@code heldOrder}, or returns
	 * null when the view would not differ from {@code application}.
	 */
	static ReorderedTable create(OffsetMapper application, VirtualColumnOrder heldOrder)
	{
		return createWithHidden(application, heldOrder, HiddenColumnSet.empty());
	}

	/**
	 * Builds the view from the held order and the hidden set; returns null when nothing would change
	 * or the column count is outside 2..1024.
	 */
	static ReorderedTable createWithHidden(OffsetMapper application, VirtualColumnOrder heldOrder,
			HiddenColumnSet hidden)
	{
		Objects.requireNonNull(application, "application");
		Objects.requireNonNull(heldOrder, "heldOrder");
		Objects.requireNonNull(hidden, "hidden");
		if (heldOrder.isEmpty() && hidden.isEmpty()) return null;
		final long numeric = application.size();
		// The column count must stay below ENCODING_STRIDE for the packed sort keys to decode, so
		// counts outside 2..1024 give no view.
		if (numeric < 2L || numeric > 1024L) return null;
		final int cols = Math.toIntExact(numeric);
		final long[] permutation = computeColumnPermutation(application, heldOrder, cols);
		// One pass over the permutation snapshots each column's key and counts the hidden ones.
		final long[] keys = new long[cols];
		int hiddenCount = 0;
		for (int v = 0; v < cols; v++)
		{
			// Keys are read in permutation order, so keys[v] belongs to view position v before any
			// filtering.
			final long key = application.getLineStart(permutation[v]);
			keys[v] = key;
			if (hidden.contains(key)) hiddenCount++;
		}
		// With every column hidden nothing is filtered and the columns stay as they are.
		final boolean filtering = hiddenCount > 0 && hiddenCount < cols;
		final boolean permutationChanges = !isIdentity(permutation);
		// Null tells the caller to use the application unchanged.
		if (!filtering && !permutationChanges) return null;
		final int exposed = filtering ? cols - hiddenCount : cols;
		final long[] exposedColumns = new long[exposed];
		final int[] inverseColumns = new int[cols];
		java.util.Arrays.fill(inverseColumns, -1);
		final long[] viewKeys = new long[exposed];
		int view = 0;
		for (int v = 0; v < cols; v++)
		{
			final long key = keys[v];
			if (!filtering || !hidden.contains(key))
			{
				final long column = permutation[v];
				exposedColumns[view] = column;
				// Source columns that stay hidden keep -1 in the inverse table.
				inverseColumns[Math.toIntExact(column)] = view;
				viewKeys[view] = key;
				view++;
			}
		}
		final VirtualColumnOrder viewOrder = VirtualColumnOrder.of(viewKeys);
		// The source order lists every column's key in permutation order.
		final VirtualColumnOrder sourceOrder = VirtualColumnOrder.of(keys);
		return new ReorderedTable(application, exposedColumns, inverseColumns, viewOrder, sourceOrder);
	}

	/// Sorts all source columns by held rank (then source index) as packed longs, then unpacks the
	/// source indices.
	private static long[] computeColumnPermutation(OffsetMapper application, VirtualColumnOrder heldOrder,
			int columnCount)
	{
		final int[] ranks = new int[columnCount];
		java.util.Arrays.fill(ranks, -1);
		int nextRank = 0;
		for (int r = 0; r < heldOrder.size(); r++)
		{
			// getLineEnd maps a column key to its source column, or -1 when the key is unknown.
			final long column = application.getLineEnd(heldOrder.getColumnKey(r));
			if (column == -1L) continue;
			// A source answering outside its own columns fails fast instead of indexing past the
			// snapshot.
			if (column < 0L || column >= columnCount)
			{
				throw new IllegalStateException("table source answered column index " + column
						+ " outside its " + columnCount + " columns");
			}
			final int c = (int) column;
			// A column named twice in the held order keeps its first rank.
			if (ranks[c] < 0) ranks[c] = nextRank++;
		}
		// Each column sorts by the rank it has or follows, a ranked column before the unranked ones
		// that follow it, then by source index.
		final long[] encoded = new long[columnCount];
		int previous = -1;
		for (int column = 0; column < columnCount; column++)
		{
			final int rank = ranks[column];
			final boolean ordered = rank >= 0;
			if (ordered) previous = rank;
			// Ranked columns sort at slot 2*rank+2, and unranked columns right after the last
			// ranked column to their left at 2*previous+3. Leading unranked columns sort at slot
			// 1. For ranks {-1, 0, -1}, the keys are 2048, 4097 and 6146.
			encoded[column] = (((long) (ordered ? rank : previous) + 1L) * 2L + (ordered ? 0L : 1L))
					* ENCODING_STRIDE + column;
		}
		Arrays.sort(encoded);
		final long[] permutation = new long[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			permutation[i] = encoded[i] % ENCODING_STRIDE;
		}
		return permutation;
	}

	private static boolean isIdentity(long[] permutation)
	{
		for (int i = 0; i < permutation.length; i++)
		{
			if (permutation[i] != i) return false;
		}
		return true;
	}

	/// The unchanged source the view delegates to.
	OffsetMapper getSource()
	{
		return source;
	}

	/// The order of the exposed columns.
	VirtualColumnOrder getViewOrder()
	{
		return viewOrder;
	}

	/// The order of all source columns in permutation order.
	VirtualColumnOrder getSourceOrder()
	{
		return sourceOrder;
	}

	/// Translates a view (ordered) column index to the source column index.
	long mapToSource(long viewColumn)
	{
		// Throws for an index outside the exposed columns.
		Objects.checkIndex(viewColumn, sourceColumns.length);
		return sourceColumns[(int) viewColumn];
	}

	/// Translates a source column index to the view (ordered) column index.
	long mapFromSource(long sourceColumn)
	{
		Objects.checkIndex(sourceColumn, inverseColumns.length);
		// Returns -1 for a source column hidden by this view.
		return inverseColumns[(int) sourceColumn];
	}

	// Rows pass through unchanged.
	@Override public long getMinOffset()
	{
		return source.getMinOffset();
	}

	@Override public long getMaxOffset()
	{
		return source.getMaxOffset();
	}

	@Override public long toLocalOffset(long globalOffset)
	{
		return source.toLocalOffset(globalOffset);
	}

	@Override public long toGlobalOffset(long localOffset)
	{
		return source.toGlobalOffset(localOffset);
	}

	/**
	 * Counts exposed columns only, which is fewer than the source under a hidden set.
	 */
	@Override public long size()
	{
		return sourceColumns.length;
	}

	@Override public long getLineStart(long line)
	{
		final long column = mapToSource(line);
		return source.getLineStart(column);
	}

	@Override public long getLineEnd(long line)
	{
		// The source resolves the key to a source column, which is then translated into this
		// view's numbering.
		final long served = source.getLineEnd(line);
		if (served == -1L) return -1L;
		// An answer outside the source's columns fails loudly instead of indexing past the inverse
		// table.
		if (served < 0L || served >= inverseColumns.length)
		{
			throw new IllegalStateException("table source answered column index " + served
					+ " outside its columns");
		}
		return mapFromSource(served);
	}

	@Override public int getLineIndex(long line)
	{
		final long column = mapToSource(line);
		return source.getLineIndex(column);
	}

	@Override public void readInto(long line, TextSink sink)
	{
		final long column = mapToSource(line);
		source.readInto(column, sink);
	}

	@Override public void writeRange(long activeOffset, long line, TextSink sink)
	{
		final long column = mapToSource(line);
		source.writeRange(activeOffset, column, sink);
	}
}
