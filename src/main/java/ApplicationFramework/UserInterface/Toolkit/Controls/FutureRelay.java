package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Passes only a failure on to a revision future, unwrapped first when {@code unwrap} is set. A
 * success is left to whoever completes the future with the real revision.
 */
final class FutureRelay implements BiConsumer<Long, Throwable> {
    private final CompletableFuture<Long> future;
    private final boolean unwrap;

    FutureRelay(CompletableFuture<Long> future, boolean unwrap) {
        this.future = Objects.requireNonNull(future, "future");
        this.unwrap = unwrap;
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure != null) {
            future.completeExceptionally(unwrap ? WindowContent.unwrapCompletionFailure(failure) : failure);
        }
    }
}
