/*
 * Serial delivery queue for operation callbacks, each recorded either as a success or as a failure
 * with its cause. enqueue only records, while submit records and then drains. drain dispatches
 * records outside the lock with one deliverer at a time, so a callback that submits more only
 * queues them for the loop already running. pause and resume nest through a depth counter, and
 * failPending rewrites queued successes as failures.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Input;

import java.util.ArrayDeque;
import java.util.Objects;

/**
 * Delivers queued operation callbacks one at a time and in order, holding them back while paused.
 */
public final class InputDispatchQueue {
    private final ArrayDeque<QueuedOperation> pending = new ArrayDeque<>();
    /**
     * True while a drain loop runs; a second drain, whether from another thread or from inside a
     * callback, returns at once.
     */
    private boolean delivering;
    private int pauseDepth;

    public synchronized void enqueue(OperationCallback operation) {
        OperationCallback local = Objects.requireNonNull(operation, "operation");
        this.pending.addLast(new QueuedOperation(local, true, null));
    }

    public synchronized void enqueueFailure(OperationCallback operation, Throwable cause) {
        OperationCallback local = Objects.requireNonNull(operation, "operation");
        Throwable localCause = Objects.requireNonNull(cause, "failure");
        this.pending.addLast(new QueuedOperation(local, false, localCause));
    }

    public void submit(OperationCallback operation) {
        enqueue(operation);
        drain();
    }

    public void submitFailure(OperationCallback operation, Throwable cause) {
        enqueueFailure(operation, cause);
        drain();
    }

    public synchronized void pause() {
        this.pauseDepth++;
    }

    /**
     * Each resume undoes one pause: after two pauses the first resume only lowers the depth and
     * the second one drains. Resuming a queue that is not paused throws.
     */
    public void resume() {
        synchronized (this) {
            if (this.pauseDepth == 0) {
                throw new IllegalStateException("terminal delivery is not paused");
            }
            this.pauseDepth--;
            if (this.pauseDepth != 0) {
                return;
            }
        }
        drain();
    }

    /**
     * Converts every not-yet-dispatched callback to a terminal failure.
     */
    public synchronized void failPending(Throwable cause) {
        Throwable local = Objects.requireNonNull(cause, "failure");
        int count = this.pending.size();
        ArrayDeque<QueuedOperation> failed = new ArrayDeque<>(count);
        // Successes become failures with the given cause, earlier failures keep their own cause,
        // and the queue order is preserved.
        for (QueuedOperation operation; (operation = this.pending.pollFirst()) != null; ) {
            if (operation.succeeded()) {
                failed.addLast(new QueuedOperation(operation.callback(), false, local));
            } else {
                failed.addLast(operation);
            }
        }
        this.pending.addAll(failed);
    }

    public void drain() {
        synchronized (this) {
            if (this.delivering || this.pauseDepth != 0) {
                return;
            }
            this.delivering = true;
        }
        while (true) {
            QueuedOperation operation;
            synchronized (this) {
                // The pause depth is checked again before each record, so a callback that pauses
                // stops the loop after itself and leaves the rest queued.
                if (this.pauseDepth != 0) {
                    this.delivering = false;
                    return;
                }
                operation = this.pending.pollFirst();
                if (operation == null) {
                    this.delivering = false;
                    return;
                }
            }
            // dispatch runs without the lock held, so other threads can enqueue or pause while a
            // callback runs.
            try {
                operation.dispatch();
            } catch (Throwable ignored) {
                // A failing callback does not stop delivery of the rest.
            }
        }
    }
}
