/*
 * Clears the peer's applied size state and then reapplies its content bounds. A closed submission
 * ends the refit silently, and any other runtime failure is reported to the peer's listener under
 * the floor-refit key.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;

import java.util.Objects;

final class FloorRefitTask
	implements Runnable
{
	FloorRefitTask(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		this.owner.sizeState.clearApplied();
		try
		{
			this.owner.applyContentBounds();
		}
		catch (SubmissionClosedException e)
		{
			// Submissions are closed; nothing is left to refit.
			return;
		}
		catch (RuntimeException e)
		{
			this.owner.listener.onError("awt-window.floor-refit", e);
		}
	}

	final AwtWindowPeer owner;
}
