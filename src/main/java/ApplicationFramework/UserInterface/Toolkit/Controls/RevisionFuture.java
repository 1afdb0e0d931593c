/*
 * Wraps a revision future and accumulates failures. The first cause is kept, and later distinct
 * causes are attached to it as suppressed. fail completes the future exceptionally with that first
 * cause.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.concurrent.CompletableFuture;

final class RevisionFuture {
    private final CompletableFuture<Long> future;
    private Throwable failure;

    RevisionFuture(CompletableFuture<Long> future) {
        this.future = future;
    }

    CompletableFuture<Long> getFuture() {
        return future;
    }

    private void recordFailure(Throwable cause) {
        if (failure == null) {
            failure = cause;
        } else if (failure != cause) {
            // The identity check avoids adding a throwable to itself, which addSuppressed rejects.
            failure.addSuppressed(cause);
        }
    }

    private void complete(long revision) {
        if (failure == null) {
            future.complete(revision);
        } else {
            future.completeExceptionally(failure);
        }
    }

    void fail(Throwable cause) {
        recordFailure(cause);
        // A later fail leaves the already completed future unchanged, though its cause is still
        // added to the stored failure.
        future.completeExceptionally(failure);
    }
}
