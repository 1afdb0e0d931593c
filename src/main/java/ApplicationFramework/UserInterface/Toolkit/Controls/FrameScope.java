package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.CommitCallback;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Commits a window's UI updates, one after another, on the window's owner thread. Each prepared
 * update gets the next revision: its mutations run in order, their combined outcome is handed to
 * the attached window, which lays out, paints and publishes the frame, and the update's future
 * completes with the revision. Updates submitted from another thread, or while one runs, are
 * queued and run by a posted drain.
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

    /**
     * Queues the update; on the owner thread, with no update running, the queue is drained at
     * once, so the returned future is already complete.
     */
    UiFuture<Long> submit(PreparedUpdate update) {
        Objects.requireNonNull(update, "update");
        CompletableFuture<Long> future = new CompletableFuture<>();
        boolean now = scheduler.isOwnerThread() && !running;
        boolean post;
        synchronized (lock) {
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
            run(job);
        }
    }

    private void run(Job job) {
        SubmitResult submitted = job.update().submit(this);
        if (submitted.failure() != null) {
            job.future().completeExceptionally(submitted.failure());
            return;
        }
        long revision = committed + 1;
        running = true;
        working = revision;
        try {
            Outcome outcome = Outcome.NONE;
            for (UpdateItem item : submitted.items()) {
                outcome = outcome.combine(item.mutation().effectKind());
            }
            committed = revision;
            CommitCallback target = window;
            if (target != null) target.commit(revision, outcome);
            job.update().apply(revision);
            job.future().complete(revision);
        } catch (RuntimeException | Error failure) {
            job.update().fail(failure);
            CommitCallback target = window;
            if (target != null) target.onFailed(revision, failure);
            job.future().completeExceptionally(failure);
        } finally {
            working = committed;
            running = false;
        }
    }
}
