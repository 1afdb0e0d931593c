package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.function.LongSupplier;

/**
 * Adapts a {@link WindowBackendProvider} to the toolkit's {@link UiScheduler},
 * taking its time from the supplied clock.
 */
final class WindowBackendBridge implements UiScheduler {
    private final WindowBackendProvider backend;
    private final LongSupplier clock;
    /** The backend's event thread, as last seen running a task of this bridge. */
    private volatile Thread eventThread;

    WindowBackendBridge(WindowBackendProvider backend, LongSupplier clock) {
        this.backend = backend;
        this.clock = clock;
    }

    private void reportDiagnostics(DiagnosticSink diagnostics) {
        backend.setDiagnostics(diagnostics);
    }

    @Override
    public boolean isOwnerThread() {
        Thread seen = eventThread;
        // The thread is learnt from a task run on it: AWT runs one at once on its event thread, and
        // replaces that thread after idling, so a thread that has ended is learnt anew.
        if (seen == null || !seen.isAlive()) {
            backend.runOnEventThread(() -> eventThread = Thread.currentThread());
        }
        return Thread.currentThread() == eventThread;
    }

    @Override
    public void post(Runnable runnable) {
        // post and postQueued both go to runLater, so the backend's queue alone orders them.
        backend.runLater(runnable);
    }

    @Override
    public void postQueued(Runnable runnable) {
        backend.runLater(runnable);
    }

    @Override
    public long nanoTime() {
        // Time comes only from the injected clock, so the bridge itself never reads
        // System.nanoTime.
        return clock.getAsLong();
    }
}
