/*
 * Fetches the clipboard's current offer on the clipboard worker and completes the caller's future
 * with it. A transient failure is retried up to ClipboardExecutor.MAX_ATTEMPTS times, with a short
 * pause between tries.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/** Reads the clipboard's current offer on the clipboard worker. */
final class OfferTask extends ClipboardTask {

    private final CompletableFuture<TransferOffer> result;

    OfferTask(ClipboardExecutor owner, Window2 request, CompletableFuture<TransferOffer> result) {
        super(owner, request);
        this.result = result;
    }

    @Override
    void fail(Throwable failure) {
        result.completeExceptionally(failure);
    }

    @Override
    void execute() {
        int attempt = 1;
        for (;;) {
            try {
                // A null offer becomes a NullPointerException, which is not retried.
                TransferOffer offer = Objects.requireNonNull(owner.clipboard.getContent(), "clipboard offer");
                result.complete(offer);
                return;
            } catch (TransientClipboardException e) {
                // With MAX_ATTEMPTS at 3, the third transient failure is rethrown; run then
                // reports it and fail completes the future exceptionally.
                if (attempt >= ClipboardExecutor.MAX_ATTEMPTS) {
                    throw e;
                }
                ClipboardExecutor.pause();
                attempt++;
            }
        }
    }
}
