package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferImage;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferSource;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the clipboard transfers of shown windows one at a time, in submission order, on a single daemon worker thread that stops after
 * idling.
 *
 * <p>A task is admitted only for a window the manager reports as operable, and only while fewer than {@link #MAX_PENDING} tasks are pending
 * or running; a refused task fails its future at once.</p>
 */
final class ClipboardExecutor {

    /** The most tasks that may be pending or running at once. */
    static final int MAX_PENDING = 64;

    /** The number of attempts a clipboard call gets when it fails transiently. */
    static final int MAX_ATTEMPTS = 3;
    /**
     * Delay between attempts; with MAX_ATTEMPTS of 3 a failing call waits twice, 50 ms in all.
     */
    private static final long PAUSE_MILLIS = 25L;
    /**
     * Idle time after which the worker thread ends; the next task starts a fresh, newly numbered
     * thread.
     */
    private static final long KEEP_ALIVE_SECONDS = 30L;

    final ApplicationWindowManager manager;
    final TransferSource clipboard;
    /** Guards {@code pending}, {@code busy} and {@code generation}. */
    final Object lock = new Object();
    private final ThreadPoolExecutor executor;

    private final ArrayDeque<ClipboardTask> pending = new ArrayDeque<>();
    /** True while a task is dispatched or running. Read and written under {@code lock}. */
    private boolean busy;
    /** Counts queued reads, under {@code lock}; a read passed by a later one is stale. */
    long generation;

    ClipboardExecutor(ApplicationWindowManager manager, TransferSource clipboard) {
        this.manager = Objects.requireNonNull(manager, "manager");
        this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        ClipboardThreadFactory threadFactory = new ClipboardThreadFactory();
        // One thread only. Waiting tasks sit in pending, not in the executor's queue, because a
        // task is handed over only when busy was false or the previous one just finished.
        executor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory);
        // Lets the single core thread time out, so an idle clipboard keeps no thread alive.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues a read of the given formats. */
    void submitRead(Window2 request, List<TransferFormat<?>> formats, CompletableFuture<TransferResult> result)
    {
        enqueue(new ReadTask(this, request, formats, result));
    }

    /** Queues a read of the clipboard's current offer. */
    void submitOffer(Window2 request, CompletableFuture<TransferOffer> result) {
        enqueue(new OfferTask(this, request, result));
    }

    /** Queues a write of the given content. */
    void submitWrite(Window2 request, TransferContent contents, CompletableFuture<Void> result)
    {
        enqueue(new WriteTask(this, request, contents, result));
    }

    /** Queues a capture of a region of the window's frame. */
    void submitCapture(
            Window2 request,
            Rect region,
            int scale,
            TransferFactory factory,
            CompletableFuture<TransferImage> result) {
        enqueue(new CaptureTask(this, request, region, scale, factory, result));
    }

    private void enqueue(ClipboardTask task) {
        // Checked outside the lock, so a window can stop being operable after admission; ReadTask
        // checks again while it runs.
        if (!manager.isOperable(task.request)) {
            WindowLifetime state = task.request.state;
            task.fail(new IllegalStateException(
                    "only an exact shown window opening with an available peer and owner chain can access the clipboard: " + state));
            return;
        }
        ClipboardTask start;
        boolean rejected;
        synchronized (lock) {
            // The running task counts too: with 63 pending and one running, a new task is refused.
            int unfinished = pending.size() + (busy ? 1 : 0);
            rejected = unfinished >= MAX_PENDING;
            if (rejected) {
                start = null;
            } else {
                // Called under the lock before the task is added, so reads take generations in
                // submission order.
                task.onQueued();
                pending.addLast(task);
                if (busy) {
                    start = null;
                } else {
                    busy = true;
                    // While busy is false pending is always empty, so this takes back the task
                    // just added; busy stays true until onTaskFinished finds nothing left.
                    start = pending.pollFirst();
                }
            }
        }
        // Failing and dispatching happen outside the lock, so no future's dependent stages or
        // executor call run while it is held.
        if (rejected) {
            task.fail(new IllegalStateException(
                    "the window manager admits at most " + MAX_PENDING + " pending clipboard transfers"));
            return;
        }
        if (start != null) {
            dispatch(start);
        }
    }

    /** Hands a task to the worker; a task the worker rejects fails, and the next pending task is started. */
    private void dispatch(ClipboardTask task) {
        try {
            // On rejection the task fails and the queue moves on, so busy never stays set with no
            // task running.
            executor.execute(task);
        } catch (RejectedExecutionException rejectedTask) {
            task.fail(rejectedTask);
            onTaskFinished();
        }
    }

    /** Dispatches the next pending task, or marks the queue idle when none is left. */
    final void onTaskFinished() {
        ClipboardTask next;
        synchronized (lock) {
            // busy stays true while the next task is handed over, so a concurrent enqueue cannot
            // start a second one.
            next = pending.pollFirst();
            if (next == null) {
                busy = false;
            }
        }
        if (next != null) {
            dispatch(next);
        }
    }

    /** Sleeps briefly before another attempt after a transient clipboard failure. */
    static void pause() {
        try {
            // An interrupt ends the pause early and is restored, so the next attempt still runs
            // and later pauses return at once.
            Thread.sleep(PAUSE_MILLIS);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
