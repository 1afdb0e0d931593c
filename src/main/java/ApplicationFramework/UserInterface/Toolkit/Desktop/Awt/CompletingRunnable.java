/*
 * Runs the wrapped task and settles the given future with its outcome: completed with null when
 * the task returns, or completed exceptionally with whatever it threw, errors included.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.concurrent.CompletableFuture;

final class CompletingRunnable
		implements Runnable
{
	CompletingRunnable(Runnable task, CompletableFuture<Void> future)
	{
		this.task = task;
		this.future = future;
	}

	@Override
	public void run()
	{
		try
		{
			this.task.run();
			this.future.complete(null);
		}
		catch (Throwable e)
		{
			this.future.completeExceptionally(e);
		}
	}

	private final Runnable task;
	private final CompletableFuture<Void> future;
}
