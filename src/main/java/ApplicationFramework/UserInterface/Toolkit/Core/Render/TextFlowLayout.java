package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Arrays;

/// Immutable line layout of one text block: per-line starts, lengths, widths and baselines.
public final class TextFlowLayout {
	private static final int INITIAL_CAPACITY = 8;

	private final int textLength;
	private final int consumedLength;
	private final int width;
	private final int height;
	private final int[] starts;
	private final int[] lengths;
	private final int[] widths;
	private final int[] baselines;
	private final boolean complete;

	TextFlowLayout(
		int textLength,
		int consumedLength,
		int width,
		int height,
		int[] starts,
		int[] lengths,
		int[] widths,
		int[] baselines,
		boolean complete
	) {
		this.textLength = textLength;
		this.consumedLength = consumedLength;
		this.width = width;
		this.height = height;
		this.starts = starts;
		this.lengths = lengths;
		this.widths = widths;
		this.baselines = baselines;
		this.complete = complete;
	}

	/// Creates a builder for a layout of a text of `textLength` code units with at most
	/// `maximumLineCount` lines.
	public static TextFlowLayoutBuilder newBuilder(int textLength, int maximumLineCount) {
		return new TextFlowLayoutBuilder(textLength, maximumLineCount);
	}
	public int getTextLength() {
		return textLength;
	}
	public int getConsumedLength() {
		return consumedLength;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getLineCount() {
		return starts.length;
	}
	public int lineCount() {
		return getLineCount();
	}
	public int getStart(int lineIndex) {
		checkLineIndex(lineIndex);
		return starts[lineIndex];
	}
	public int getLength(int lineIndex) {
		checkLineIndex(lineIndex);
		return lengths[lineIndex];
	}
	public int getEnd(int lineIndex) {
		checkLineIndex(lineIndex);
		return Math.addExact(starts[lineIndex], lengths[lineIndex]);
	}
	public int getLineWidth(int lineIndex) {
		checkLineIndex(lineIndex);
		return widths[lineIndex];
	}
	public int getBaseline(int lineIndex) {
		checkLineIndex(lineIndex);
		return baselines[lineIndex];
	}
	public boolean isComplete() {
		return complete;
	}
	/// Checks that this layout covers the given text range consistently with its hard line breaks
	/// and never splits a surrogate pair.
	public void checkLayout(char[] text, int start, int length) {
		if (text == null) {
			throw new NullPointerException("text");
		}
		if (start < 0 || length < 0 || start > text.length - length) {
			throw new IndexOutOfBoundsException("Invalid text range");
		}
		if (length != textLength) {
			throw new IllegalArgumentException("flow layout belongs to another text length");
		}
		checkWellFormedUtf16(text, start, length);
		int cursor = 0;
		int lineCount = getLineCount();
		int end = Math.addExact(start, length);
		for (int index = 0; index < lineCount; index++) {
			int lineStart = starts[index];
			int separatorLength = 0;
			if (index == 0) {
				if (lineStart != 0) {
					throw new IllegalArgumentException("flow layout omits the first paragraph");
				}
			} else {
				separatorLength = TextBreaks.lineBreakLength(
					text,
					Math.addExact(start, cursor),
					end
				);
				if (lineStart != Math.addExact(cursor, separatorLength)) {
					throw new IllegalArgumentException("flow layout has invalid line coverage");
				}
			}
			int lineLength = lengths[index];
			int lineEnd = Math.addExact(lineStart, lineLength);
			int absoluteStart = Math.addExact(start, lineStart);
			int absoluteEnd = Math.addExact(start, lineEnd);
			checkSurrogateSplit(text, start, length, absoluteStart);
			checkSurrogateSplit(text, start, length, absoluteEnd);
			if (lineLength == 0) {
				boolean emptyText = length == 0 && index == 0;
				boolean emptyBreakLine = TextBreaks.lineBreakLength(text, absoluteStart, end) != 0;
				boolean finalEmptyLine = lineStart == length
					&& separatorLength != 0;
				if (!emptyText && !emptyBreakLine && !finalEmptyLine) {
					throw new IllegalArgumentException("flow layout invents an empty line");
				}
			}
			for (
				int position = absoluteStart;
				position < absoluteEnd;
				position++
			) {
				if (TextBreaks.lineBreakLength(text, position, absoluteEnd) != 0) {
					throw new IllegalArgumentException("flow line contains a hard break");
				}
			}
			cursor = lineEnd;
		}
		if (cursor != consumedLength) {
			throw new IllegalArgumentException("flow layout consumed length is inconsistent");
		}
	}

	/// Same as `checkLayout`.
	public void bind(char[] text, int start, int length) {
		checkLayout(text, start, length);
	}
	void checkLayout(byte[] text, int start, int length) {
		if (text == null) {
			throw new NullPointerException("text");
		}
		if (start < 0 || length < 0 || start > text.length - length) {
			throw new IndexOutOfBoundsException("Invalid text range");
		}
		if (length != textLength) {
			throw new IllegalArgumentException("flow layout belongs to another text length");
		}
		int cursor = 0;
		int lineCount = getLineCount();
		int end = Math.addExact(start, length);
		for (int index = 0; index < lineCount; index++) {
			int lineStart = starts[index];
			int separatorLength = 0;
			if (index == 0) {
				if (lineStart != 0) {
					throw new IllegalArgumentException("flow layout omits the first paragraph");
				}
			} else {
				separatorLength = lineBreakLength(
					text,
					Math.addExact(start, cursor),
					end
				);
				if (lineStart != Math.addExact(cursor, separatorLength)) {
					throw new IllegalArgumentException("flow layout has invalid line coverage");
				}
			}
			int lineLength = lengths[index];
			int lineEnd = Math.addExact(lineStart, lineLength);
			int absoluteStart = Math.addExact(start, lineStart);
			int absoluteEnd = Math.addExact(start, lineEnd);
			if (lineLength == 0) {
				boolean emptyText = length == 0 && index == 0;
				boolean emptyBreakLine = lineBreakLength(text, absoluteStart, end)
					!= 0;
				boolean finalEmptyLine = lineStart == length
					&& separatorLength != 0;
				if (!emptyText && !emptyBreakLine && !finalEmptyLine) {
					throw new IllegalArgumentException("flow layout invents an empty line");
				}
			}
			for (
				int position = absoluteStart;
				position < absoluteEnd;
				position++
			) {
				if (lineBreakLength(text, position, absoluteEnd) != 0) {
					throw new IllegalArgumentException("flow line contains a hard break");
				}
			}
			cursor = lineEnd;
		}
		if (cursor != consumedLength) {
			throw new IllegalArgumentException("flow layout consumed length is inconsistent");
		}
	}

	private static int lineBreakLength(byte[] text, int start, int end) {
		if (start < 0 || end < start || end > text.length) {
			throw new IndexOutOfBoundsException("Invalid text range");
		}
		if (start == end) {
			return 0;
		}
		int value = text[start] & 0xff;
		if (value == '\r') {
			return start + 1 < end && (text[start + 1] & 0xff) == '\n'
				? 2
				: 1;
		}
		return value == '\n' || value == '\u0085'
			|| value == '\u000b' || value == '\f' ? 1 : 0;
	}
	private void checkLineIndex(int lineIndex) {
		if (lineIndex < 0 || lineIndex >= starts.length) {
			throw new IndexOutOfBoundsException("line: " + lineIndex);
		}
	}
	private static void checkWellFormedUtf16(char[] text, int start, int length) {
		int end = start + length;
		int index = start;
		while (index < end) {
			char current = text[index];
			if (Character.isHighSurrogate(current)) {
				if (index + 1 >= end || !Character.isLowSurrogate(text[index + 1])) {
					throw new IllegalArgumentException("text block contains malformed UTF-16");
				}
				index += 2;
			} else if (Character.isLowSurrogate(current)) {
				throw new IllegalArgumentException("text block contains malformed UTF-16");
			} else {
				index++;
			}
		}
	}
	private static void checkSurrogateSplit(char[] text, int start, int length, int position) {
		if (position <= start || position >= start + length) {
			return;
		}
		char previous = text[position - 1];
		char current = text[position];
		if (Character.isHighSurrogate(previous) && Character.isLowSurrogate(current)) {
			throw new IllegalArgumentException("flow line splits a surrogate pair");
		}
	}
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TextFlowLayout layout)) {
			return false;
		}
		return textLength == layout.textLength
			&& consumedLength == layout.consumedLength
			&& width == layout.width
			&& height == layout.height
			&& complete == layout.complete
			&& Arrays.equals(starts, layout.starts)
			&& Arrays.equals(lengths, layout.lengths)
			&& Arrays.equals(widths, layout.widths)
			&& Arrays.equals(baselines, layout.baselines);
	}
	@Override
	public int hashCode() {
		int result = textLength;
		result = 31 * result + consumedLength;
		result = 31 * result + width;
		result = 31 * result + height;
		result = 31 * result + Boolean.hashCode(complete);
		result = 31 * result + Arrays.hashCode(starts);
		result = 31 * result + Arrays.hashCode(lengths);
		result = 31 * result + Arrays.hashCode(widths);
		return 31 * result + Arrays.hashCode(baselines);
	}
	@Override
	public String toString() {
		return "TextFlowLayout["
			+ "textLength=" + textLength
			+ ", consumedLength=" + consumedLength
			+ ", width=" + width
			+ ", height=" + height
			+ ", starts=" + Arrays.toString(starts)
			+ ", lengths=" + Arrays.toString(lengths)
			+ ", widths=" + Arrays.toString(widths)
			+ ", baselines=" + Arrays.toString(baselines)
			+ ", complete=" + complete
			+ "]";
	}
}
