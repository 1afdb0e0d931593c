package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// Geometry for one measured text range.
///
/// `getSpan` returns `{left, right}`, the smaller and the larger of the positions at
/// both indexes, derived from `getPosition`.
public interface TextMetrics {
	int getLength();
	float getAdvance();
	float getPosition(int index);
	/**
	 * Start and end may be in either order. Positions 30 and 10 both give {10, 30}.
	 */
	default float[] getSpan(int start, int end) {
		float startPosition = getPosition(start);
		float endPosition = getPosition(end);
		float left = Math.min(startPosition, endPosition);
		float right = Math.max(startPosition, endPosition);
		return new float[] {left, right};
	}
	int getIndexAt(float x);
	int getLeadingEdge(int index);
	int getTrailingEdge(int index);

	default float xAt(int index) {
		return getPosition(index);
	}

	default int offsetAtX(float x) {
		return getIndexAt(x);
	}

	default int offsetAtPixel(int x) {
		return getIndexAt(x);
	}

	default int length() {
		return getLength();
	}

	default float width() {
		return getAdvance();
	}

	default float getWidth() {
		return getAdvance();
	}

	/**
	 * The offset drawn next to the right of index: the one whose position is the nearest greater
	 * one. At the right edge of the run it is index itself.
	 */
	default int nextVisualOffset(int index) {
		return nearestVisualOffset(index, true);
	}

	/** As {@link #nextVisualOffset}, to the left. */
	default int previousVisualOffset(int index) {
		return nearestVisualOffset(index, false);
	}

	private int nearestVisualOffset(int index, boolean right) {
		float from = getPosition(index);
		int found = index;
		float best = 0;
		for (int offset = 0; offset <= getLength(); offset++) {
			float position = getPosition(offset);
			boolean beyond = right ? position > from : position < from;
			// Of equal positions the one logically nearest wins: a cluster's inner offsets share its end's.
			if (beyond && (found == index || (right ? position < best : position > best)
					|| position == best && Math.abs(offset - index) < Math.abs(found - index))) {
				found = offset;
				best = position;
			}
		}
		return found;
	}
}
