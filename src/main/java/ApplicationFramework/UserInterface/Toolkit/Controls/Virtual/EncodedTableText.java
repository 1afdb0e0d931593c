/*
 * Builds a table's presentation text in one char buffer, where a UTF-8 region whose UTF-16 length
 * is known can be recorded as a span: placeholder '\0' characters in the buffer plus a reference
 * to the source region. write appends a region as a span (merged into the previous span when both
 * text and source are contiguous), as a direct copy, or as a bounded fallback copy, and rolls back
 * on failure. presentRange and emitRange hand whole spans to the canvas or sink as their source
 * regions and send everything else as buffer characters. truncateText and materializeSpans turn
 * spans back into real characters when a span is cut or the 4096-span cap is reached. The layout
 * arrays, with the bound source and version, let matchesLayout decide whether the text built for a
 * table can be reused.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * Table presentation text built in one buffer. UTF-8 source regions may be kept as spans that
 * reference their source and occupy placeholder characters in the buffer until they are copied in;
 * regions of unknown length fall back to a bounded UTF-16 copy.
 */
final class EncodedTableText
{
	/** Presentation text, with placeholder characters where spans stand. */
	final TextBuilder text = new TextBuilder(256, 4194304);

	/** Bound source, or null when unbound. */
	private OffsetMapper source;

	/** Version of the bound source. */
	private long sourceVersion;

	/** Stamp recorded when the source was bound. */
	long sourceStamp;

	int cachedTextLength;

	/** Row and column keys and values the layout was built for. */
	long[] rowKeys = new long[0];
	long[] rowValues = new long[0];
	long[] columnKeys = new long[0];
	long[] columnValues = new long[0];
	/**
	 * These are grown with the column arrays, not the row arrays, so they hold one entry per
	 * column; computeTextLength reads the entry at index columnCount - 1.
	 */
	int[] rowOffsets = new int[0];
	int[] rowLengths = new int[0];

	/** Per-cell slots, row-major. */
	int[] cellSlots = new int[0];
	/**
	 * Grown together with cellSlots, so both hold at least rows * columns entries after resize.
	 */
	int[] cellStarts = new int[0];

	/**
	 * Spans: start and length in the text, with the source region and its start and length.
	 */
	private int[] spanStarts = new int[0];
	private int[] spanLengths = new int[0];
	private Utf8Text[] spanRegions = new Utf8Text[0];
	private int[] spanRegionStarts = new int[0];
	private int[] spanRegionLengths = new int[0];
	/**
	 * Spans are only ever added at the end of the text, so their starts ascend; truncateText pops
	 * from the end and presentRange and emitRange stop at the first span past the range because of
	 * this order.
	 */
	private int spanCount;

	/** Cleared once the span limit forces copying; later regions are then copied directly. */
	private boolean spanTrackingEnabled = true;

	int rowCount;
	int columnCount;
	boolean ready;
	boolean bound;

	private void resize(int rows, int columns)
	{
		// reset runs first, so a resized table always starts unbound, with empty text and no
		// spans.
		reset();
		ensureRowCapacity(rows);
		ensureColumnCapacity(columns);
		// multiplyExact throws on an int overflow of rows * columns instead of sizing the slot
		// arrays from a wrapped product.
		ensureSlotCapacity(Math.multiplyExact(rows, columns));
		rowCount = rows;
		columnCount = columns;
	}

	void copyLayout(long[] sourceRowKeys,
			long[] sourceRowValues,
			int rows,
			long[] sourceColumnKeys,
			long[] sourceColumnValues,
			int columns)
	{
		// No capacity check is made here, so the layout arrays must already hold rows and columns
		// entries, as resize ensures; rowCount and columnCount are not changed.
		System.arraycopy(sourceRowKeys, 0, rowKeys, 0, rows);
		System.arraycopy(sourceRowValues, 0, rowValues, 0, rows);
		System.arraycopy(sourceColumnKeys, 0, columnKeys, 0, columns);
		System.arraycopy(sourceColumnValues, 0, columnValues, 0, columns);
	}

	private void bind(OffsetMapper mapper, long version, long stamp)
	{
		source = mapper;
		sourceVersion = version;
		sourceStamp = stamp;
		bound = true;
	}

	void reset()
	{
		bound = false;
		source = null;
		sourceVersion = 0L;
		sourceStamp = 0L;
		cachedTextLength = 0;
		ready = false;
		// Only the first spanCount entries can hold regions; clearing them drops the references to
		// source text.
		java.util.Arrays.fill(spanRegions, 0, spanCount, null);
		spanCount = 0;
		spanTrackingEnabled = true;
		rowCount = 0;
		columnCount = 0;
		text.begin();
	}

	private boolean isBoundTo(OffsetMapper mapper, long version)
	{
		// The mapper is compared by identity, so a distinct but equal mapper, or the same one at
		// another version, does not match.
		return bound && source == mapper && sourceVersion == version;
	}

	boolean matchesLayout(OffsetMapper mapper, long version,
			long[] newRowKeys,
			long[] newRowValues,
			int rows,
			long[] newColumnKeys,
			long[] newColumnValues,
			int columns)
	{
		// Only the first rows and columns entries are compared, so the new arrays must be at least
		// that long.
		if (!isBoundTo(mapper, version)) return false;
		if (rowCount != rows || columnCount != columns) return false;
		for (int row = 0; row < rows; row++)
		{
			if (rowKeys[row] != newRowKeys[row] || rowValues[row] != newRowValues[row]) return false;
		}
		for (int column = 0; column < columns; column++)
		{
			if (columnKeys[column] != newColumnKeys[column] || columnValues[column] != newColumnValues[column]) return false;
		}
		return true;
	}

	int computeTextLength()
	{
		if (columnCount == 0) return 0;
		int last = columnCount - 1;
		// The total is the entry at index columnCount - 1's offset plus its length; addExact
		// throws rather than wrapping.
		return Math.addExact(rowOffsets[last], rowLengths[last]);
	}

	int slotForRow(int row)
	{
		if (row < 0 || row > rowCount) throw new IndexOutOfBoundsException("rowSlot: " + row);
		// row == rowCount is accepted as an end marker and maps to the current text length; other
		// rows map to their first cell, e.g. row 2 with 3 columns reads cellSlots[6].
		return columnCount == 0 || row == rowCount ? text.length()
				: cellSlots[Math.multiplyExact(row, columnCount)];
	}

	boolean hasSpans()
	{
		return spanCount != 0;
	}

	/**
	 * Appends a UTF-8 source region to the current entry, as a span where possible. On failure the
	 * text is truncated back to its length before the call.
	 */
	void write(Utf8Text region,
			int start,
			int length,
			int entryStart)
	{
		Utf8Text directRegion = Objects.requireNonNull(region, "region");
		// The length before this call is both where a new span starts and the point the finally
		// block truncates back to.
		int entryEnd = text.length();
		boolean completed = false;
		try
		{
			int utf16Length = directRegion.utf16Length(start, length);
			// A negative length means the converted length is not known in advance, so the region
			// is copied through a builder capped at the remaining capacity instead.
			if (utf16Length < 0) {
				writeRegionFallback(directRegion, start, length, entryStart);
				completed = true;
				return;
			}
			// Limits are checked before anything is appended, so an oversized region leaves the
			// text untouched.
			checkAppend(entryStart, utf16Length);
			if (directRegion.containsMaxChar(start, length) || !spanTrackingEnabled)
			{
				text.appendRegion(directRegion, start, length);
			}
			else
			{
				boolean extended = spanCount != 0
						&& canExtendSpan(entryEnd, directRegion, start);
				// Only a span that cannot merge needs a new slot; when all 4096 are used, every
				// existing span becomes real text and later regions are copied.
				if (!extended && spanCount == 4096)
				{
					// Span capacity is exhausted: copy every span into the text and stop tracking
					// spans.
					materializeSpans();
					spanTrackingEnabled = false;
					text.appendRegion(directRegion, start, length);
				}
				else
				{
					// The placeholders reserve exactly the converted length, keeping every later
					// offset correct; an empty region adds no span.
					for (int i = 0; i < utf16Length; i++) text.append('\0');
					if (utf16Length != 0) addSpan(entryEnd, utf16Length, directRegion, start, length);
				}
			}
			completed = true;
		}
		finally
		{
			// Roll the entry back on any failure.
			if (!completed) truncateText(entryEnd);
		}
	}

	private void writeRegionFallback(Utf8Text directRegion,
			int start,
			int length,
			int entryStart)
	{
		// Example: text length 1000 with the entry starting at 900 gives min(65536 - 100, 4194304
		// - 1000) = 65436 characters.
		int budget = remainingCapacity(entryStart);
		TextBuilder segment = new TextBuilder(0, budget);
		segment.appendRegion(directRegion, start, length);
		int appendLength = segment.length();
		// The measured segment is checked again against both limits before being copied into the
		// text.
		checkAppend(entryStart, appendLength);
		char[] chars = segment.getBuffer();
		int offset = segment.offset();
		text.appendChars(chars, offset, appendLength);
	}

	void truncateText(int length)
	{
		if (length < 0 || length > text.length()) throw new IndexOutOfBoundsException("newLength: " + length);
		// Spans lying wholly at or past the new length are dropped.
		while (spanCount != 0 && spanStarts[spanCount - 1] >= length)
		{
			spanRegions[spanCount - 1] = null;
			--spanCount;
		}
		if (spanCount != 0)
		{
			int last = spanCount - 1;
			// A span cut partway cannot keep pointing at its whole region, so its kept prefix is
			// converted into the buffer and the span dropped; e.g. a span at 10 of length 8 cut at
			// 14 writes four characters into 10..13.
			if (Math.addExact(spanStarts[last], spanLengths[last]) > length)
			{
				System.arraycopy(spanText(last).getBuffer(), 0, text.getBuffer(),
						spanStarts[last], length - spanStarts[last]);
				spanRegions[last] = null;
				--spanCount;
			}
		}
		text.setLength(length);
	}

	/**
	 * Measures the text range on the canvas, whole spans through their source regions, and returns
	 * the common frame base; throws if the pieces disagree.
	 */
	private int presentRange(PaintContext2 canvas, int start, int length)
	{
		checkRange(start, length);
		char[] chars = text.getBuffer();
		// An empty range still asks the canvas, so the caller always gets a frame base.
		if (length == 0) return canvas.measureChars(chars, start, 0);
		int end = Math.addExact(start, length);
		int cursor = start;
		int frameBase = -1;
		for (int span = 0; span < spanCount; span++)
		{
			int spanStart = spanStarts[span];
			int spanEnd = Math.addExact(spanStart, spanLengths[span]);
			if (spanEnd <= start) continue;
			if (spanStart >= end) break;
			int separatorStop = Math.min(spanStart, end);
			if (cursor < separatorStop)
			{
				// Plain characters between spans are measured from the buffer at their offset from
				// the range start.
				frameBase = mergeFrameBase(frameBase, canvas.measureChars(chars, cursor, separatorStop - cursor),
						cursor - start);
			}
			int copyStart = Math.max(start, spanStart);
			int copyEnd = Math.min(end, spanEnd);
			int sourceWidth;
			// A span wholly inside the range is drawn from its source region; a partly covered one
			// is measured from its converted text.
			if (copyStart == spanStart && copyEnd == spanEnd)
			{
				sourceWidth = canvas.drawTextSource(spanRegions[span], spanRegionStarts[span],
						spanRegionLengths[span]);
			}
			else
			{
				sourceWidth = canvas.measureChars(spanText(span).getBuffer(), copyStart - spanStart,
						copyEnd - copyStart);
			}
			// Each piece's result minus its offset in the range must give the same base;
			// mergeFrameBase throws when they differ.
			frameBase = mergeFrameBase(frameBase, sourceWidth, copyStart - start);
			cursor = copyEnd;
		}
		if (cursor < end)
		{
			frameBase = mergeFrameBase(frameBase, canvas.measureChars(chars, cursor, end - cursor),
					cursor - start);
		}
		if (frameBase < 0) throw new IllegalStateException("table presentation range produced no frame base");
		return frameBase;
	}

	/**
	 * Writes the text range to the sink, whole spans as their source regions.
	 */
	private void emitRange(int start, int length, TextSink sink)
	{
		checkRange(start, length);
		char[] chars = text.getBuffer();
		int end = Math.addExact(start, length);
		int cursor = start;
		for (int span = 0; span < spanCount; span++)
		{
			int spanStart = spanStarts[span];
			int spanEnd = Math.addExact(spanStart, spanLengths[span]);
			if (spanEnd <= start) continue;
			if (spanStart >= end) break;
			int separatorStop = Math.min(spanStart, end);
			if (cursor < separatorStop)
			{
				sink.appendChars(chars, cursor, separatorStop - cursor);
			}
			int copyStart = Math.max(start, spanStart);
			int copyEnd = Math.min(end, spanEnd);
			// A whole span goes to the sink as its original UTF-8 region rather than as copied
			// characters.
			if (copyStart == spanStart && copyEnd == spanEnd)
			{
				sink.appendRegion(spanRegions[span], spanRegionStarts[span], spanRegionLengths[span]);
			}
			else
			{
				sink.appendChars(spanText(span).getBuffer(), copyStart - spanStart, copyEnd - copyStart);
			}
			cursor = copyEnd;
		}
		if (cursor < end)
		{
			sink.appendChars(chars, cursor, end - cursor);
		}
	}

	private int mergeFrameBase(int frameBase, int sourceWidth, int textOffset)
	{
		// The first piece sets the base; e.g. a first result of 40 at offset 0 gives base 40, and
		// a later piece at offset 5 must then return 45.
		if (frameBase < 0) return sourceWidth - textOffset;
		if (sourceWidth != Math.addExact(frameBase, textOffset))
		{
			throw new IllegalStateException("encoded table presentation layout diverged during append");
		}
		return frameBase;
	}

	private void addSpan(int start, int length, Utf8Text region, int regionStart, int regionLength)
	{
		if (spanCount != 0 && canExtendSpan(start, region, regionStart))
		{
			int last = spanCount - 1;
			spanLengths[last] = Math.addExact(spanLengths[last], length);
			spanRegionLengths[last] = Math.addExact(spanRegionLengths[last], regionLength);
			return;
		}
		int requiredSpans = spanCount + 1;
		// Throws past 4096 spans; write materializes spans before this can happen.
		ensureSpanCapacity(requiredSpans);
		spanStarts[spanCount] = start;
		spanLengths[spanCount] = length;
		spanRegions[spanCount] = region;
		spanRegionStarts[spanCount] = regionStart;
		spanRegionLengths[spanCount] = regionLength;
		++spanCount;
	}

	private boolean canExtendSpan(int start, Utf8Text region, int regionStart)
	{
		int last = spanCount - 1;
		int end = Math.addExact(spanStarts[last], spanLengths[last]);
		int regionEnd = Math.addExact(spanRegionStarts[last], spanRegionLengths[last]);
		// A span extends only when the new text starts where it ends and the new bytes follow its
		// region in the same region object.
		return end == start && spanRegions[last] == region && regionEnd == regionStart;
	}

	private void materializeSpans()
	{
		char[] chars = text.getBuffer();
		for (int span = 0; span < spanCount; span++)
		{
			TextBuilder segment = spanText(span);
			char[] segmentChars = segment.getBuffer();
			int segmentLength = segment.length();
			// Real characters overwrite the placeholders in place, so the text length and all
			// offsets stay the same.
			System.arraycopy(segmentChars, 0, chars, spanStarts[span], segmentLength);
			spanRegions[span] = null;
		}
		spanCount = 0;
	}

	private TextBuilder spanText(int span)
	{
		int spanLength = spanLengths[span];
		TextBuilder segment = new TextBuilder(spanLength, spanLength);
		segment.appendRegion(spanRegions[span], spanRegionStarts[span], spanRegionLengths[span]);
		// The region must still convert to the length recorded when the span was added, or the
		// placeholders no longer line up.
		if (segment.length() != spanLength)
		{
			throw new IllegalStateException("encoded table span length changed during fallback");
		}
		return segment;
	}

	private void ensureSpanCapacity(int required)
	{
		if (required <= spanStarts.length) return;
		if (required > 4096)
		{
			throw new IllegalStateException("table encoded span count exceeds its fixed limit");
		}
		// Capacity grows by about half plus one, at least 8 and at most 4096, and never below
		// required; e.g. 8 becomes 13.
		int newCapacity = Math.max(required, Math.min(4096,
				Math.max(8, spanStarts.length + (spanStarts.length >> 1) + 1)));
		spanStarts = Arrays.copyOf(spanStarts, newCapacity);
		spanLengths = Arrays.copyOf(spanLengths, newCapacity);
		spanRegions = Arrays.copyOf(spanRegions, newCapacity);
		spanRegionStarts = Arrays.copyOf(spanRegionStarts, newCapacity);
		spanRegionLengths = Arrays.copyOf(spanRegionLengths, newCapacity);
	}

	private void checkAppend(int entryStart, int appendLength)
	{
		if (entryStart < 0 || entryStart > text.length()) {
			throw new IndexOutOfBoundsException("entryStart: " + entryStart);
		}
		if (appendLength < 0) throw new IllegalArgumentException("additionalLength must not be negative");
		// The entry already holds text.length() - entryStart characters; e.g. entryStart 100 and
		// length 60100 leave room for 5536 more.
		if (appendLength > 65536 - (text.length() - entryStart)) {
			throw new IllegalStateException(
					"table text entry exceeds configured limit of " + 65536);
		}
		if (appendLength > 4194304 - text.length()) {
			throw new IllegalStateException(
					"table presentation text exceeds configured limit of " + 4194304);
		}
	}

	private int remainingCapacity(int entryStart)
	{
		return Math.min(65536 - (text.length() - entryStart),
				4194304 - text.length());
	}

	private void checkRange(int start, int length)
	{
		// Comparing against text.length() - length avoids the overflow that start + length could
		// hit.
		if (start < 0 || length < 0 || start > text.length() - length) {
			throw new IndexOutOfBoundsException("Invalid table presentation text range");
		}
	}

	private void ensureRowCapacity(int required)
	{
		if (required <= rowKeys.length) return;
		// Keys and values are grown together so each row index is valid in both.
		int newCapacity = VirtualTable.grownCapacity(rowKeys.length, required, 65535);
		rowKeys = Arrays.copyOf(rowKeys, newCapacity);
		rowValues = Arrays.copyOf(rowValues, newCapacity);
	}

	private void ensureColumnCapacity(int required)
	{
		if (required <= columnKeys.length) return;
		int newCapacity = VirtualTable.grownCapacity(columnKeys.length, required, 256);
		columnKeys = Arrays.copyOf(columnKeys, newCapacity);
		columnValues = Arrays.copyOf(columnValues, newCapacity);
		rowOffsets = Arrays.copyOf(rowOffsets, newCapacity);
		rowLengths = Arrays.copyOf(rowLengths, newCapacity);
	}

	private void ensureSlotCapacity(int required)
	{
		if (required <= cellSlots.length) return;
		int newCapacity = VirtualTable.grownCapacity(cellSlots.length, required, 65535);
		cellSlots = Arrays.copyOf(cellSlots, newCapacity);
		cellStarts = Arrays.copyOf(cellStarts, newCapacity);
	}
}
