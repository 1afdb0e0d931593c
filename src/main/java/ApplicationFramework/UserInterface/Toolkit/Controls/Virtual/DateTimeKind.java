package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * A bar source over literal values, used by {@link TimelineData#of(double...)}. The keys are the
 * bar indices, and the bars have no labels.
 */
final class DateTimeKind implements TimelineCursor {
	private final double[] values;

	/** Keeps the array without copying; the caller hands over a fresh copy. */
	DateTimeKind(final double[] values) {
		this.values = values;
	}

	@Override
	public long firstKey() {
		return this.values.length == 0 ? -1L : 0L;
	}

	@Override
	public long size() {
		return this.values.length;
	}

	/** The next index, or -1 after the last bar. */
	@Override
	public long nextKey(final long currentKey) {
		return currentKey + 1L < this.values.length ? currentKey + 1L : -1L;
	}

	/** The previous index, or -1 before the first bar. */
	@Override
	public long previousKey(final long currentKey) {
		return currentKey > 0L ? currentKey - 1L : -1L;
	}

	@Override
	public void writeLabel(final long index, final TextSink sink) {
		this.writeDefaultLabel(index, sink);
	}

	@Override
	public double valueAt(final long index) {
		return this.values[Math.toIntExact(index)];
	}
}
