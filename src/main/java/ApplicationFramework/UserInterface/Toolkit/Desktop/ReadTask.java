package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Reads the given formats from the clipboard on the clipboard worker. A read that fails transiently, or goes stale, completes with an
 * empty result.
 */
final class ReadTask extends ClipboardTask {

    private final List<TransferFormat<?>> formats;
    private final CompletableFuture<TransferResult> result;

    /**
     * Set under the executor's lock in onQueued; compared with owner.generation to detect a later
     * read.
     */
    private long startGeneration;

    ReadTask(
            ClipboardExecutor owner,
            Window2 request,
            List<TransferFormat<?>> formats,
            CompletableFuture<TransferResult> result) {
        super(owner, request);
        this.formats = formats;
        this.result = result;
    }

    @Override
    void onQueued() {
        // Only reads advance the generation, so a later offer or write never makes a read stale.
        owner.generation++;
        startGeneration = owner.generation;
    }

    @Override
    void fail(Throwable failure) {
        result.completeExceptionally(failure);
    }

    @Override
    void execute() {
        TransferResult contents = null;
        // Staleness is checked before every attempt, so a superseded read stops retrying.
        for (int attempt = 1; attempt <= ClipboardExecutor.MAX_ATTEMPTS && !isStale(); attempt++) {
            try {
                contents = Objects.requireNonNull(owner.clipboard.fetch(formats), "clipboard read result");
                break;
            } catch (TransientClipboardException e) {
                // No pause after the last attempt; a read that fails transiently every time leaves
                // contents null and completes empty, not exceptionally.
                if (attempt < ClipboardExecutor.MAX_ATTEMPTS) {
                    ClipboardExecutor.pause();
                }
            } catch (RuntimeException unexpected) {
                // An unexpected failure of a stale read is dropped, and the read completes empty.
                if (!isStale()) {
                    throw unexpected;
                }
                break;
            }
        }

        // A read that produced nothing or went stale completes with an empty result.
        boolean discarded = contents == null || isStale();
        // Checked again after a successful fetch: a result arriving after a newer read was queued
        // is discarded.
        TransferResult delivered = discarded ? TransferResult.empty() : contents;
        result.complete(delivered);
    }

    /**
     * @return whether another read was queued after this one, or the window can no longer use the clipboard
     */
    private boolean isStale() {
        synchronized (owner.lock) {
            // Read under the lock so the generation written by enqueuing threads is seen.
            if (startGeneration != owner.generation) {
                return true;
            }
        }
        // Read outside the lock; the manager alone decides whether the window may still use the
        // clipboard.
        return !owner.manager.isOperable(request);
    }
}
