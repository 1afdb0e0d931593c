/*
 * Passes one value to an AsyncTask's disposer. If the disposer throws, the failure is recorded on
 * the task's queue and then reported to the current thread's uncaught-exception handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ResultDelivery implements Runnable {

	private final Object value;

	final AsyncTask task;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	ResultDelivery(AsyncTask task, Object value) {
		this.task = Objects.requireNonNull(task);
		this.value = value;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run() {
		try {
			task.resultCallback.dispose(value);
		} catch (Throwable failure) {
			fail(failure);
		}
	}

	final void runInline() {
		// Clears the caller's interrupt status while the disposal runs and sets it again
		// afterwards. The disposer does not see a pending interrupt, and the caller keeps its
		// flag.
		boolean releaseFunction = Thread.interrupted();
		try {
			run();
		} finally {
			if (releaseFunction) {
				Thread.currentThread().interrupt();
			}
		}
	}

	final void fail(Throwable failure) {
		task.owner.recordFailure(failure);
		Thread thread = Thread.currentThread();
		Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
		try {
			handler.uncaughtException(thread, failure);
		} catch (Throwable ignored) {
			// A failing handler is ignored.
		}
	}
}
