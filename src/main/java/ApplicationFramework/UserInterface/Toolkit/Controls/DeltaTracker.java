package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Numbers the values of a counter within runs of consecutive values. */
final class DeltaTracker
{
	private int previous;
	private int baseline;

	/** Returns the position of {@code counter} in the current run; a value that does not follow the previous one starts a new run at one. */
	int advance(int counter)
	{
		// Counters of 1 or less always start a new run. For example, 5, 6, 7 give 1, 2, 3, and a
		// following 9 gives 1.
		boolean continuation = counter > 1 && previous == counter - 1;
		if (!continuation)
			baseline = Math.max(0, counter - 1);
		previous = counter;
		return counter - baseline;
	}
	/** Forgets the previous value so the next call starts a fresh run. */
	void reset()
	{
		previous = 0;
		baseline = 0;
	}
}
