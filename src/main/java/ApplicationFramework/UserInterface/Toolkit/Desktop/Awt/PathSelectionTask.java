/*
 * A Runnable that asks a NativePathSelector for a path and hands the outcome to a
 * CompletableFuture, so whichever thread runs it delivers the result to the waiting caller.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.ChooserRequest;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathSelectionResult;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class PathSelectionTask implements Runnable {
    final NativePathSelector selector;
    private final ChooserRequest request;
    private final CompletableFuture<PathSelectionResult> result;

    PathSelectionTask(
            NativePathSelector selector,
            ChooserRequest request,
            CompletableFuture result) {
        Objects.requireNonNull(selector);
        this.selector = selector;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            result.complete(selector.selectPath(request));
        } catch (Throwable cause) {
            result.completeExceptionally(cause);
        }
    }
}
