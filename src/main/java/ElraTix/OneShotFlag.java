package ElraTix;

/**
 * A synchronized flag that can be acquired once until it is released again.
 */
final class OneShotFlag
{
	private boolean active;

	/**
	 * Returns false while the flag is held. Only release makes it acquirable again.
	 */
	synchronized boolean tryAcquire()
	{
		if (active)
		{
			return false;
		}
		active = true;
		return true;
	}

	synchronized void release()
	{
		active = false;
	}

	synchronized boolean isIdle()
	{
		return !active;
	}
}
