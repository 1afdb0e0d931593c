/*
 * Carries progress from background work to a ProgressHandler, coalescing updates. Each update
 * replaces one stored ProgressSnapshot under a lock, and only an update that finds no delivery
 * pending asks the host to deliver, via lookupLong with the notifier. notifyPending clears the
 * pending flag and hands the newest snapshot to the handler outside the lock. So several updates
 * made before a delivery reach the handler as one. Once a bound task is cancelled, updates are
 * dropped and deliveries are skipped.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

final class TaskProgressReporter implements ProgressReporter {

    private final WindowContent host;
    private final ProgressHandler handler;
    private final ProgressNotifier notifier = new ProgressNotifier(this);
    private final Object lock = new Object();
    /**
     * Null until bindTask; while null, the reporter is neither cancelled nor finished.
     */
    private volatile AsyncTask<?> task;

    /**
     * Both guarded by lock. scheduled stays true from a delivery request until notifyPending or a
     * failed request clears it.
     */
    private ProgressSnapshot snapshot;
    private boolean scheduled;

    TaskProgressReporter(WindowContent host, ProgressHandler handler) {
        this.host = host;
        this.handler = Objects.requireNonNull(handler, "progressHandler");
    }

    <Result> Callable<Result> asCallable(ProgressStateVisitor<Result> work) {
        ProgressStateVisitor<Result> checked = Objects.requireNonNull(work, "work");
        return new ProgressAwareCallable<>(checked, this);
    }

    void bindTask(AsyncTask<?> task) {
        this.task = task;
    }

    @Override
    public void setMessage(String message) {
        publish(ProgressSnapshot.ofMessage(message));
    }

    /**
     * Starts at current 0 of the given total.
     */
    @Override
    public void begin(String message, long total) {
        publish(new ProgressSnapshot(message, 0, total));
    }

    /**
     * Ignored before any snapshot exists and for snapshots that are not determinate. Example:
     * total 100 and current 150 store 100; a value equal to the stored current delivers nothing.
     */
    @Override
    public void setCurrent(long current) {
        if (isCancelled()) {
            return;
        }
        synchronized (lock) {
            if (snapshot == null || !snapshot.isDeterminate()) {
                return;
            }
            long total = snapshot.total();
            long clamp = Math.clamp(current, 0, total);
            if (clamp == snapshot.current()) {
                return;
            }
            snapshot = new ProgressSnapshot(snapshot.message(), clamp, total);
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        deliver();
    }

    @Override
    public boolean isFinished() {
        AsyncTask<?> current = task;
        return current != null && current.isFinished();
    }

    private void publish(ProgressSnapshot snapshot) {
        if (isCancelled()) {
            return;
        }
        synchronized (lock) {
            this.snapshot = snapshot;
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        deliver();
    }

    /**
     * If the host call fails, the flag is reset so a later update can request delivery again, and
     * the failure propagates to the updating caller.
     */
    private void deliver() {
        try {
            host.lookupLong("background-task.progress", notifier);
        } catch (RuntimeException | Error failure) {
            synchronized (lock) {
                scheduled = false;
            }
            throw failure;
        }
    }

    private boolean isCancelled() {
        AsyncTask<?> current = task;
        return current != null && current.isCancelled();
    }

    final void notifyPending() {
        ProgressSnapshot current;
        synchronized (lock) {
            // The flag is cleared before the snapshot is read, so an update arriving after this
            // point requests a fresh delivery.
            scheduled = false;
            current = snapshot;
        }
        if (current == null || isCancelled()) {
            return;
        }
        handler.onProgress(current);
    }
}
