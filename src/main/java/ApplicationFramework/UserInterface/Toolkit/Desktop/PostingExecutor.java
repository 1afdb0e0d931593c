package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Executes tasks by posting them to one platform event loop.
 */
final class PostingExecutor
implements Executor {

    private final UiScheduler route;

    final DiagnosticSink diagnostics;

    final UiStallDetector queue;

    /**
     * Creates a posting executor.
     *
     * @param backend the backend owning the platform event
     * loop
     * @param diagnostics the sink for task failures
     */
    PostingExecutor(PlatformWindowBackend backend, DiagnosticSink diagnostics) {
        // A backend-owned loop is wrapped in BackendRoute, so queued posts from this executor go
        // through the backend.
        this(new BackendRoute(backend), diagnostics);
    }

    /**
     * Creates a posting executor from a platform scheduler.
     *
     * @param scheduler the scheduler posting to the platform
     * @param diagnostics the sink for task failures
     */
    PostingExecutor(UiScheduler scheduler, DiagnosticSink diagnostics) {
        route = Objects.requireNonNull(scheduler, "route");
        this.diagnostics = Objects.requireNonNull(diagnostics, "diagnostics");
        // The stall detector reports to the same sink as task failures.
        queue = new UiStallDetector(diagnostics, scheduler);
    }

    @Override
    public void execute(Runnable command) {
        // Each command is wrapped so a failure is reported instead of escaping into the event
        // loop. A null command fails here on the caller's thread, not later on the loop.
        Runnable task = new GuardedTask(this, Objects.requireNonNull(command, "command"));
        // Uses postQueued, not post. Through a BackendRoute, this reaches the backend's own post.
        route.postQueued(task);
    }
}
