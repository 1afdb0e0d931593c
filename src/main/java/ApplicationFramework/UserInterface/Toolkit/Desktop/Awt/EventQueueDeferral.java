package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Defers a task to the event queue after a delay measured in nanoseconds.
 * <p>
 * The delay is held by a delayed executor and the task is then run on the event
 * dispatch thread.
 */
final class EventQueueDeferral implements Deferral, Executor
{
	@Override
	public void schedule(long delayNanos, Runnable task)
	{
		Executor postedExecutor;

		// The delay elapses off the event dispatch thread. Only then is the task posted through
		// execute, so it runs there no sooner than the delay.
		postedExecutor = CompletableFuture.delayedExecutor(delayNanos, TimeUnit.NANOSECONDS, this);
		postedExecutor.execute(task);
	}

	@Override
	public void execute(Runnable task)
	{
		// Run the task on the event dispatch thread.
		EventQueue.invokeLater(task);
	}
}
