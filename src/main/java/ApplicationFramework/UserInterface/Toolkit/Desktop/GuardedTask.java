package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;

import java.util.Objects;

/**
 * A posted task that reports its failure as a diagnostic and hands it to the
 * thread's uncaught exception handler without letting it propagate.
 */
final class GuardedTask
implements Runnable {

    private final Runnable task;

    final PostingExecutor executor;

    GuardedTask(PostingExecutor executor, Runnable task) {
        this.executor = Objects.requireNonNull(executor);
        this.task = task;
    }

    @Override
    public void run() {
        // Taken before the run so the stall check in finally also covers tasks that throw.
        long startedAt = executor.queue.now();
        // Catches Throwable, including Errors, so nothing propagates into the event loop.
        try {
            task.run();
        } catch (Throwable throwable) {
            try {
                // Guarded so that a failing sink cannot skip the handler call below.
                executor.diagnostics.report(DiagnosticEvent.of(0L, DiagnosticType.UPDATE_FAILED,
                    task.getClass().getName(), "posted task failed: " + throwable, 0L
                ));
            } catch (Throwable loggingFailure) {
                // A failure to report is ignored.
            }
            Thread current = Thread.currentThread();
            // Per Thread, this falls back to the thread group when no handler is set.
            Thread.UncaughtExceptionHandler fallback = current.getUncaughtExceptionHandler();
            try {
                fallback.uncaughtException(current, throwable);
            } catch (Throwable handlerFailure) {
                // The handler's own failure is ignored.
            }
        } finally {
            // The stall is reported whether the task succeeded or failed.
            executor.queue.reportStall(task, startedAt);
        }
    }
}
