package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.MouseEvent;

/**
 * Keeps record of the most recent mouse event under a sequence number.
 * <p>
 * Issuing an event starts a new sequence. Updates made after a reset are
 * ignored until the next sequence is issued. All methods are synchronized.
 */
final class MouseEventTracker
{
	/**
	 * Never reset by clear, so numbers keep rising and a sequence issued before a reset cannot
	 * match again.
	 */
	private long sequence;
	private long latestSequence;
	private MouseEvent lastEvent;

	/**
	 * Issues a new sequence and tracks the given event as the most recent.
	 *
	 * @param action The mouse event.
	 * @return The new sequence.
	 */
	synchronized long issue(MouseEvent action)
	{
		this.sequence++;
		this.latestSequence = this.sequence;
		this.lastEvent = action;

		return this.sequence;
	}

	/**
	 * Tracks the specified mouse event as the most recent.
	 *
	 * @param event The mouse event.
	 */
	synchronized void update(MouseEvent event)
	{
		// After a reset, updates are ignored until the next sequence is issued.
		if(this.latestSequence == 0L)
			return;

		// An update may replace the event but never the sequence, so the holder of the latest
		// sequence sees it.
		this.lastEvent = event;
	}

	/**
	 * Resets the tracker, so that no sequence is current and no event is held.
	 */
	synchronized void clear()
	{
		this.latestSequence = 0L;
		this.lastEvent = null;
	}

	/**
	 * Returns the most recent mouse event for the specified sequence, or
	 * <code>null</code> when the sequence is stale.
	 * <p>
	 * The event is returned only for the most recently issued sequence, and only
	 * until the tracker is reset.
	 *
	 * @param sequence The sequence returned by {@link #issue(MouseEvent)}.
	 * @return The most recent mouse event, or <code>null</code>.
	 */
	synchronized MouseEvent eventFor(long sequence)
	{
		// Zero is rejected on its own because after a reset latestSequence is also zero and would
		// otherwise match.
		if(sequence == 0L || sequence != this.latestSequence)
			return null;

		return this.lastEvent;
	}
}
