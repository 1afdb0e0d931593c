package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.text.BreakIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;

/// A [TextLayout] over one measured line: positions come from its [TextMetrics], and caret stops
/// are the grapheme boundaries of its text.
final class MeasuredTextLayout implements TextLayout {
	private final TextMetrics metrics;
	private final int length;
	private final BreakIterator boundaries;

	MeasuredTextLayout(TextMetrics metrics, char[] text, int start, int length) {
		this.metrics = metrics;
		this.length = length;
		this.boundaries = BreakIterator.getCharacterInstance(Locale.ROOT);
		this.boundaries.setText(new StringCharacterIterator(new String(text, start, length)));
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public float getWidth() {
		return metrics.getAdvance();
	}

	@Override
	public float getX(int offset) {
		return metrics.getPosition(offset);
	}

	@Override
	public float[] getRangeXs(int startOffset, int endOffset) {
		return metrics.getSpan(startOffset, endOffset);
	}

	@Override
	public int getOffsetAt(float x) {
		return metrics.getIndexAt(x);
	}

	/// At the start of the line the offset comes back unchanged.
	@Override
	public int previousBoundary(int offset) {
		int boundary = offset <= 0 ? BreakIterator.DONE : boundaries.preceding(Math.min(offset, length));
		return boundary == BreakIterator.DONE ? offset : boundary;
	}

	/// At the end of the line the offset comes back unchanged.
	@Override
	public int nextBoundary(int offset) {
		int boundary = offset >= length ? BreakIterator.DONE : boundaries.following(Math.max(offset, 0));
		return boundary == BreakIterator.DONE ? offset : boundary;
	}
}
