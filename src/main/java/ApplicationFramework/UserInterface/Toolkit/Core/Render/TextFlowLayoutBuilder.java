/*
 * Collects measured lines in order into four parallel columns and turns them into one
 * TextFlowLayout. addLine checks each line against the text length, the line limit and the
 * previous line; build checks the totals, takes the block width as the widest line and trims the
 * columns to the line count. A builder yields one result, after which every call throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/// Line-by-line builder for a TextFlowLayout.
public final class TextFlowLayoutBuilder {
	private final int textLength;
	private final int maximumLineCount;
	private int[] starts;
	private int[] lengths;
	private int[] widths;
	private int[] baselines;
	private int lineCount;
	private boolean built;

	TextFlowLayoutBuilder(int textLength, int maximumLineCount) {
		if (textLength < 0) {
			throw new IllegalArgumentException("textLength must be non-negative");
		}
		if (maximumLineCount <= 0) {
			throw new IllegalArgumentException("maximumLineCount must be positive");
		}
		this.textLength = textLength;
		this.maximumLineCount = maximumLineCount;
		// Example: a limit of 3 lines starts with 3 slots, a limit of 100 with 8.
		int initialCapacity = Math.min(8, maximumLineCount);
		starts = new int[initialCapacity];
		lengths = new int[initialCapacity];
		widths = new int[initialCapacity];
		baselines = new int[initialCapacity];
	}
	public int getLineCount() {
		checkNotBuilt();
		return lineCount;
	}
	/// Appends a measured line. Lines must be supplied in visual order.
	public void addLine(int start, int length, int width, int baseline) {
		checkNotBuilt();
		if (lineCount >= maximumLineCount) {
			throw new IllegalStateException("flow layout exceeds its line limit");
		}
		// Written as start > textLength - length so start + length is never computed and cannot
		// overflow; with textLength 10 and length 4, start 7 is rejected.
		if (start < 0 || length < 0 || start > textLength - length) {
			throw new IllegalArgumentException("invalid flow line range");
		}
		if (width < 0) {
			throw new IllegalArgumentException("line width must be non-negative");
		}
		if (baseline < 0) {
			throw new IllegalArgumentException("line baseline must be non-negative");
		}
		// Lines may leave gaps, such as a skipped hard break, but may not overlap; baselines must
		// rise strictly from line to line.
		if (lineCount != 0) {
			int previous = lineCount - 1;
			int previousEnd = Math.addExact(starts[previous], lengths[previous]);
			if (start < previousEnd) {
				throw new IllegalArgumentException("flow lines overlap or move backwards");
			}
			if (baseline <= baselines[previous]) {
				throw new IllegalArgumentException("flow line baselines must increase");
			}
		}
		// The line-limit check above guarantees lineCount + 1 never exceeds maximumLineCount, so
		// growth always fits.
		ensureCapacity(lineCount + 1);
		starts[lineCount] = start;
		lengths[lineCount] = length;
		widths[lineCount] = width;
		baselines[lineCount] = baseline;
		lineCount++;
	}
	/// Returns an immutable result and closes the builder.
	public TextFlowLayout build(int consumedLength, int height, boolean complete) {
		checkNotBuilt();
		// An empty text still needs one line, so a layout without lines is rejected.
		if (lineCount == 0) {
			throw new IllegalStateException("flow layout must contain at least one line");
		}
		if (consumedLength < 0 || consumedLength > textLength) {
			throw new IllegalArgumentException("invalid consumed length");
		}
		int lastLine = lineCount - 1;
		// The consumed length must be exactly where the last line ends, for example 7 for a last
		// line with start 4 and length 3.
		if (consumedLength != Math.addExact(starts[lastLine], lengths[lastLine])) {
			throw new IllegalArgumentException("consumed length must end at the final line");
		}
		// complete holds exactly when all text is consumed: with textLength 10, consumed 10 must
		// be complete and consumed 7 must not.
		if (complete && consumedLength != textLength) {
			throw new IllegalArgumentException("complete flow must consume all text");
		}
		if (!complete && consumedLength >= textLength) {
			throw new IllegalArgumentException("incomplete flow must leave text unconsumed");
		}
		// The block must be at least as tall as its last baseline.
		if (height < baselines[lastLine]) {
			throw new IllegalArgumentException("flow height precedes its final baseline");
		}
		// Starting at 0 is correct because addLine rejects negative widths.
		int maximumWidth = 0;
		for (int index = 0; index < lineCount; index++) {
			maximumWidth = Math.max(maximumWidth, widths[index]);
		}
		// Copies trimmed to lineCount, so the layout's column lengths give its line count.
		int[] finalStarts = Arrays.copyOf(starts, lineCount);
		int[] finalLengths = Arrays.copyOf(lengths, lineCount);
		int[] finalWidths = Arrays.copyOf(widths, lineCount);
		int[] finalBaselines = Arrays.copyOf(baselines, lineCount);
		built = true;
		return new TextFlowLayout(
			textLength,
			consumedLength,
			maximumWidth,
			height,
			finalStarts,
			finalLengths,
			finalWidths,
			finalBaselines,
			complete
		);
	}
	/**
	 * Grows by half plus one, capped at the line limit: 8 slots become 13, or 10 when the limit is
	 * 10.
	 */
	private void ensureCapacity(int requiredCapacity) {
		if (requiredCapacity <= starts.length) {
			return;
		}
		int grownCapacity = Math.max(
			requiredCapacity,
			starts.length + (starts.length >> 1) + 1
		);
		int newCapacity = Math.min(maximumLineCount, grownCapacity);
		starts = Arrays.copyOf(starts, newCapacity);
		lengths = Arrays.copyOf(lengths, newCapacity);
		widths = Arrays.copyOf(widths, newCapacity);
		baselines = Arrays.copyOf(baselines, newCapacity);
	}
	private void checkNotBuilt() {
		if (built) {
			throw new IllegalStateException("flow layout builder has already built a result");
		}
	}
}
