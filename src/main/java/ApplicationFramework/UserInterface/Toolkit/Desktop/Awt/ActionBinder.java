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

    /**
     * The native side of one watch, created and waited on by the watching thread: the keys of
     * {@link #REGISTRY_PATHS} that could be opened for notification, one auto-reset event per key
     * armed with RegNotifyChangeKeyValue, and a last event that {@link #cancel()} sets to wake the
     * wait. A wait that ends on the last event reports an index outside the keys.
     */
    static final class RegistryWatch {
        private final NativeFunction notifyChange;
        private final NativeFunction closeKey;
        private final NativeFunction waitForEvents;
        private final NativeFunction setEvent;
        private final NativeFunction closeHandle;
        private final List<NativeHandle> keys;
        private final List<String> names;
        /** One event per key, then the cancel event. */
        private final List<NativeHandle> events;
        private final NativeHandle eventArray;
        private final int[] statuses;
        private final boolean[] changed;
        private boolean closed;

        private RegistryWatch(NativeFunction notifyChange, NativeFunction closeKey, NativeFunction waitForEvents,
                NativeFunction setEvent, NativeFunction closeHandle, List<NativeHandle> keys, List<String> names,
                List<NativeHandle> events, NativeHandle eventArray) {
            this.notifyChange = notifyChange;
            this.closeKey = closeKey;
            this.waitForEvents = waitForEvents;
            this.setEvent = setEvent;
            this.closeHandle = closeHandle;
            this.keys = List.copyOf(keys);
            this.names = List.copyOf(names);
            this.events = List.copyOf(events);
            this.eventArray = eventArray;
            this.statuses = new int[keys.size()];
            this.changed = new boolean[keys.size()];
        }

        /** Opens and arms the keys, or returns {@code null} when none can be watched here. */
        static RegistryWatch create() {
            if (!NativeLibrary.isNativeAccessEnabled()) {
                return null;
            }
            NativeLibrary advapi = NativeLibrary.open(Registry.ADVAPI32_LIBRARY);
            NativeLibrary kernel = NativeLibrary.open(KERNEL_LIBRARY);
            if (advapi == null || kernel == null) {
                return null;
            }
            NativeType pointer = NativeLibrary.pointerType;
            NativeType int32 = NativeLibrary.intType;
            NativeFunction openKey = advapi.bindFunction(int32,
                new NativeType[]{pointer, pointer, int32, int32, pointer}, "RegOpenKeyExW");
            NativeFunction notifyChange = advapi.bindFunction(int32,
                new NativeType[]{pointer, int32, int32, pointer, int32}, "RegNotifyChangeKeyValue");
            NativeFunction closeKey = advapi.bindFunction(int32, new NativeType[]{pointer}, "RegCloseKey");
            NativeFunction createEvent = kernel.bindFunction(pointer,
                new NativeType[]{pointer, int32, int32, pointer}, "CreateEventW");
            NativeFunction waitForEvents = kernel.bindFunction(int32,
                new NativeType[]{int32, pointer, int32, int32}, "WaitForMultipleObjects");
            NativeFunction setEvent = kernel.bindFunction(int32, new NativeType[]{pointer}, "SetEvent");
            NativeFunction closeHandle = kernel.bindFunction(int32, new NativeType[]{pointer}, "CloseHandle");
            if (openKey == null || notifyChange == null || closeKey == null || createEvent == null
                    || waitForEvents == null || setEvent == null || closeHandle == null) {
                return null;
            }
            List<NativeHandle> keys = new java.util.ArrayList<>();
            List<String> names = new java.util.ArrayList<>();
            List<NativeHandle> events = new java.util.ArrayList<>();
            NativeHandle hive = advapi.fromAddress(CURRENT_USER_HIVE);
            for (String path : REGISTRY_PATHS) {
                NativeHandle result = advapi.allocateAuto(NativeLibrary.pointerSize);
                int opened = openKey.invokeInt(WAIT_FAILED, hive, advapi.allocateUtf16String(path), 0,
                    KEY_NOTIFY_FLAGS, result);
                NativeHandle key = opened == 0 ? advapi.readPointer(result) : NativeHandle.NONE;
                // A key that does not exist on this system is left out; the others are watched.
                if (key.isNone()) {
                    continue;
                }
                NativeHandle event = createEvent.invoke(new Object[]{null, 0, 0, null});
                if (event.isNone()) {
                    closeKey.invokeInt(0, key);
                    continue;
                }
                keys.add(key);
                names.add(path);
                events.add(event);
            }
            NativeHandle cancelEvent = createEvent.invoke(new Object[]{null, 0, 0, null});
            NativeHandle eventArray = kernel.allocateGlobal((long) (events.size() + 1) * NativeLibrary.pointerSize);
            if (keys.isEmpty() || cancelEvent.isNone() || eventArray.isNone()) {
                for (int index = 0; index < keys.size(); index++) {
                    closeKey.invokeInt(0, keys.get(index));
                    closeHandle.invokeInt(0, events.get(index));
                }
                if (!cancelEvent.isNone()) {
                    closeHandle.invokeInt(0, cancelEvent);
                }
                return null;
            }
            events.add(cancelEvent);
            for (int index = 0; index < events.size(); index++) {
                kernel.writePointerAt(eventArray, index, events.get(index));
            }
            RegistryWatch watch = new RegistryWatch(notifyChange, closeKey, waitForEvents, setEvent, closeHandle,
                keys, names, events, eventArray);
            for (int index = 0; index < keys.size(); index++) {
                watch.arm(index);
            }
            return watch;
        }

        /** Asks Windows to set the key's event at its next change, and keeps the status of the request. */
        private void arm(int index) {
            statuses[index] = notifyChange.invokeInt(WAIT_FAILED, keys.get(index), 1, WATCH_ACCESS,
                events.get(index), 1);
        }

        List<NativeHandle> keys() {
            return keys;
        }

        List<String> names() {
            return names;
        }

        /**
         * Waits for a key's event or the cancel event, at most timeoutMillis (-1 waits without end).
         * A key that changed is armed again before its index is returned.
         */
        int awaitChange(int timeoutMillis) {
            int status = waitForEvents.invokeInt(WAIT_FAILED, events.size(), eventArray, 0, timeoutMillis);
            if (status >= WAIT_OBJECT_FIRST && status < keys.size()) {
                synchronized (this) {
                    changed[status] = true;
                }
                arm(status);
            }
            return status;
        }

        /** The status of the latest notification request for the key; 0 when it is watched. */
        int statusOf(int index) {
            return statuses[index];
        }

        /** Whether the key changed since the last ask; the answer clears the mark. */
        synchronized boolean hasChanged(int index) {
            if (index < 0 || index >= changed.length) {
                return false;
            }
            boolean result = changed[index];
            changed[index] = false;
            return result;
        }

        /** Wakes a wait in progress, which then reports an index outside the keys. */
        void cancel() {
            setEvent.invokeInt(0, events.getLast());
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            for (NativeHandle key : keys) {
                closeKey.invokeInt(0, key);
            }
            for (NativeHandle event : events) {
                closeHandle.invokeInt(0, event);
            }
        }
    }
}
