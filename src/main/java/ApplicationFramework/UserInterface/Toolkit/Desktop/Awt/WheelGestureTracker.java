package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Groups rapid mouse-wheel movements into one logical gesture and rejects opposite directions
 * within a running gesture.
 */
final class WheelGestureTracker
{
	/** Longest pause, in milliseconds, after which an event still continues the current gesture. */
	static final long GESTURE_WINDOW_MILLIS = 200L;

	private long lastTimestamp;
	private long gestureCount;
	private boolean active;
	private boolean lastDirection;

	/** Returns true when this event starts a new gesture or continues the current one in the same direction. */
	boolean accept(final long timestamp, final boolean direction)
	{
		final var elapsed = timestamp - lastTimestamp;
		// A negative elapsed time counts as a new gesture, so an out-of-order or reset clock never
		// extends a running one.
		final var newGesture = !active || elapsed > GESTURE_WINDOW_MILLIS || elapsed < 0;
		lastTimestamp = timestamp;

		if (newGesture)
		{
			active = true;
			lastDirection = direction;
			// Wraps to 1 instead of overflowing, so the count stays positive once any gesture has
			// started.
			gestureCount = gestureCount == Long.MAX_VALUE ? 1 : gestureCount + 1;
			return true;
		}

		// A rejected opposite-direction event has still refreshed lastTimestamp, so it keeps the
		// current gesture alive.
		return lastDirection == direction;
	}

	long getGestureCount() { return gestureCount; }

	/**
	 * Keeps gestureCount; only the running gesture is dropped, so the next accept always starts a
	 * new one.
	 */
	void reset()
	{
		lastTimestamp = 0L;
		active = false;
		lastDirection = false;
	}
}
