package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Completes a finish result once its update settles. A committed update gives the operation's
 * result at the committed revision. A failed update of a command that has since closed gives
 * CLOSED at the closed revision; any other failure fails the result.
 */
final class ResultCompletion implements BiConsumer<Long, Throwable> {
    private final CompletableFuture<ApplicationCommandResult> future;
    private final Supplier<ApplicationCommandFinishResult> result;
    private final CompletionStage<Long> closedRevision;

    ResultCompletion(CompletableFuture<ApplicationCommandResult> future,
                     Supplier<ApplicationCommandFinishResult> result,
                     CompletionStage<Long> closedRevision) {
        this.future = Objects.requireNonNull(future, "future");
        this.result = Objects.requireNonNull(result, "result");
        this.closedRevision = closedRevision;
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure == null) {
            try {
                ApplicationCommandFinishResult finish = Objects.requireNonNull(result.get(),
                        "application command finish produced no result");
                future.complete(new ApplicationCommandResult(revision, finish));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
            return;
        }
        CompletableFuture<Long> closed = closedRevision == null ? null : closedRevision.toCompletableFuture();
        if (closed != null && closed.isDone() && !closed.isCompletedExceptionally()) {
            future.complete(new ApplicationCommandResult(closed.join(), ApplicationCommandFinishResult.CLOSED));
        } else {
            future.completeExceptionally(CommandResultFactory.unwrapCompletion(failure));
        }
    }
}
