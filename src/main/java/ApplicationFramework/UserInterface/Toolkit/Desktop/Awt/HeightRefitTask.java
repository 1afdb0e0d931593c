package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;

import java.util.Objects;

/**
 * Clears the peer's pending-count size flag and then reapplies its width fit. A closed submission
 * ends the refit silently, and other runtime failures go to the peer's listener under the
 * floor-height-refit key.
 */
final class HeightRefitTask
	implements Runnable
{
	HeightRefitTask(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		this.owner.sizeState.clearCountPending();
		try
		{
			this.owner.applyWidthFit();
		}
		catch (SubmissionClosedException e)
		{
			// Submissions are closed; nothing is left to refit.
			return;
		}
		catch (RuntimeException e)
		{
			this.owner.listener.onError("awt-window.floor-height-refit", e);
		}
	}

	final AwtWindowPeer owner;
}
