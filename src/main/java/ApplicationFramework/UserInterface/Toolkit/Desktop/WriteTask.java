/*
 * Puts content on the clipboard on the clipboard worker, then completes the caller's future with
 * null. A transient failure is retried up to ClipboardExecutor.MAX_ATTEMPTS times, with a pause
 * between tries.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransientClipboardException;

import java.util.concurrent.CompletableFuture;

/** Writes content to the clipboard on the clipboard worker. */
final class WriteTask extends ClipboardTask {

    private final CompletableFuture<Void> result;
    /** Cleared once the write succeeded or the task failed. */
    private TransferContent content;

    WriteTask(ClipboardExecutor owner, Window2 request, TransferContent content,
            CompletableFuture<Void> result) {
        super(owner, request);
        this.content = content;
        this.result = result;
    }

    @Override
    void fail(Throwable failure) {
        content = null;
        result.completeExceptionally(failure);
    }

    @Override
    void execute() {
        // Read once into a local, so every attempt writes the same value.
        TransferContent contents = content;
        int attempt = 1;
        for (;;) {
            try {
                owner.clipboard.setContent(contents);
                break;
            } catch (TransientClipboardException e) {
                // The third transient failure is rethrown for run to report and pass to fail,
                // which also clears the content.
                if (attempt >= ClipboardExecutor.MAX_ATTEMPTS) {
                    throw e;
                }
                ClipboardExecutor.pause();
                attempt++;
            }
        }
        // Dropping the reference after a successful write means the finished task no longer holds
        // the content.
        content = null;
        result.complete(null);
    }
}
