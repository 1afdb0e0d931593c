package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the work of an {@link AsyncTask} on its executor. A result is stored on the task and its
 * completion is scheduled on the UI host; a result that arrives after cancel goes to the task's
 * disposer instead. A failure fails the task.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
final class CancellableFuture extends FutureTask<Object> {
	private final AsyncTask task;

	CancellableFuture(AsyncTask<?> task, Callable<?> work) {
		super((Callable<Object>) Objects.requireNonNull(work, "work"));
		this.task = Objects.requireNonNull(task, "task");
	}

	/**
	 * The running thread is recorded so that a late result is disposed inline on it.
	 */
	@Override
	public void run() {
		task.runner = Thread.currentThread();
		try {
			super.run();
		} finally {
			task.runner = null;
		}
	}

	@Override
	protected void done() {
		if (isCancelled()) return;
		final Object value;
		try {
			value = get();
		} catch (ExecutionException failure) {
			task.fail(failure.getCause() != null ? failure.getCause() : failure);
			return;
		} catch (InterruptedException | CancellationException interrupted) {
			return;
		}
		boolean stored;
		synchronized (task) {
			stored = !task.cancelled;
			if (stored) task.result = value;
		}
		if (!stored) {
			task.deliver(value);
			return;
		}
		task.owner.dispatchOnUi(task, null, new AsyncTaskCompletion(task));
	}
}
