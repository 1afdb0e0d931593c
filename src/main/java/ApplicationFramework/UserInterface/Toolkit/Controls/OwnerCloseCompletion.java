/*
 * Forwards the owner's close result to a future. A successful revision, which must not be null,
 * completes the future; a failure is first unwrapped through WindowContent.unwrapCompletionFailure
 * and then completes it exceptionally.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class OwnerCloseCompletion implements BiConsumer<Long, Throwable> {
    private final CompletableFuture<Long> future;
    OwnerCloseCompletion(CompletableFuture<Long> future) {
        this.future = future;
    }
    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure == null) {
            Long closeRevision = Objects.requireNonNull(revision, "owner close revision");
            future.complete(closeRevision);
        } else {
            Throwable cause = WindowContent.unwrapCompletionFailure(failure);
            future.completeExceptionally(cause);
        }
    }
}
