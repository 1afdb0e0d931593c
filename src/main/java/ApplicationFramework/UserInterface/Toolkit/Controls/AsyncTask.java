/*
 * Tracks one background job queued on a BackgroundTaskQueue. A CancellableFuture runs the
 * callable, and the cancelled, finished, completion and result fields are guarded by the task's
 * monitor. cancel and AsyncTaskCompletion race on that monitor, and only the first one to set
 * cancelled goes on. A result that does not reach the completion callback is passed to the
 * disposer through deliver.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BiConsumer;

public final class AsyncTask<Result> {

	final BackgroundTaskQueue owner;

	private final CancellableFuture futureTask;

	final Disposer<? super Result> resultCallback;

	private final Executor executor;

	BiConsumer<? super Result, ? super Throwable> completion;

	boolean cancelled;

	boolean finished;

	Result result;

	/**
	 * deliver compares the current thread with this field to decide whether to run the disposal
	 * inline.
	 */
	volatile Thread runner;

	AsyncTask(BackgroundTaskQueue owner, Callable<Result> task,
			BiConsumer<? super Result, ? super Throwable> completion,
			Disposer<? super Result> resultCallback, Executor executor) {
		this.owner = owner;
		this.completion = completion;
		this.resultCallback = resultCallback;
		this.executor = executor;
		futureTask = new CancellableFuture(this, task);
	}

	public boolean cancel() {
		Object retainedResult;
		// The completion and the result are taken out under the lock, so a concurrent completion
		// finds cancelled already set and sees neither.
		synchronized (this) {
			if (cancelled) {
				return false;
			}
			cancelled = true;
			finished = true;
			completion = null;
			retainedResult = result;
			result = null;
		}

		try {
			// The runner is interrupted if it is running, and any failure from cancelling is
			// reported to the owner. The task is unregistered either way.
			futureTask.cancel(true);
		} catch (Throwable failure) {
			owner.reportUncaught(failure);
		} finally {
			owner.unregister(this);
		}

		@SuppressWarnings("unchecked")
		Result retained = (Result) retainedResult;
		// The result stored before cancelling is disposed rather than dropped; deliver skips a
		// null result.
		deliver(retained);
		return true;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	Runnable asRunnable() {
		return futureTask;
	}

	void fail(Throwable failure) {
		AsyncTaskCompletion completionTask =
				new AsyncTaskCompletion(this);
		owner.scheduleFailure(this, failure, completionTask);
	}

	void failWith(Throwable failure, BiConsumer<Result, Throwable> completion) {
		owner.scheduleFailureWith(this, failure, completion);
	}

	private boolean tryStore(Result value) {
		synchronized (this) {
			if (cancelled) {
				return false;
			}
			result = value;
			return true;
		}
	}

	final void deliver(Result value) {
		if (value == null || resultCallback == null) {
			return;
		}

		ResultDelivery delivery = new ResultDelivery(this, value);
		// On the runner thread the disposal runs at once instead of going through the executor.
		if (Thread.currentThread() == runner) {
			delivery.runInline();
			return;
		}

		try {
			executor.execute(delivery);
		} catch (RejectedExecutionException ex) {
			dispatchFallback(delivery);
		} catch (Throwable failure) {
			delivery.fail(failure);
		}
	}

	private void dispatchFallback(ResultDelivery delivery) {
		Executor fallback = BackgroundTaskQueue.fallbackExecutor();
		try {
			fallback.execute(delivery);
		} catch (RejectedExecutionException ex) {
			delivery.runInline();
		} catch (Throwable failure) {
			delivery.fail(failure);
		}
	}
}
