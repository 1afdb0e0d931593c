package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The child scope of a pipeline task: a task added here is also added to the parent scope, so
 * cancelling either cancels it. It is also the progress reporter the pipeline's work reports to;
 * the work sees itself finished once the scope is cancelled. A pipeline's progress is not shown,
 * so messages and counts are dropped.
 */
final class ScopedTask extends TaskScope implements ProgressReporter {
    final WindowContent window;
    private final TaskScope parent;
    private volatile boolean cancelled;

    ScopedTask(WindowContent window, TaskScope parent) {
        this.window = Objects.requireNonNull(window);
        this.parent = parent;
    }

    /** The work as a callable that reports to this scope. */
    <Result> Callable<Result> wrap(ProgressStateVisitor<Result> work) {
        ProgressStateVisitor<Result> checked = Objects.requireNonNull(work, "work");
        return () -> checked.visit(this);
    }

    @Override
    public void add(AsyncTask<?> task) {
        super.add(task);
        if (parent != null) {
            parent.add(task);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void begin(String message, long total) {
    }

    @Override
    public void setCurrent(long current) {
    }

    @Override
    public boolean isFinished() {
        return cancelled;
    }
}
