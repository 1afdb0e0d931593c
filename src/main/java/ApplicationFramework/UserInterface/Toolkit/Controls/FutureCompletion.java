package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Completes a revision future from a completion result. A success must carry a revision; a failure
 * is passed on as it is, or unwrapped first when {@code unwrap} is set.
 */
final class FutureCompletion implements BiConsumer<Long, Throwable> {
    private final CompletableFuture<Long> future;
    private final boolean unwrap;

    FutureCompletion(CompletableFuture<Long> future, boolean unwrap) {
        this.future = Objects.requireNonNull(future, "future");
        this.unwrap = unwrap;
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure == null) {
            future.complete(Objects.requireNonNull(revision, "revision"));
        } else {
            future.completeExceptionally(unwrap ? WindowContent.unwrapCompletionFailure(failure) : failure);
        }
    }
}
