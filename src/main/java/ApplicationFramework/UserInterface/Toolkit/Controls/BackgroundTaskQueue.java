package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;
import ApplicationFramework.UserInterface.Toolkit.Core.UiStallDetector;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.BiConsumer;

/// Tracks a window's background tasks and refresh handlers and delivers their results on the
/// UI host.
final class BackgroundTaskQueue {
    /**
     * Per-window cap on tracked tasks. Tasks beyond it fail immediately instead of waiting.
     */
    private static final int MAX_ACTIVE_TASKS = 64;
    /**
     * Cap on distinct refresh handlers pending at once.
     */
    private static final int MAX_REFRESH_HANDLERS = 1_024;
    private static final int WORKER_THREADS = 2;
    private static final int QUEUE_CAPACITY = 64;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    final WindowContent host;
    private final UiScheduler scheduler;
    private final Object lock = new Object();
    private final HashSet<AsyncTask<?>> activeTasks =
            new HashSet<>();
    /**
     * Rejected tasks stay tracked here until forgotten, so `shutdown` also cancels them and
     * `overflowTaskCount` reports them.
     */
    private final HashSet<AsyncTask<?>> overflowTasks =
            new HashSet<>();
    private final ArrayList<Callback> refreshHandlers =
            new ArrayList<>();
    /**
     * Deduplicates pending handlers by reference, not `equals`. The list keeps registration order.
     */
    private final IdentityHashMap<Callback, Boolean> registeredHandlers =
            new IdentityHashMap<>();
    final UiStallDetector stallDetector;
    /**
     * Volatile because it is read outside the lock.
     */
    private volatile boolean shutdownRequested;
    private volatile boolean refreshRequested;
    /**
     * Guarded by `lock`.
     */
    private boolean refreshScheduled;
    /** Guarded by `lock`; see completedCount. */
    private long completedTasks;
    /** Focus changes offered since the last tick, run in order by {@link #tick}. Guarded by `lock`. */
    private final ArrayList<FocusChange> pendingChanges = new ArrayList<>();
    /** Whether a frame was requested for the pending changes. Guarded by `lock`. */
    private boolean tickRequested;

    BackgroundTaskQueue(WindowContent host,
                        DiagnosticSink diagnostics,
                        UiScheduler scheduler) {
        this.host = host;
        this.scheduler = scheduler;
        this.stallDetector =
                new UiStallDetector(diagnostics, scheduler);
    }

    static Executor executor() {
        return BackgroundExecutors.EXECUTOR;
    }

    /** Aliases of {@link #executor()}: the shared pool is also the fallback when a task's own executor refuses. */
    static Executor defaultExecutor() {
        return executor();
    }

    static Executor fallbackExecutor() {
        return executor();
    }

    /** Alias of {@link #forget}. */
    void unregister(AsyncTask<?> task) {
        forget(task);
    }

    /** Alias of {@link #invoke}. */
    <Result> boolean tryComplete(
            BiConsumer<? super Result, ? super Throwable> callback,
            Result result,
            Throwable failure) {
        return invoke(callback, result, failure);
    }

    /** Delivers a task's failure to its completion on the UI host. */
    <Result> void scheduleFailure(AsyncTask<Result> task,
                                  Throwable failure,
                                  BiConsumer<Object, Throwable> completion) {
        dispatchOnUi(task, failure, completion::accept);
    }

    <Result> void scheduleFailureWith(AsyncTask<Result> task,
                                      Throwable failure,
                                      BiConsumer<Result, Throwable> completion) {
        dispatchOnUi(task, failure, completion);
    }

    /** A failure while cancelling a task. */
    void reportUncaught(Throwable failure) {
        reportCancellationFailure(failure);
    }

    /** A failure of a result's disposer. */
    void recordFailure(Throwable failure) {
        reportDisposalFailure(failure);
    }

    <Result> AsyncTask<Result> submit(
            Callable<Result> work,
            BiConsumer<? super Result, ? super Throwable> handler,
            Disposer<? super Result> disposer,
            Executor executor) {
        return submit(work, handler, disposer,
                executor, null);
    }

    /// Registers the task with the given group, if any, before it is started.
    <Result> AsyncTask<Result> submit(Callable<Result> work,
                                      BiConsumer<? super Result, ? super Throwable> handler,
                                      Disposer<? super Result> disposer,
                                      Executor executor,
                                      TaskGroup binding) {
        Callable<Result> callable =
                Objects.requireNonNull(work, "action");
        BiConsumer<? super Result, ? super Throwable> callback =
                Objects.requireNonNull(handler, "handler");
        Executor target =
                Objects.requireNonNull(executor, "executor");
        AsyncTask<Result> task =
                new AsyncTask<>(this, callable, callback, disposer, target);
        if (binding != null) {
            // Added to the group before any early return, so the group holds the task even if it
            // is cancelled or failed below.
            binding.add(task);
        }
        boolean rejected = false;
        synchronized (lock) {
            if (!shutdownRequested) {
                rejected = activeTasks.size()
                        >= MAX_ACTIVE_TASKS;
                if (!rejected) {
                    activeTasks.add(task);
                } else {
                    overflowTasks.add(task);
                }
            }
        }
        // Re-read after the lock is released: a shutdown arriving after the task was tracked still
        // cancels it before it starts.
        if (shutdownRequested) {
            task.cancel();
            return task;
        }
        if (rejected) {
            // The work never runs. The task stays in `overflowTasks` until forgotten.
            task.fail(new RejectedExecutionException(
                    "window background task limit reached"));
            return task;
        }
        try {
            // A refusing executor, such as a full bounded pool, fails the task instead of throwing
            // to the caller. The task stays in `activeTasks` until forgotten.
            target.execute(task.asRunnable());
        } catch (RuntimeException | Error failure) {
            task.fail(failure);
        }
        return task;
    }

    long activeTaskCount() {
        synchronized (lock) {
            return activeTasks.size();
        }
    }

    /** Tasks tracked since the queue was created, forgotten or not. */
    long scheduledCount() {
        synchronized (lock) {
            return activeTasks.size() + overflowTasks.size() + completedTasks;
        }
    }

    /** Tasks forgotten since the queue was created. */
    long completedCount() {
        synchronized (lock) {
            return completedTasks;
        }
    }

    /** Whether a tracked task or a pending refresh will still deliver work to the UI host. */
    boolean hasTimedWork() {
        return activeTaskCount() > 0 || isRefreshRequested();
    }

    long overflowTaskCount() {
        synchronized (lock) {
            return overflowTasks.size();
        }
    }

    void forget(AsyncTask<?> task) {
        synchronized (lock) {
            // The task may be in either set. Removing it from both covers the case where it is
            // absent from one.
            if (activeTasks.remove(task) | overflowTasks.remove(task)) {
                completedTasks++;
            }
        }
    }

    <Result> void dispatchOnUi(AsyncTask<Result> task,
                               Throwable failure,
                               BiConsumer<Result, Throwable> handler) {
        // After shutdown, results are not delivered and the task is cancelled.
        if (shutdownRequested) {
            task.cancel();
            return;
        }
        // The handler takes the failure with no result on the UI host.
        Runnable action = () -> handler.accept(null, failure);
        try {
            // If the scheduler refuses the delivery, `BackgroundResultHandler` cancels the task
            // and reports it.
            scheduler.postQueued(action);
        } catch (RuntimeException | Error rejected) {
            new BackgroundResultHandler(this, task)
                    .onResult(null, rejected);
        }
    }

    <Result> void disposeResult(AsyncTask<Result> task,
                                Throwable failure,
                                BiConsumer<Result, Throwable> disposer) {
        if (shutdownRequested) {
            task.cancel();
            return;
        }
        // The disposer runs through the host with a null result. A failure of that completion is
        // reported by `BackgroundResultHandler`.
        var disposal = host.scheduleCompletion(
                null, failure, disposer).stage();
        ReceiptFuture.observe(disposal,
                new BackgroundResultHandler(this, task));
    }

    void reportDisposalFailure(Throwable failure) {
        host.reportDiagnostic(DiagnosticType.UPDATE_FAILED,
                "background-task",
                "undelivered result disposal failed: "
                        + failure, 0L);
    }

    void reportCancellationFailure(Throwable failure) {
        host.reportDiagnostic(DiagnosticType.UPDATE_FAILED,
                "background-task",
                "background cancellation failed: " + failure,
                0L);
    }

    <Result> boolean invoke(
            BiConsumer<? super Result, ? super Throwable> callback,
            Result result,
            Throwable failure) {
        // Returns false without calling the callback after shutdown. The stall is measured even
        // when the callback throws, and the exception propagates.
        if (shutdownRequested) {
            return false;
        }
        long startedAt = stallDetector.now();
        try {
            callback.accept(result, failure);
        } finally {
            stallDetector.reportStall(callback, startedAt);
        }
        return true;
    }

    boolean registerRefresh(Callback handler) {
        Callback checked =
                Objects.requireNonNull(handler, "handler");
        synchronized (lock) {
            if (shutdownRequested) {
                return false;
            }
            boolean represented =
                    registeredHandlers.containsKey(checked);
            // A handler that is already pending is accepted even at the cap. Only new handlers
            // count against it.
            if (represented
                    || refreshHandlers.size()
                    < MAX_REFRESH_HANDLERS) {
                if (!represented) {
                    registeredHandlers.put(checked, Boolean.TRUE);
                    refreshHandlers.add(checked);
                }
                refreshRequested = true;
                // True only for the first registration since the last run or reset, so the caller
                // posts a single host refresh.
                boolean scheduleHost = !refreshScheduled;
                refreshScheduled = true;
                return scheduleHost;
            }
        }
        // Reported after the lock is released.
        host.reportDiagnostic(DiagnosticType.UPDATE_FAILED,
                "background-refresh",
                "window refresh handler limit reached",
                0L);
        return false;
    }

    void resetRefreshScheduled() {
        synchronized (lock) {
            refreshScheduled = false;
        }
    }

    boolean isRefreshRequested() {
        return refreshRequested;
    }

    /// Runs the pending refresh handlers; a failing handler is reported and the rest still run.
    void runRefreshes() {
        List<Callback> refreshes;
        synchronized (lock) {
            if (shutdownRequested
                    || refreshHandlers.isEmpty()) {
                return;
            }
            // Snapshot and clear under the lock. Handlers registered while these run are kept for
            // the next run, not appended to this one.
            refreshes = List.copyOf(refreshHandlers);
            refreshHandlers.clear();
            registeredHandlers.clear();
            refreshRequested = false;
            refreshScheduled = false;
        }
        for (Callback handler : refreshes) {
            // A shutdown during the run skips the remaining handlers.
            if (shutdownRequested) {
                return;
            }
            long startedAt = stallDetector.now();
            try {
                handler.refresh();
            } catch (Throwable failure) {
                host.reportRefreshFailure(failure);
            } finally {
                stallDetector.reportStall(handler, startedAt);
            }
        }
    }

    /**
     * Queues a focus change for the next tick. True when the caller must request a frame: the
     * first change since the last tick; false after shutdown or while a frame is already requested.
     */
    boolean offer(FocusChange change) {
        FocusChange checked = Objects.requireNonNull(change, "change");
        synchronized (lock) {
            if (shutdownRequested) {
                return false;
            }
            pendingChanges.add(checked);
            if (tickRequested) {
                return false;
            }
            tickRequested = true;
            return true;
        }
    }

    /** Forgets a frame request that failed, so the next offer requests one again. */
    void abort() {
        synchronized (lock) {
            tickRequested = false;
        }
    }

    /** Runs the focus changes offered since the last tick, in order, before the frame's pulse. */
    void tick() {
        List<FocusChange> changes;
        synchronized (lock) {
            tickRequested = false;
            if (pendingChanges.isEmpty()) {
                return;
            }
            changes = List.copyOf(pendingChanges);
            pendingChanges.clear();
        }
        for (FocusChange change : changes) {
            if (shutdownRequested) {
                return;
            }
            change.run();
        }
    }

    /** The window begins to close: same as {@link #markShutdown()}. */
    void begin() {
        markShutdown();
    }

    /** The window has closed: same as {@link #shutdown()}. */
    void end() {
        shutdown();
    }

    /// Marks the queue as shut down without cancelling its tracked tasks.
    void markShutdown() {
        // New submissions are cancelled from now on. Already tracked tasks keep running until
        // `shutdown` cancels them.
        shutdownRequested = true;
    }

    void shutdown() {
        List<AsyncTask<?>> tasks;
        synchronized (lock) {
            // Tasks are collected and the sets cleared under the lock. Cancellation happens after
            // the lock is released.
            shutdownRequested = true;
            ArrayList<AsyncTask<?>> all =
                    new ArrayList<>(activeTasks);
            all.addAll(overflowTasks);
            tasks = List.copyOf(all);
            activeTasks.clear();
            overflowTasks.clear();
            refreshHandlers.clear();
            registeredHandlers.clear();
            refreshRequested = false;
            pendingChanges.clear();
        }
        for (AsyncTask<?> task : tasks) {
            task.cancel();
        }
    }
}
