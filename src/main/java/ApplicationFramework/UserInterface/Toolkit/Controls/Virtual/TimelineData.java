package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Arrays;
import java.util.Objects;

/**
 * An immutable series of bar values, with its prefix sums and its maximum computed once when it is
 * built.
 */
public final class TimelineData {
	private final double[] values;

	/** {@code cumulative[i]} is the total of slots {@code [0, i)}; the last entry is the grand total. */
	private final double[] cumulative;

	private final double maximum;

	/**
	 * Stores the array without copying; both factories hand it a freshly built array that nothing
	 * else holds.
	 */
	private TimelineData(final double[] values) {
		this.values = values;
		final int count = values.length;
		// One extra slot so cumulative[0] is 0 and cumulative[count] is the grand total. For
		// example, values {2, 3, 5} give {0, 2, 5, 10}.
		this.cumulative = new double[count + 1];
		// Starts at 0, so an empty series reports a maximum of 0. Values are checked non-negative
		// before they get here, so this start never hides a larger value.
		double maximum = 0.0;
		for (int i = 0; i < count; i++) {
			final double value = values[i];
			this.cumulative[i + 1] = this.cumulative[i] + value;
			maximum = Math.max(maximum, value);
		}
		this.maximum = maximum;
	}

	/** Builds a model from a source of bar values — a bar count plus the value of each bar. */
	public static TimelineData of(final TimelineCursor source) {
		final TimelineCursor bars = Objects.requireNonNull(source, "source");
		final long backingCount = bars.size();
		// Rejects a negative count from the source as well as more than 256 bars, so the count
		// fits in an int below.
		if (backingCount < 0 || backingCount > 256L) {
			throw new IllegalArgumentException("a bar chart shows from 0 to 256 bars: " + backingCount);
		}
		final int count = Math.toIntExact(backingCount);
		final double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			final double value = bars.valueAt(i);
			// NaN, infinities and negative values are rejected, which keeps the prefix sums
			// non-decreasing.
			if (!Double.isFinite(value) || value < 0.0) {
				throw new IllegalArgumentException("bar " + i + " value must be finite and not negative: " + value);
			}
			values[i] = value;
		}
		final TimelineData built = new TimelineData(values);
		// Each value is finite, but their sum is computed fresh — and can overflow to infinity on its own.
		final double total = built.total();
		if (!Double.isFinite(total)) {
			throw new IllegalArgumentException("a bar chart's total must be finite: " + total);
		}
		return built;
	}

	/** Convenience overload over literal values; the array is copied. */
	public static TimelineData of(final double... values) {
		final double[] recordCandidate = Objects.requireNonNull(values, "values");
		final double[] copy = Arrays.copyOf(recordCandidate, recordCandidate.length);
		return of(new DateTimeKind(copy));
	}

	public long size() {
		return this.values.length;
	}

	public double valueAt(final long index) {
		final int slot = this.checkedIndex(index);
		return this.values[slot];
	}

	/** The total of slots {@code [0, index)} — the cumulative height beneath slot {@code index}. */
	public double cumulativeAt(final long index) {
		final int slot = this.checkedIndex(index);
		return this.cumulative[slot];
	}

	/** The bar's value as a whole count, rounded. */
	public long countAt(final long index) {
		return Math.round(this.valueAt(index));
	}

	public double maximum() {
		return this.maximum;
	}

	public double total() {
		return this.cumulative[this.values.length];
	}

	/**
	 * False for an empty series and for a series whose values are all zero.
	 */
	public boolean hasPositiveValue() {
		return this.maximum > 0.0;
	}

	private int checkedIndex(final long index) {
		// The range is checked on the long before narrowing, so toIntExact cannot throw here.
		if (index < 0 || index >= this.values.length) {
			throw new IndexOutOfBoundsException("bar " + index + " outside bar count " + this.values.length);
		}
		return Math.toIntExact(index);
	}
}
// ~ End Type: TimelineData
