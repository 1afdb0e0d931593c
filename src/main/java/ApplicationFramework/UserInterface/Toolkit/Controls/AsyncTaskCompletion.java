/*
 * Finishes an AsyncTask under the task's monitor when the queue reports that the task is done. The
 * first argument is ignored, and the stored result is read from the task.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.function.BiConsumer;

final class AsyncTaskCompletion implements BiConsumer<Object, Throwable> {

	final AsyncTask task;

	AsyncTaskCompletion(AsyncTask<?> owner) {
		this.task = Objects.requireNonNull(owner);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onComplete(Object retainedResult, Throwable failure) {
		BiConsumer callback;
		Object value;
		synchronized (task) {
			// Reuses cancelled as the done marker, so this runs only once and a later cancel
			// returns false.
			if (task.cancelled) {
				return;
			}
			task.cancelled = true;
			task.finished = true;
			callback = task.completion;
			task.completion = null;
			value = task.result;
			task.result = null;
		}

		task.owner.unregister(task);
		// On failure, the stored result goes to the disposer and the callback gets null. If the
		// queue cannot complete, the value is disposed instead.
		if (failure != null) {
			task.deliver(value);
			value = null;
		}
		if (!task.owner.tryComplete(callback, value, failure)) {
			task.deliver(value);
		}
	}

	@Override
	public void accept(Object retainedResult, Throwable failure) {
		onComplete(retainedResult, failure);
	}

}
