package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface TimelineCursor extends ItemSource {

	public double valueAt(long index);

	/**
	 * The default only calls begin on the sink and writes no text.
	 */
	public default void writeDefaultLabel(final long index, final TextSink sink) {
		sink.begin();
	}

	/**
	 * Writes a bar value as its axis label: whole values without a fraction. A cursor whose values
	 * stand for times overrides this.
	 */
	public default void format(final double value, final TextBuilder builder) {
		builder.clear();
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			builder.appendLong((long) value);
		} else {
			builder.appendSequence(Double.toString(value));
		}
	}

	/** Writes the label of the bar at a position; {@link #writeDefaultLabel}. */
	public default void writeLabelAt(final long index, final TextSink sink) {
		writeDefaultLabel(index, sink);
	}

	/** Writes the label of the bar with a key; a key the cursor does not hold writes no text. */
	public default void writeLabelOf(final long key, final TextSink sink) {
		final long index = indexOfKey(key);
		if (index < 0L) {
			sink.begin();
			return;
		}
		writeDefaultLabel(index, sink);
	}
}
// ~ End Type: TimelineCursor
