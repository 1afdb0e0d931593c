/*
 * Handles the outcome of handing a background result to the UI host. A null failure means the
 * handoff worked and is ignored. Any failure cancels the task and reports an update-failed
 * diagnostic through the queue's host window.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import java.util.Objects;
import java.util.function.BiConsumer;

final class BackgroundResultHandler
        implements BiConsumer<Long, Throwable> {
    private final AsyncTask<?> task;
    final BackgroundTaskQueue queue;

    BackgroundResultHandler(
            BackgroundTaskQueue queue,
            AsyncTask<?> task) {
        this.queue =
                Objects.requireNonNull(queue);
        this.task = task;
    }

    public void onResult(
            Long ignored, Throwable failure) {
        if (failure == null) {
            return;
        }
        // Cancelling first means the task stops even if reporting the diagnostic throws.
        task.cancel();
        queue.host.reportDiagnostic(
                DiagnosticType.UPDATE_FAILED,
                "background-task",
                "background result delivery refused: " + failure,
                0L);
    }

    @Override
    public void accept(Long ignored, Throwable failure) {
        onResult(ignored, failure);
    }
}
