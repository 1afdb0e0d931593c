package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Watches the Windows registry keys that hold theme and accessibility
 * settings and tells a {@link Signal} whenever one of them changes.
 *
 * <p>All of the keys are waited on from a single thread; after the first
 * change in a batch, further waits use a 150 ms timeout so that several
 * changes close together turn into one signal. A timeout, or one second
 * after the first change, ends the batch.</p>
 * <p>The thread is daemonic, so a forgotten {@link #stop()} can never keep
 * the application alive.</p>
 * <p>{@link Signal#signal()} invocations are synchronous and may throw; those
 * exceptions are reported through the thread's uncaught-exception handler
 * before the watch continues. {@link #stop()} cancels the waiter and the
 * finally block closes the native state.</p>
 *
 * @see Signal
 * @see Registry
 */
final class ActionBinder implements Runnable {

    static final String THREAD_NAME = "Toolkit system preferences watch";

    /**
     * Quiet period, in milliseconds, that identifies the end of a change
     * batch.
     */
    static final int MAX_WAIT_MILLIS = 150;

    /**
     * A batch ends at most this long after its first change, even if changes keep arriving.
     */
    static final long ONE_SECOND_NANOS = 1_000_000_000L;

    /**
     * Relative registry paths, all under {@code HKEY_CURRENT_USER}.
     */
    static final List<String> REGISTRY_PATHS = List.of(
        "Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize",
        "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Accent",
        "Software\\Microsoft\\Windows\\DWM",
        "Control Panel\\Accessibility",
        "Control Panel\\Desktop",
        "Software\\Microsoft\\Accessibility");

    private static final String KERNEL_LIBRARY = "kernel32";

    /**
     * Same hive value as the registry reader's user hive.
     */
    private static final long CURRENT_USER_HIVE = -2147483647L;

    private static final int KEY_NOTIFY_FLAGS = 0x00000010;

    private static final int WATCH_ACCESS = 5;

    private static final int WAIT_OBJECT_FIRST = 0;

    private static final int WAIT_FAILED = -1;

    private static final int WAIT_TIMEOUT = 258;

    private static final long NANOS_PER_MILLI = 1000000L;

    private final Signal signal;

    private final Object lock = new Object();

    /**
     * Indexes already reported as unwatchable. Only the watching thread touches this set, so it is
     * not under the lock.
     */
    private final HashSet<Integer> reportedKeys = new HashSet<>();

    private Thread thread;

    private RegistryWatch registryWatch;

    /**
     * Read and written only under lock, like finished and registryWatch.
     */
    private boolean stopRequested;

    private boolean finished;

    private ActionBinder(Signal signal) {
        this.signal = signal;
    }

    /**
     * Starts the watching thread and returns its binder, or {@code null}
     * when no registry reader is available on this platform. The signal
     * fires once up front as an initial sync.
     *
     * @throws NullPointerException when {@code signal} is null
     */
    static ActionBinder start(Signal signal) {
        Signal required = Objects.requireNonNull(signal, "signal");
        // Nothing starts and the signal never fires when no reader exists.
        if (Registry.instance() == null) {
            return null;
        }

        ActionBinder binder = new ActionBinder(required);
        Thread thread = new Thread(binder, THREAD_NAME);
        thread.setDaemon(true);
        // Assigned before start(), so getThread() is never null for a returned binder.
        binder.thread = thread;
        thread.start();
        return binder;
    }

    Thread getThread() {
        return thread;
    }

    @Override
    public void run() {
        // Created outside the lock so stop() never waits on native setup.
        RegistryWatch registryWatch = RegistryWatch.create();
        synchronized (lock) {
            // Checked under the lock so a stop() that ran before publication is not lost. After
            // publication, stop() can cancel this watch.
            if (registryWatch == null || stopRequested) {
                // stop() came first, or the watch could not be created.
                finished = true;
                if (registryWatch != null) {
                    registryWatch.close();
                }
                return;
            }
            this.registryWatch = registryWatch;
        }
        try {
            // Initial sync before any change has been seen.
            fireSignal();

            while (waitForChanges(registryWatch)) {
                fireSignal();
            }
        } finally {
            // Also runs when an Error escapes fireSignal, which only catches RuntimeException.
            closeWatch();
        }
    }

    /**
     * Runs the supplied signal on the watching thread. Exceptions are
     * reported before later changes are signaled.
     */
    private void fireSignal() {
        try {
            signal.signal();
        } catch (RuntimeException error) {
            reportError(error);
        }
    }

    /**
     * Waits for one or more changes and reports the batch after a quiet interval.
     *
     * <p>Blocks indefinitely for the first change, then waits at most {@link #MAX_WAIT_MILLIS}
     * between changes, for no more than one second in all; a failed wait or an
     * unexpected wait result ends the watch.</p>
     *
     * @param registryWatch active native state owned by this thread
     * @return {@code true} to signal and continue, or {@code false} after terminal handling
     */
    private boolean waitForChanges(RegistryWatch registryWatch) {
        // -1 waits with no timeout for the first change of a batch.
        int status = registryWatch.awaitChange(-1);
        if (!handleChange(registryWatch, status)) {
            return false;
        }

        // Extend a quiet wait before signaling so a configuration change
        // emits one snapshot instead of several intermediate ones.
        long batchStart = System.nanoTime();
        while (true) {
            long elapsedNanos = System.nanoTime() - batchStart;
            if (elapsedNanos >= ONE_SECOND_NANOS) {
                return true;
            }
            // Example: at 200 ms elapsed, 800 ms remain and the wait is min(150, 800) = 150. At
            // 999.6 ms elapsed, 0.4 ms rounds to 0 and is raised to 1.
            long millis = ONE_SECOND_NANOS - elapsedNanos;
            // Never wait zero milliseconds: the remaining time may round
            // down below one.
            millis /= NANOS_PER_MILLI;
            millis = Math.max(1, millis);
            int maxWait = (int) Math.min(MAX_WAIT_MILLIS, millis);

            status = registryWatch.awaitChange(maxWait);
            // A quiet wait ends the batch; the caller then signals once.
            if (status == WAIT_TIMEOUT) {
                return true;
            }
            if (!handleChange(registryWatch, status)) {
                return false;
            }
        }
    }

    /**
     * Interprets one native wait result.
     *
     * <p>A failed wait or an index outside the keys is terminal; a key that can no
     * longer be watched is reported once and observation continues.</p>
     *
     * @param registryWatch native state that produced the result
     * @param status wait result or observable-key index
     * @return {@code true} when the watch should signal and continue
     */
    private boolean handleChange(RegistryWatch registryWatch, int status) {
        if (status == WAIT_FAILED) {
            reportError(new IllegalStateException(
                "the watch of the system's preferences stopped: Windows refused to wait for its registry keys"));
            return false;
        }

        int count = registryWatch.keys().size();
        // An index outside the keys ends the watch without a report.
        if (status < WAIT_OBJECT_FIRST || status >= count) {
            return false;
        }

        // A cancel from stop() can wake the wait. Checking here ends the loop instead of
        // signaling.
        synchronized (lock) {
            if (stopRequested) {
                return false;
            }
        }

        int code = registryWatch.statusOf(status);
        // add() is false for a repeat, so each index is reported at most once per binder.
        if (code != 0 && reportedKeys.add(status)) {
            String path = registryWatch.names().get(status);
            reportError(new IllegalStateException(
                "the registry key HKEY_CURRENT_USER\\" + path
                + " can no longer be watched (status " + code + ")"));
        }
        return true;
    }

    private static void reportError(RuntimeException error) {
        Thread thread = Thread.currentThread();
        // With no handler set, the thread's group receives the error. Either way the watch goes
        // on.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /** Asks the active watch about the key at the given index; false when no watch is active. */
    boolean isKeyChanged(int keyIndex) {
        // Under the lock, so the watch cannot be closed during the query.
        synchronized (lock) {
            if (registryWatch == null || finished) {
                return false;
            }
            return registryWatch.hasChanged(keyIndex);
        }
    }

    /**
     * Signals the watching thread to cancel any in-progress wait and
     * close the watch. Idempotent; safe to call before the thread has
     * created the watch.
     */
    void stop() {
        synchronized (lock) {
            if (stopRequested) {
                return;
            }
            stopRequested = true;
            // Before publication the flag alone is enough: run() sees it and closes the watch
            // itself.
            if (registryWatch == null || finished) {
                return;
            }
            registryWatch.cancel();
        }
    }

    private void closeWatch() {
        RegistryWatch registryWatch;
        synchronized (lock) {
            // finished makes the close happen once, whether run() exits early or through the
            // finally block.
            if (finished) {
                return;
            }
            finished = true;
            stopRequested = true;
            registryWatch = this.registryWatch;
        }
        // Closed outside the lock. stopRequested is already set, so stop() will not cancel it
        // again.
        if (registryWatch != null) {
            registryWatch.close();
        }
    }

}
