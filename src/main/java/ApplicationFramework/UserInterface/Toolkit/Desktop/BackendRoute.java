package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.Objects;

/**
 * Routes toolkit work through a backend-owned platform event loop; queued
 * posts go through the backend.
 */
final class BackendRoute
implements UiScheduler {

    private final PlatformWindowBackend backend;

    private final UiScheduler delegate;

    /**
     * Creates a backend route.
     *
     * @param backend the backend owning the platform event
     * loop
     */
    BackendRoute(PlatformWindowBackend backend) {
        this.backend = Objects.requireNonNull(backend, "backend");
        // The scheduler is captured once, so a loop the backend returns later is not seen.
        delegate = backend.getLoop().getScheduler();
    }

    @Override
    public boolean isOwnerThread() {
        return delegate.isOwnerThread();
    }

    @Override
    public void post(Runnable command) {
        delegate.post(command);
    }

    @Override
    public void postQueued(Runnable command) {
        // Only queued posts go through the backend. With the default PlatformWindowBackend.post, they
        // land on the same scheduler's postQueued.
        backend.post(command);
    }

    @Override
    public long nanoTime() {
        return delegate.nanoTime();
    }

    @Override
    public long stallThresholdNanos() {
        return delegate.stallThresholdNanos();
    }
}
