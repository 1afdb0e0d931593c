package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Runs a bootstrap action once a single accept-or-reject decision has been published.
 *
 * <p>The decision is published under the same monitor that observes it. A repeated decision is an
 * error. An accepted action runs at most once; a rejected action never runs.
 */
final class BootstrapGate implements Runnable
{
	private final Runnable action;
	private final Object lock = new Object();
	private boolean decided;
	private boolean accepted;
	private boolean executed;

	/** Creates a gate whose action is executed only after acceptance and at most once. */
	BootstrapGate(final Runnable action)
	{
		this.action = action;
	}

	/** Publishes the decision to run the bootstrap action. */
	final void accept() { decide(true); }

	/** Publishes the decision not to run the bootstrap action. */
	final void reject() { decide(false); }

	private void decide(final boolean accepted)
	{
		synchronized (lock)
		{
			if (decided)
				throw new IllegalStateException("AWT bootstrap acceptance was already decided");
			this.accepted = accepted;
			decided = true;
			// Wakes every thread waiting in run; each one sees the single decision.
			lock.notifyAll();
		}
	}

	/** Waits for the one decision, then runs the bootstrap action only when accepted. */
	@Override
	public void run()
	{
		var interrupted = false;
		var shouldRun = false;
		synchronized (lock)
		{
			// Interrupts do not end the wait; they are remembered and restored once a decision exists.
			while (!decided)
			{
				try
				{
					lock.wait();
				}
				catch (final InterruptedException interruption)
				{
					interrupted = true;
				}
			}
			// executed makes concurrent or repeated run calls execute the action once; the other
			// callers just return.
			if (accepted && !executed)
			{
				executed = true;
				shouldRun = true;
			}
		}
		// The interrupt is restored before the action runs, so the action can observe it.
		if (interrupted) Thread.currentThread().interrupt();
		// Runs outside the monitor, so a long action does not block other callers of run or
		// decide.
		if (shouldRun) action.run();
	}
}
