package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.Accessible;

/**
 * An accessible component that reports gesture counters and timestamps.
 */
interface AccessibleGestureCounters extends Accessible
{
	/**
	 * Counts and timestamps are plain longs; this interface fixes no unit or range for them.
	 */
	long getEventCount();
	long getStartTimestamp();
	long getLastTimestamp();
	long getSessionCount();
}
