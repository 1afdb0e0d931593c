package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// One laid-out run of text: its width, the x of each offset and the offset at an x.
///
/// Offsets are UTF-16 code-unit offsets from the start of the run.
public interface TextLayout {
	/// The number of offsets past the first: the run's length in code units.
	int getLength();
	float getWidth();
	float getX(int offset);
	/// Returns the x pairs that cover the range, left to right.
	float[] getRangeXs(int startOffset, int endOffset);
	int getOffsetAt(float x);
	int previousBoundary(int offset);
	int nextBoundary(int offset);

	default float getAdvance() {
		return getWidth();
	}

	default float width() {
		return getWidth();
	}

	default float xOf(int offset) {
		return getX(offset);
	}

	default int offsetAt(float x) {
		return getOffsetAt(x);
	}

	default int previousCaretStop(int offset) {
		return previousBoundary(offset);
	}

	default int nextCaretStop(int offset) {
		return nextBoundary(offset);
	}
}
