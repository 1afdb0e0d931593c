package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener;
import ApplicationFramework.UserInterface.Toolkit.Core.Input.OperationCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Commits a window's UI updates, one after another, on the window's owner thread. Each prepared
 * update gets the next revision: its mutations run in order, their combined outcome is handed to
 * the attached window, which lays out, paints and publishes the frame, and the update's future
 * completes with the revision. Updates submitted from another thread, or while one runs, are
 * queued and run by a posted drain. Closing queues a last step behind the pending updates; it tears
 * the window down, and later submissions fail with SubmissionClosedException.
 */
final class FrameScope {
    private final UiScheduler scheduler;
    /** Names the window in failure messages. */
    private final String trace;

    private final Object lock = new Object();
    /** Updates waiting to run, oldest first. Guarded by lock. */
    private final ArrayDeque<Job> queue = new ArrayDeque<>();
    /** Whether a drain has been posted and not yet run. Guarded by lock. */
    private boolean drainPosted;
    /** Whether an update runs now. Owner thread only. */
    private boolean running;
    /** The window the outcomes are committed to; null until attached. */
    private volatile CommitCallback window;
    /** The last committed revision. */
    private volatile long committed;
    /** The revision being committed; equal to committed while no update runs. */
    private volatile long working;
    /** OPEN, then CLOSING once close is asked for, then CLOSED after the teardown step ran. */
    private volatile int state = OPEN;
    private static final int OPEN = 0;
    private static final int CLOSING = 1;
    private static final int CLOSED = 2;
    /** Completes with the last revision once the scope is closed. */
    private final CompletableFuture<Long> closed = new CompletableFuture<>();
    /** Told of controls attached to and detached from the window. */
    private final List<ControlListener> collectors = new CopyOnWriteArrayList<>();

    /** A job with a null update is the closing step. */
    private record Job(PreparedUpdate update, CompletableFuture<Long> future) {
    }

    FrameScope(UiScheduler scheduler, DiagnosticSink diagnostics, String trace) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
        Objects.requireNonNull(diagnostics, "diagnostics");
        this.trace = Objects.requireNonNull(trace, "trace");
    }

    UiScheduler scheduler() {
        return scheduler;
    }

    /** Same as {@link #scheduler()}. */
    UiScheduler owner() {
        return scheduler;
    }

    /**
     * Attaches the window the committed outcomes go to, once.
     *
     * @return the holder of this scope that the window submits through
     */
    TargetHolder attach(CommitCallback target) {
        Objects.requireNonNull(target, "target");
        if (window != null) {
            throw new IllegalStateException("frame scope of " + trace + " is already attached");
        }
        window = target;
        return new TargetHolder(this);
    }

    long committedRevision() {
        return committed;
    }

    long workingRevision() {
        return working;
    }

    /** Same as {@link #committedRevision()}. */
    long currentRevision() {
        return committed;
    }

    /** The revision of the frame being committed, or the last committed one between frames. */
    long frameTime() {
        return working;
    }

    /**
     * @throws IllegalStateException off the owner thread
     */
    void assertOwner() {
        if (!scheduler.isOwnerThread()) {
            throw new IllegalStateException("UI updates of " + trace + " must run on its owner thread");
        }
    }

    /** Whether an update runs now. */
    boolean isRunning() {
        return running;
    }

    /** Whether updates wait to run. */
    boolean hasPending() {
        synchronized (lock) {
            return !queue.isEmpty();
        }
    }

    /** Whether updates wait to run or one runs now. */
    boolean hasQueuedWork() {
        return running || hasPending();
    }

    boolean isOpen() {
        return state == OPEN;
    }

    /** Same as {@link #isOpen()}. */
    boolean isLive() {
        return isOpen();
    }

    /** Same as {@link #isOpen()}: updates are taken only while open. */
    boolean acceptsSubmissions() {
        return isOpen();
    }

    boolean isClosing() {
        return state == CLOSING;
    }

    boolean isClosed() {
        return state == CLOSED;
    }

    /** Whether no revision will follow. */
    boolean isTerminated() {
        return state == CLOSED;
    }

    /** Whether an update is being committed, so new ones wait for it. */
    boolean isBatching() {
        return running;
    }

    void addCollector(ControlListener collector) {
        collectors.add(Objects.requireNonNull(collector, "collector"));
    }

    /** Same as {@link #createSubmission(List)}. */
    PreparedUpdate prepare(List<BatchEntry> entries) {
        return createSubmission(entries);
    }

    /** A prepared update of this scope that runs the entries' mutations in order. */
    PreparedUpdate createSubmission(List<BatchEntry> entries) {
        List<UpdateItem> items = new ArrayList<>(entries.size());
        for (BatchEntry entry : entries) {
            items.add(new UpdateItem(entry.mutation()));
        }
        return PreparedUpdate.create(this, items);
    }

    /** Submits a single mutation as its own update. */
    UiFuture<Long> post(String description, Mutation mutation) {
        UiBatch.validateMutation(description, mutation);
        return submit(createSubmission(List.of(new BatchEntry(description, mutation))));
    }

    /** Same as {@link #post}. */
    UiFuture<Long> submit(String description, Mutation mutation) {
        return post(description, mutation);
    }

    /**
     * Runs the delivery on the owner thread in order with the updates, as an update of its own
     * that changes nothing; the ticket carries the revision it ran in.
     */
    UiFuture<Long> deliver(Runnable delivery) {
        Objects.requireNonNull(delivery, "delivery");
        return post("delivery", new Mutation() {
            @Override
            Outcome effectKind() {
                delivery.run();
                return Outcome.NONE;
            }
        });
    }

    /**
     * Submits a single mutation as its own update. On the owner thread, with no update running,
     * it is committed before the call returns; otherwise the returned future is not yet published.
     */
    UiFuture<Long> postNow(String description, Mutation mutation) {
        return post(description, mutation);
    }

    /**
     * Queues the update; on the owner thread, with no update running, the queue is drained at
     * once, so the returned future is already complete.
     */
    UiFuture<Long> submit(PreparedUpdate update) {
        return enqueue(update, scheduler.isOwnerThread() && !running);
    }

    /** Queues the update behind the one being committed, to run after it. */
    UiFuture<Long> defer(PreparedUpdate update) {
        return enqueue(update, false);
    }

    private UiFuture<Long> enqueue(PreparedUpdate update, boolean now) {
        Objects.requireNonNull(update, "update");
        CompletableFuture<Long> future = new CompletableFuture<>();
        boolean post;
        synchronized (lock) {
            if (state != OPEN) {
                future.completeExceptionally(new SubmissionClosedException());
                return UiFuture.of(future, scheduler);
            }
            queue.add(new Job(update, future));
            post = !now && !drainPosted;
            if (post) drainPosted = true;
        }
        if (now) {
            drain();
        } else if (post) {
            scheduler.post(this::drain);
        }
        return UiFuture.of(future, scheduler);
    }

    /**
     * Hands the input listener the operation that queues the update and drains the queue, so the
     * update runs when the listener delivers it (on the owner thread, posted there when delivered
     * elsewhere); a failed delivery fails the update.
     */
    UiFuture<Long> submitWith(PreparedUpdate update, InputListener input) {
        Objects.requireNonNull(update, "update");
        Objects.requireNonNull(input, "input");
        CompletableFuture<Long> future = new CompletableFuture<>();
        Job job = new Job(update, future);
        synchronized (lock) {
            if (state != OPEN) {
                future.completeExceptionally(new SubmissionClosedException());
                return UiFuture.of(future, scheduler);
            }
        }
        input.onInput(new OperationCallback() {
            /** Whether the listener has delivered or failed the update. Guarded by lock. */
            private boolean delivered;
            /**
             * The listener may deliver on any thread (the updater's thread commits batches too):
             * on the owner thread the queue drains at once, elsewhere one drain is posted to it.
             */
            @Override
            public void run() {
                boolean open;
                boolean post;
                synchronized (lock) {
                    if (delivered) return;
                    delivered = true;
                    open = state == OPEN;
                    if (open) queue.add(job);
                    post = open && !scheduler.isOwnerThread() && !drainPosted;
                    if (post) drainPosted = true;
                }
                if (!open) {
                    job.update().fail(new SubmissionClosedException());
                    future.completeExceptionally(new SubmissionClosedException());
                    return;
                }
                if (scheduler.isOwnerThread()) {
                    drain();
                    return;
                }
                if (post) {
                    scheduler.post(FrameScope.this::drain);
                }
            }

            @Override
            public void fail(Throwable failure) {
                boolean removed;
                synchronized (lock) {
                    removed = queue.remove(job) || !delivered;
                    delivered = true;
                }
                if (removed) {
                    job.update().fail(failure);
                    future.completeExceptionally(failure);
                }
            }
        });
        return UiFuture.of(future, scheduler);
    }

    /** Submits a single mutation through the input listener; the holder must be this scope's. */
    UiFuture<Long> submitRaw(String description, Mutation mutation, InputListener input, TargetHolder holder) {
        if (holder == null || holder.target != this) {
            throw new IllegalArgumentException("target holder belongs to another frame scope");
        }
        UiBatch.validateMutation(description, mutation);
        return submitWith(createSubmission(List.of(new BatchEntry(description, mutation))), input);
    }

    /**
     * Closes the scope once: updates already queued still run, then the window is torn down and
     * the returned future completes with the last revision.
     */
    UiFuture<Long> close() {
        boolean now;
        boolean post;
        synchronized (lock) {
            if (state != OPEN) {
                return UiFuture.of(closed, scheduler);
            }
            state = CLOSING;
            queue.add(new Job(null, closed));
            now = scheduler.isOwnerThread() && !running;
            post = !now && !drainPosted;
            if (post) drainPosted = true;
        }
        if (now) {
            drain();
        } else if (post) {
            scheduler.post(this::drain);
        }
        return UiFuture.of(closed, scheduler);
    }

    /**
     * Marks the scope closed, fails what is still queued, and tears the window down: the window
     * gets the close stage first, then the cancellation (or the failure) that ends it.
     */
    private void finish(Throwable failure) {
        List<Job> dropped;
        synchronized (lock) {
            state = CLOSED;
            dropped = new ArrayList<>(queue);
            queue.clear();
        }
        for (Job job : dropped) {
            if (job.update() != null) job.update().fail(new SubmissionClosedException());
            job.future().completeExceptionally(new SubmissionClosedException());
        }
        long revision = committed;
        CommitCallback target = window;
        if (target == null) {
            closed.complete(revision);
            return;
        }
        CompletableFuture<Long> torn = new CompletableFuture<>();
        target.onFailedAsync(revision, failure, torn);
        try {
            if (failure == null) target.onCancelled(revision);
            else target.onFailed(revision, failure);
            torn.complete(revision);
        } catch (RuntimeException | Error teardownFailure) {
            torn.completeExceptionally(teardownFailure);
        }
        torn.whenComplete((value, error) -> {
            if (error == null) closed.complete(revision);
            else closed.completeExceptionally(error);
        });
    }

    /**
     * Completes once every update queued before the call has run, with the revision then
     * committed.
     */
    UiFuture<Long> requestFlush() {
        if (scheduler.isOwnerThread() && !running) {
            drain();
            return UiFuture.of(CompletableFuture.completedFuture(committed), scheduler);
        }
        CompletableFuture<Long> flushed = new CompletableFuture<>();
        scheduler.post(() -> {
            drain();
            flushed.complete(committed);
        });
        return UiFuture.of(flushed, scheduler);
    }

    /** Runs every queued update, on the owner thread. */
    void drain() {
        assertOwner();
        if (running) return;
        while (true) {
            Job job;
            synchronized (lock) {
                drainPosted = false;
                job = queue.poll();
            }
            if (job == null) return;
            if (job.update() == null) {
                finish(null);
                return;
            }
            Throwable failure = run(job);
            if (failure != null) {
                // A failed commit ends the window.
                finish(failure);
                return;
            }
        }
    }

    /** Commits one update; returns the failure of the commit, or null. */
    private Throwable run(Job job) {
        SubmitResult submitted = job.update().submit(this);
        if (submitted.failure() != null) {
            job.future().completeExceptionally(submitted.failure());
            return null;
        }
        long revision = committed + 1;
        running = true;
        working = revision;
        try {
            Outcome outcome = Outcome.NONE;
            try {
                for (UpdateItem item : submitted.items()) {
                    outcome = outcome.combine(item.mutation().effectKind());
                }
            } catch (RuntimeException rejected) {
                // A mutation that refuses its write (an unknown key, say) fails this update
                // alone; nothing is committed and the window stays open.
                job.update().fail(rejected);
                job.future().completeExceptionally(rejected);
                return null;
            }
            committed = revision;
            CommitCallback target = window;
            if (target != null) target.commit(revision, outcome);
            job.update().apply(revision);
            job.future().complete(revision);
            return null;
        } catch (RuntimeException | Error failure) {
            job.update().fail(failure);
            job.future().completeExceptionally(failure);
            return failure;
        } finally {
            working = committed;
            running = false;
        }
    }
}
