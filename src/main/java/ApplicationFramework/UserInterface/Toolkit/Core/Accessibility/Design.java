/*
 * Design keeps the accessibility layout of a set of rows and cells as parallel arrays, each
 * indexed by a row slot or a cell slot. The constructor checks the counts, the selection and the
 * text backing, then stores the arrays exactly as passed. Accessors turn slots into logical
 * indexes and keys, decode delegate markers, and answer questions about selection and exposure.
 * Text is read from either a char array or a ChildEntry. The hasSame methods let a caller test
 * whether two designs agree on row identity, exposure or delegate children, and they return early
 * when both designs hold the same array reference.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ChildEntry;

import java.util.Arrays;

/** Packed row and cell accessibility data. */
final class Design
{
	/**
	 * Each count gets 16 bits. PACKED_MAX, 65535, is the largest value either half can hold.
	 */
	private final static int PACKED_SHIFT = 16;
	private final static int PACKED_MAX = 0xFFFF;

	/**
	 * Logical index of slot 0 when rowIndexes is null. Slot s then maps to firstIndex + s.
	 */
	final long firstIndex;
	/**
	 * Explicit logical index for each row slot, or null for contiguous rows. findRowSlot
	 * binary-searches this array, so lookups need it sorted ascending.
	 */
	final long[] rowIndexes;
	/**
	 * Null means each row's key equals its logical index.
	 */
	final long[] rowKeys;
	final long[] cellIndexes;
	final long[] cellKeys;
	final int[] rowStarts;
	final int[] cellParents;
	final int[] cellRowSlots;
	final int[] cellColumns;
	final int[] rowParents;
	final int[] rowSpans;
	final int[] cellStarts;
	final int[] rowChildSlots;
	final int[] rowLevels;
	final int[] rowFirstCells;
	final int[] cellRoles;
	final int[] rowRoles;
	/**
	 * Either -1 or a strictly increasing cell slot at each position. It is kept only when at least
	 * one entry is non-negative.
	 */
	final int[] cellDelegateChildren;
	/**
	 * Null means every row is exposed. visibleCellCount then reports every cell slot.
	 */
	final boolean[] rowExposed;
	final int[] exposedPositions;
	/** Row count in the high 16 bits, visible cell count in the low 16 bits. */
	private final int packedCounts;
	/**
	 * Number of non-negative entries in cellDelegateChildren, fixed at construction.
	 */
	private final int delegateChildCount;
	/**
	 * The value -1 means no selected cell. When selectedRowFlags is present, isCellSelected uses
	 * it ahead of selectedRow and selectedCell.
	 */
	final int selectedCell;
	final boolean hasSelectedRow;
	final int selectedRow;
	final boolean[] selectedRowFlags;
	/**
	 * Exactly one of textChars and textSource is non-null; the constructor rejects any other
	 * combination.
	 */
	final char[] textChars;
	final ChildEntry textSource;
	final int textLength;

	Design(final long firstIndex, final long[] rowIndexes, final long[] rowKeys, final int rowCount,
		final long[] cellIndexes, final long[] cellKeys, final int[] rowStarts, final int[] cellParents,
		final int[] cellRowSlots, final int[] cellColumns, final int[] rowParents, final int[] rowSpans,
		final int[] cellStarts,
		final int[] rowChildSlots, final int[] rowLevels, final int[] rowFirstCells,
		final int[] cellRoles, final int[] rowRoles, final boolean[] rowExposed, final int[] exposedPositions,
		final int visibleCellCount, final int selectedCell, final char[] textChars,
		final ChildEntry textSource, final int textLength)
	{
		// Builds a design with no delegate children and a plain cell selection: no selected row
		// (-1) and no row flags.
		this(firstIndex, rowIndexes, rowKeys, rowCount, cellIndexes, cellKeys, rowStarts, cellParents, cellRowSlots,
			cellColumns, rowParents, rowSpans, cellStarts, rowChildSlots, rowLevels, rowFirstCells, cellRoles, rowRoles,
			null, rowExposed, exposedPositions, visibleCellCount, selectedCell, false, -1, null, textChars, textSource,
			textLength);
	}

	Design(final long firstIndex, final long[] rowIndexes, final long[] rowKeys, final int rowCount,
		final long[] cellIndexes, final long[] cellKeys, final int[] rowStarts, final int[] cellParents,
		final int[] cellRowSlots, final int[] cellColumns, final int[] rowParents, final int[] rowSpans,
		final int[] cellStarts,
		final int[] rowChildSlots, final int[] rowLevels, final int[] rowFirstCells,
		final int[] cellRoles, final int[] rowRoles, final int[] cellDelegateChildren,
		final boolean[] rowExposed, final int[] exposedPositions, final int visibleCellCount,
		final int selectedCell, final char[] textChars, final ChildEntry textSource, final int textLength)
	{
		// Same as above, but keeps the given delegate-child slots.
		this(firstIndex, rowIndexes, rowKeys, rowCount, cellIndexes, cellKeys, rowStarts, cellParents, cellRowSlots,
			cellColumns, rowParents, rowSpans, cellStarts, rowChildSlots, rowLevels, rowFirstCells, cellRoles, rowRoles,
			cellDelegateChildren, rowExposed, exposedPositions, visibleCellCount, selectedCell, false, -1, null,
			textChars, textSource, textLength);
	}

	Design(final long firstIndex, final long[] rowIndexes, final long[] rowKeys, final int rowCount,
		final long[] cellIndexes, final long[] cellKeys, final int[] rowStarts, final int[] cellParents,
		final int[] cellRowSlots, final int[] cellColumns, final int[] rowParents, final int[] rowSpans,
		final int[] cellStarts, final int[] rowChildSlots, final int[] rowLevels, final int[] rowFirstCells,
		final int[] cellRoles, final int[] rowRoles, final int[] cellDelegateChildren,
		final boolean[] rowExposed, final int[] exposedPositions, final int visibleCellCount,
		final int selectedCell, final boolean hasSelectedRow, final int selectedRow,
		final boolean[] selectedRowFlags, final char[] textChars, final ChildEntry textSource,
		final int textLength)
	{
		if (rowCount < 0)
			throw new IllegalArgumentException("exposed row count must be non-negative");
		if (rowCount > PACKED_MAX)
			throw new IllegalArgumentException("exposed row count exceeds packed range");
		if (rowIndexes != null && rowIndexes.length != rowCount)
			throw new IllegalArgumentException("row index storage has the wrong length");
		if (rowKeys != null && rowKeys.length != rowCount)
			throw new IllegalArgumentException("row key storage has the wrong length");
		if (visibleCellCount < 0 || visibleCellCount > PACKED_MAX)
			throw new IllegalArgumentException("visible cell count exceeds packed range");
		if (selectedRow < -1 || selectedRow >= rowCount)
			throw new IllegalArgumentException("selected row slot lies outside the exposed rows");
		if (!hasSelectedRow && selectedRow != -1)
			throw new IllegalArgumentException("cell selection cannot carry a selected row slot");
		// Both null or both non-null is rejected, so the text readers always have exactly one
		// backing to use.
		if ((textChars == null) == (textSource == null))
			throw new IllegalArgumentException("accessibility text must have exactly one immutable backing");
		if (textLength < 0)
			throw new IllegalArgumentException("packed text length must be non-negative");

		final int cellSlots = cellStarts.length;
		if (selectedCell < -1 || selectedCell >= cellSlots)
			throw new IllegalArgumentException("selected cell slot lies outside the exposed cells");
		final int cellRows = cellIndexes.length;
		// Without per-row flags, the lead cell's row is found by dividing by cellIndexes.length.
		// For example, with length 4, cell 9 falls in row 2, which must equal selectedRow.
		if (hasSelectedRow && selectedRowFlags == null && selectedCell >= 0
			&& selectedCell / cellRows != selectedRow)
			throw new IllegalArgumentException("selected lead cell must belong to the selected row");
		if (cellDelegateChildren != null && cellDelegateChildren.length != cellSlots)
			throw new IllegalArgumentException("cell delegate-child storage has the wrong length");

		// Counting also validates the order of the delegate slots, so bad input throws before any
		// field is set.
		final int countedDelegates = countDelegateChildren(cellDelegateChildren);
		this.firstIndex = firstIndex;
		this.rowIndexes = rowIndexes;
		this.rowKeys = rowKeys;
		// Both counts were checked against 0xFFFF, so the halves never overlap. For example, 3
		// rows and 5 cells pack to 196613.
		this.packedCounts = (rowCount << PACKED_SHIFT) | visibleCellCount;
		this.cellIndexes = cellIndexes;
		this.cellKeys = cellKeys;
		this.rowStarts = rowStarts;
		this.cellParents = cellParents;
		this.cellRowSlots = cellRowSlots;
		this.cellColumns = cellColumns;
		this.rowParents = rowParents;
		this.rowSpans = rowSpans;
		this.cellStarts = cellStarts;
		this.rowChildSlots = rowChildSlots;
		this.rowLevels = rowLevels;
		this.rowFirstCells = rowFirstCells;
		this.cellRoles = cellRoles;
		this.rowRoles = rowRoles;
		// Stored as null when there are no delegates. delegateChildAt then gives -1 everywhere,
		// and two empty designs share the null reference.
		this.cellDelegateChildren = countedDelegates == 0 ? null : cellDelegateChildren;
		this.rowExposed = rowExposed;
		this.exposedPositions = exposedPositions;
		this.delegateChildCount = countedDelegates;
		this.selectedCell = selectedCell;
		this.hasSelectedRow = hasSelectedRow;
		this.selectedRow = selectedRow;
		// Row flags are allowed only with a selected row, and there must be one flag per exposed
		// row.
		if (selectedRowFlags != null && (!hasSelectedRow || selectedRowFlags.length != rowCount))
			throw new IllegalArgumentException("selected row flags require one flag per exposed row");
		this.selectedRowFlags = selectedRowFlags;
		this.textChars = textChars;
		this.textSource = textSource;
		this.textLength = textLength;
	}

	int rowCount()
	{
		// An unsigned shift is needed because a row count near 0xFFFF, shifted up 16 bits, sets
		// the sign bit.
		return packedCounts >>> PACKED_SHIFT;
	}

	int cellKeyCount()
	{
		return cellIndexes.length;
	}

	/** Return the exposed-cell storage size. */
	int cellSlotCount()
	{
		return cellStarts.length;
	}

	int textLength()
	{
		return textLength;
	}

	long rowIndexAt(final int slot)
	{
		if (rowIndexes != null)
			return rowIndexes[slot];
		// addExact throws ArithmeticException instead of wrapping when firstIndex + slot overflows
		// a long.
		return Math.addExact(firstIndex, slot);
	}

	long rowKeyAt(final int slot)
	{
		if (rowKeys != null)
			return rowKeys[slot];
		// With no explicit keys, the key falls back to the row index.
		return rowIndexAt(slot);
	}

	int findRowSlot(final long logicalIndex)
	{
		if (rowIndexes != null)
			return Arrays.binarySearch(rowIndexes, logicalIndex);
		if (logicalIndex < firstIndex)
			return -1;
		// For example, with firstIndex 10 and 5 rows, index 13 gives slot 3, while index 15 falls
		// outside and gives -1.
		final long offset = logicalIndex - firstIndex;
		final int rows = rowCount();
		if (offset < 0 || offset >= rows)
			return -1;
		return Math.toIntExact(offset);
	}

	boolean hasSameRowIndexes(final Design other)
	{
		final int rows = rowCount();
		if (rows != other.rowCount())
			return false;
		if (rows == 0)
			return true;
		// For the same reference, equal non-null arrays match outright. Two null arrays mean
		// contiguous rows, so only the starting index decides.
		if (rowIndexes == other.rowIndexes)
			return rowIndexes != null || firstIndex == other.firstIndex;
		for (int row = 0; row < rows; ++row)
			if (rowIndexAt(row) != other.rowIndexAt(row))
				return false;
		return true;
	}

	boolean hasSameRowKeys(final Design other)
	{
		final int rows = rowCount();
		if (rows != other.rowCount())
			return false;
		// Two null key arrays mean both designs derive keys from indexes, so the index comparison
		// decides.
		if (rowKeys == other.rowKeys)
			return rowKeys != null || hasSameRowIndexes(other);
		for (int row = 0; row < rows; ++row)
			if (rowKeyAt(row) != other.rowKeyAt(row))
				return false;
		return true;
	}

	String textSubstring(final int offset, final int length)
	{
		// When present, the ChildEntry takes priority over the char array.
		if (textSource != null)
			return textSource.substring(offset, length);
		return new String(textChars, offset, length);
	}

	char charAt(final int position)
	{
		if (textSource != null)
			return textSource.charAt(position);
		return textChars[position];
	}

	boolean usesTextSource()
	{
		return textSource != null;
	}

	boolean isCellDelegated(final int cellSlot)
	{
		// A negative parent marks a delegated cell; its complement holds the delegate row slot.
		return cellParents[cellSlot] < 0;
	}

	int cellDelegateRow(final int cellSlot)
	{
		return decodeDelegateSlot(cellParents[cellSlot]);
	}

	boolean isRowDelegated(final int rowSlot)
	{
		return rowChildSlots[rowSlot] < 0;
	}

	int rowDelegateRow(final int rowSlot)
	{
		return decodeDelegateSlot(rowChildSlots[rowSlot]);
	}

	boolean isRowExposed(final int rowSlot)
	{
		return rowExposed == null || rowExposed[rowSlot];
	}

	/**
	 * Selection is checked in a fixed order: per-row flags first, then the single selected row,
	 * then the single selected cell.
	 */
	boolean isCellSelected(final int rowSlot, final int cellSlot)
	{
		if (selectedRowFlags != null)
			return selectedRowFlags[rowSlot];
		if (hasSelectedRow)
			return selectedRow == rowSlot;
		return selectedCell == cellSlot;
	}

	int delegateChildAt(final int rowSlot)
	{
		return cellDelegateChildren == null ? -1 : cellDelegateChildren[rowSlot];
	}

	int delegateChildTotal()
	{
		return delegateChildCount;
	}

	int findDelegateChildPosition(final int cellSlot)
	{
		if (cellSlot < 0 || cellDelegateChildren == null)
			return -1;
		// The scan stops early because entries increase. A -1 entry is below any valid slot, so it
		// never ends the scan. For example, with [-1, 2, 5], slot 5 gives position 2, and slot 3
		// gives -1 once 5 is reached.
		for (int position = 0; position < cellDelegateChildren.length; ++position)
		{
			final int value = cellDelegateChildren[position];
			if (value == cellSlot)
				return position;
			if (value > cellSlot)
				return -1;
		}
		return -1;
	}

	int countDelegateChildrenBefore(final int cellSlot)
	{
		if (cellSlot <= 0 || cellDelegateChildren == null)
			return 0;
		int count = 0;
		// Counts delegate entries below cellSlot, again relying on ascending order. For example,
		// with [-1, 2, 5], slot 5 gives 1.
		for (final int value : cellDelegateChildren)
		{
			if (value >= 0)
			{
				if (value >= cellSlot)
					return count;
				++count;
			}
		}
		return count;
	}

	int visibleCellCount()
	{
		// Without an exposure array, every cell slot counts and the packed low half is ignored.
		if (rowExposed == null)
			return cellSlotCount();
		return packedCounts & PACKED_MAX;
	}

	int exposedCellPosition(final int cellSlot)
	{
		// exposedPositions maps a cell slot to its position among the visible cells; with no
		// exposure array, the two are the same.
		return rowExposed == null ? cellSlot : exposedPositions[cellSlot];
	}

	boolean hasSameExposure(final Design other)
	{
		final int slots = cellSlotCount();
		if (slots != other.cellSlotCount())
			return false;
		// The same reference, including both null, means the exposure is identical.
		if (rowExposed == other.rowExposed)
			return true;
		for (int row = 0; row < slots; ++row)
			if (isRowExposed(row) != other.isRowExposed(row))
				return false;
		return true;
	}

	boolean hasSameDelegateChildren(final Design other)
	{
		final int slots = cellSlotCount();
		if (slots != other.cellSlotCount())
			return false;
		// A shared reference, including two nulls, needs no element comparison.
		if (cellDelegateChildren == other.cellDelegateChildren)
			return true;
		for (int row = 0; row < slots; ++row)
			if (delegateChildAt(row) != other.delegateChildAt(row))
				return false;
		return true;
	}

	private static int countDelegateChildren(final int[] children)
	{
		if (children == null)
			return 0;
		int count = 0;
		int previous = -1;
		for (final int value : children)
		{
			// Valid values are -1 or a slot above the previous one, so [0, -1, 0] fails on its
			// second 0.
			if (value < -1)
				throw new IllegalArgumentException("cell delegate-child slot must be non-negative or -1");
			if (value >= 0)
			{
				if (value <= previous)
					throw new IllegalArgumentException(
						"cell delegate-child slots must follow row-major cell order");
				previous = value;
				++count;
			}
		}
		return count;
	}

	/** Negative slots hold the bitwise complement of the delegate slot. */
	private static int decodeDelegateSlot(final int value)
	{
		// A negative value is undone by complement, so -4 decodes to 3. Non-negative values pass
		// through unchanged.
		return value < 0 ? ~value : value;
	}
}
