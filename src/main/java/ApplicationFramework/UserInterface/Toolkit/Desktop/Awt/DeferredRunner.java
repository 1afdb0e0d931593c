/*
 * Holds one handler and a single scheduled run of it, coordinated through one lock. setHandler
 * installs a handler and schedules a run. The scheduled flag allows at most one outstanding
 * schedule, and a pending flag is tied to a generation counter. dispose or a scheduling failure
 * clears the state and cancels the scheduler. The fields left open to the package are shared with
 * DeferredHandlerTask, and all access goes through lock.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.awt.EventQueue;
import java.util.Objects;
import java.util.function.Consumer;

final class DeferredRunner
    implements Runnable {
    private static final long DELAY_MILLIS = 16L;
    final WindowContent control;
    private final Scheduler scheduler;
    final Runnable task;
    final Consumer<Runnable> executor;
    /**
     * Guards every mutable field here; DeferredHandlerTask synchronizes on this same object.
     */
    final Object lock = new Object();
    private long generation;
    boolean pending;
    boolean scheduled;
    boolean disposed;
    Callback handler;
    boolean running;

    DeferredRunner(WindowContent control) {
        // The constructors chain to defaults: a HoverPulseScheduler, a task that does nothing, and
        // EventQueue.invokeLater as the executor.
        this(control, new HoverPulseScheduler());
    }

    DeferredRunner(WindowContent control, Scheduler scheduler) {
        this(control, scheduler, DeferredRunner::noOp);
    }

    DeferredRunner(WindowContent control, Scheduler scheduler, Runnable task) {
        this(control, scheduler, task, EventQueue::invokeLater);
    }

    DeferredRunner(WindowContent control, Scheduler scheduler, Runnable task, Consumer<Runnable> executor) {
        this.control = control;
        this.scheduler = scheduler;
        this.task = task;
        this.executor = executor;
    }

    void setHandler(Callback callback) {
        Object object = this.lock;
        synchronized (object) {
            // Once disposed, the runner ignores every handler, including null, because this check
            // comes before the null check.
            if (this.disposed) {
                return;
            }
            this.handler = Objects.requireNonNull(callback, "handler");
            this.scheduleRun();
        }
    }

    private static void noOp() {
    }

    void scheduleRun() {
        Object object = this.lock;
        synchronized (object) {
            // A second request made while one is outstanding, or after dispose, does nothing, so
            // repeated calls do not stack timers.
            if (this.scheduled || this.disposed) {
                return;
            }
            this.scheduled = true;
            try {
                DeferredRunnerCallback callback = new DeferredRunnerCallback(this);
                // Delays the callback by 16 milliseconds through the scheduler.
                this.scheduler.schedule(16L, callback);
            }
            catch (RuntimeException | Error failure) {
                // If scheduling throws, all state is rolled back and the scheduler is cancelled
                // before the same throwable is rethrown to the caller.
                this.reset(failure);
                throw failure;
            }
        }
    }

    /**
     * Called with the lock held; it clears the handler, the running flag, the pending flag and the
     * scheduled flag, then cancels everything on the scheduler.
     */
    private void reset(Throwable failure) {
        this.handler = null;
        this.running = false;
        this.clearPending();
        this.scheduled = false;
        try {
            this.scheduler.cancelAll();
        }
        catch (RuntimeException | Error cancelFailure) {
            // A cancelAll failure is attached as suppressed and never replaces the original.
            if (cancelFailure != failure) {
                failure.addSuppressed(cancelFailure);
            }
        }
    }

    @Override
    public void run() {
        this.scheduleRun();
    }

    void dispose() {
        Object object = this.lock;
        synchronized (object) {
            if (this.disposed) {
                return;
            }
            // Idempotent: a second dispose returns early, so cancelAll runs at most once through
            // this path.
            this.disposed = true;
            this.handler = null;
            this.scheduled = false;
            this.clearPending();
            this.scheduler.cancelAll();
        }
    }

    /**
     * Clears pending only while the generation still matches, so an expiry that was scheduled
     * before clearPending bumped the generation has no effect.
     */
    private void expire(long expectedGeneration) {
        Object object = this.lock;
        synchronized (object) {
            if (!this.pending || expectedGeneration != this.generation) {
                return;
            }
            this.pending = false;
        }
    }

    private void clearPending() {
        this.pending = false;
        this.nextGeneration();
    }

    final long nextGeneration() {
        // Wraps from Long.MAX_VALUE back to 1 and never produces 0 or a negative value. For
        // example, at Long.MAX_VALUE the next value is 1, and at 5 the next value is 6.
        this.generation = this.generation == Long.MAX_VALUE ? 1L : this.generation + 1L;
        return this.generation;
    }
}
