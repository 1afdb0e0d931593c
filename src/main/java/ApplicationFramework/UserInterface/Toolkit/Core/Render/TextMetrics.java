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
}
