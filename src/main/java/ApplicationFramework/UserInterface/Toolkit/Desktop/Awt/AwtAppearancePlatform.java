/*
 * Implements AppearancePlatform for AppearanceManager. Appearance control counts as available on
 * macOS and Windows, and the appearance system property is written only on macOS. A single
 * NativeEventSink is created lazily and cached. When the strategy source allows it,
 * startPreparation builds the sink on a daemon worker through ChromePreparationTask, and canApply
 * then takes that result, waiting at most five seconds, or creates the sink itself. applyTo only
 * reaches a sink that an earlier canApply cached, and the lock guards both the cached sink and the
 * pending task.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/// The shipped AppearancePlatform, selected by the current OS. The appearance
/// name property is written only on macOS; native chrome is prepared on a
/// background thread and awaited with a timeout.
final class AwtAppearancePlatform implements AppearancePlatform {

    static final String CHROME_THREAD_NAME = "Toolkit native chrome preparation";
    /**
     * Upper bound on the wait in awaitPreparedChrome; the wait runs while the lock is held, so
     * other locked calls wait as well.
     */
    private static final long TIMEOUT_MILLIS = 5_000L;

    private final ChromeStrategySource strategies;
    private final Object lock = new Object();
    private NativeEventSink prepared;
    /**
     * Set by startPreparation and left in place after the task finishes, so only one worker is
     * started while it is set.
     */
    private FutureTask<NativeEventSink> pendingTask;

    AwtAppearancePlatform() {
        this(new DefaultChromeStrategySource());
    }

    /// Creates a platform over an explicitly chosen strategy source.
    ///
    /// @param strategies the source of native chrome strategies
    AwtAppearancePlatform(ChromeStrategySource strategies) {
        this.strategies = Objects.requireNonNull(strategies, "strategySource");
    }

    @Override
    public boolean isAvailable() {
        OperatingSystem os = OperatingSystem.current();
        return os == OperatingSystem.MAC || os == OperatingSystem.WINDOWS;
    }

    @Override
    public boolean isMacPlatform() {
        return OperatingSystem.current() == OperatingSystem.MAC;
    }

    @Override
    public boolean canApply(WindowChromeAppearance appearance) {
        return resolveSink().accepts(appearance);
    }

    @Override
    public void applyTo(WindowChromeAppearance appearance) {
        NativeEventSink sink = existingChrome();
        // Nothing is cached until a canApply has run, so earlier dispatches are dropped.
        if (sink == null) {
            return;
        }
        sink.dispatch(appearance);
    }

    private NativeEventSink existingChrome() {
        synchronized (lock) {
            return prepared;
        }
    }

    private NativeEventSink resolveSink() {
        synchronized (lock) {
            if (prepared != null) {
                return prepared;
            }
            // Any null from the wait, whether from no task, an interrupt, a failure or a timeout,
            // falls back to creating the chrome synchronously on the calling thread; either way
            // the result is cached and reused.
            NativeEventSink awaited = awaitPreparedChrome();
            prepared = awaited != null ? awaited : strategies.createChrome();
            return prepared;
        }
    }

    @Override
    public void startPreparation() {
        // Without background preparation, the sink is created by the first canApply instead.
        if (!strategies.isAvailable()) {
            return;
        }
        FutureTask<NativeEventSink> candidate;
        synchronized (lock) {
            if (prepared != null || pendingTask != null) {
                return;
            }
            candidate = new FutureTask<>(new ChromePreparationTask(strategies));
            pendingTask = candidate;
        }
        Thread worker = new Thread(candidate, CHROME_THREAD_NAME);
        // Daemon, so an unfinished preparation does not keep the JVM alive.
        worker.setDaemon(true);
        try {
            worker.start();
        } catch (RuntimeException | Error failure) {
            // Clears the slot only if it still holds this task, so a later startPreparation can
            // retry, then rethrows the failure.
            synchronized (lock) {
                if (pendingTask == candidate) {
                    pendingTask = null;
                }
            }
            throw failure;
        }
    }

    private NativeEventSink awaitPreparedChrome() {
        // Read without taking the lock here; the only caller, resolveSink, already holds it.
        FutureTask<NativeEventSink> task = pendingTask;
        if (task == null) {
            return null;
        }
        try {
            return task.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | TimeoutException failed) {
            return null;
        }
    }

    /// Creates the platform-native chrome for the current OS:
    /// [MacAppearance] on macOS and [DarkModeController] on Windows.
    ///
    /// @return the chrome for the current OS, or [NullWindowHook] on any other OS
    static NativeEventSink createChrome() {
        OperatingSystem os = OperatingSystem.current();
        if (os == OperatingSystem.MAC) {
            return MacAppearance.create();
        }
        if (os == OperatingSystem.WINDOWS) {
            return DarkModeController.create();
        }
        return NullWindowHook.INSTANCE;
    }

    @Override
    public boolean hasAwtThreads() {
        ThreadGroup root = rootThreadGroup();
        // activeCount is only an estimate, and enumerate silently drops threads beyond the array
        // length, so the array gets headroom: 10 active threads give 10 * 2 + 32 = 52 slots.
        Thread[] threads = new Thread[root.activeCount() * 2 + 32];
        int count = root.enumerate(threads, true);
        for (int index = 0; index < count; index++) {
            Thread thread = threads[index];
            if (thread != null && thread.getName().startsWith("AWT-")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAppearanceName() {
        return System.getProperty(AppearanceManager.APPEARANCE_KEY);
    }

    @Override
    public void setAppearanceName(String nativeName) {
        // Off macOS the property is never written, so getAppearanceName keeps returning its
        // earlier value.
        if (!isMacPlatform()) {
            return;
        }
        try {
            System.setProperty(AppearanceManager.APPEARANCE_KEY, nativeName);
        } catch (SecurityException denied) {
            // The property stays unchanged when writing it is not permitted.
        }
    }

    private static ThreadGroup rootThreadGroup() {
        // Climbs to the topmost group so that the recursive enumerate in hasAwtThreads sees
        // threads from every group.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        ThreadGroup parent = group.getParent();
        while (parent != null) {
            group = parent;
            parent = group.getParent();
        }
        return group;
    }
}
