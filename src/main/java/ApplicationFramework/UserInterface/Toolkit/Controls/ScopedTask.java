package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The child scope of a pipeline task: a task added here is also added to the parent scope, so
 * cancelling either cancels it. It is also the progress reporter the pipeline's work reports to;
 * the work sees itself finished once the scope is cancelled. The messages and counts go on to the
 * enclosing pipeline when the parent is one, or to the parent's progress handler, coalesced on the
 * UI thread; with neither, nothing shows them.
 */
final class ScopedTask extends TaskScope implements ProgressReporter {
    final WindowContent window;
    private final TaskScope parent;
    /** Where the work's progress goes; null when the parent shows none. */
    private final ProgressReporter upstream;
    private volatile boolean cancelled;

    ScopedTask(WindowContent window, TaskScope parent) {
        this.window = Objects.requireNonNull(window);
        this.parent = parent;
        if (parent instanceof ScopedTask enclosing) {
            upstream = enclosing;
        } else if (parent instanceof ProgressHandler handler) {
            upstream = new TaskProgressReporter(window, handler);
        } else {
            upstream = null;
        }
    }

    /** The work as a callable that reports to this scope. */
    <Result> Callable<Result> wrap(ProgressStateVisitor<Result> work) {
        ProgressStateVisitor<Result> checked = Objects.requireNonNull(work, "work");
        return () -> checked.visit(this);
    }

    @Override
    public void add(AsyncTask<?> task) {
        super.add(task);
        // The handler's reporter stops delivering once the pipeline's task is cancelled.
        if (upstream instanceof TaskProgressReporter reporter) {
            reporter.bindTask(task);
        }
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
        if (!cancelled && upstream != null) {
            upstream.setMessage(message);
        }
    }

    @Override
    public void begin(String message, long total) {
        if (!cancelled && upstream != null) {
            upstream.begin(message, total);
        }
    }

    @Override
    public void setCurrent(long current) {
        if (!cancelled && upstream != null) {
            upstream.setCurrent(current);
        }
    }

    @Override
    public boolean isFinished() {
        return cancelled;
    }
}
