/*
 * Pairs a one-time claim flag with a completion future. The claim flag is guarded by the object's
 * monitor, while the future settles on its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

final class OnceLatch
{
	OnceLatch()
	{
		super();
		this.future = new CompletableFuture<Void>();
	}

	synchronized boolean tryClaim()
	{
		// Returns false once the latch is claimed or its future is completed, so completing before
		// any claim blocks every later claim.
		if (this.claimed || this.future.isDone())
		{
			return false;
		}
		this.claimed = true;
		return true;
	}

	synchronized boolean isClaimed()
	{
		return this.claimed;
	}

	boolean isDone()
	{
		return this.future.isDone();
	}

	CompletionStage<Void> completion()
	{
		return this.future;
	}

	void complete(Throwable failure)
	{
		// A null failure means success. Only the first completion takes effect, since
		// CompletableFuture ignores later ones.
		if (failure == null)
		{
			this.future.complete(null);
			return;
		}
		this.future.completeExceptionally(failure);
	}

	private final CompletableFuture<Void> future;
	private boolean claimed;
}
