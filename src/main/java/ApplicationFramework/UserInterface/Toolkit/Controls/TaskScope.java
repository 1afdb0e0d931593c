package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties background tasks to the owner that started them, such as a control: cancelling the scope
 * cancels every task submitted within it, and a task submitted after that is cancelled at once.
 */
public class TaskScope implements TaskGroup {
	private final Object lock = new Object();
	private final ArrayList<AsyncTask<?>> tasks = new ArrayList<>();
	private boolean cancelled;

	public TaskScope() {
	}

	@Override
	public void add(final AsyncTask<?> task) {
		synchronized (lock) {
			if (!cancelled) {
				// Finished tasks are dropped as new ones come in, so the list holds live tasks only.
				tasks.removeIf(AsyncTask::isFinished);
				tasks.add(task);
				return;
			}
		}
		task.cancel();
	}

	/**
	 * Cancels every task of this scope.
	 */
	public void cancel() {
		final List<AsyncTask<?>> running;
		synchronized (lock) {
			cancelled = true;
			running = List.copyOf(tasks);
			tasks.clear();
		}
		for (AsyncTask<?> task : running) task.cancel();
	}
}
