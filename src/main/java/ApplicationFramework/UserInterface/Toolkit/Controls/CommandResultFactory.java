/*
 * Static helpers that turn a UiFuture<Long> update into a UiFuture<ApplicationCommandResult>, or
 * build an already-completed result. chainResult hands a ResultCompletion the result supplier and
 * an optional closedRevision stage, observes the update stage with it, and returns the update
 * combined with the new result future. applyResult passes no closedRevision; applyResultAfter
 * requires one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

/**
 * Builds futures for application-command finish results.
 */
final class CommandResultFactory {

    private CommandResultFactory() {
    }

    static UiFuture<ApplicationCommandResult> applyResult(
            UiFuture<Long> update,
            Supplier<ApplicationCommandFinishResult> resultSupplier
    ) {
        return chainResult(update, resultSupplier, null);
    }

    static UiFuture<ApplicationCommandResult> applyResultAfter(
            UiFuture<Long> update,
            Supplier<ApplicationCommandFinishResult> resultSupplier,
            CompletionStage<Long> closedRevision
    ) {
        return chainResult(
                update,
                resultSupplier,
                Objects.requireNonNull(closedRevision, "closedRevision")
        );
    }

    static UiFuture<ApplicationCommandResult> immediateResult(
            long generation,
            ApplicationCommandFinishResult finish,
            UiScheduler scheduler
    ) {
        // Pairs the finish with its generation in a future already completed on the given
        // scheduler; no update is awaited.
        return UiFuture.completedOn(new ApplicationCommandResult(generation, finish), scheduler);
    }

    private static UiFuture<ApplicationCommandResult> chainResult(
            UiFuture<Long> update,
            Supplier<ApplicationCommandFinishResult> resultSupplier,
            CompletionStage<Long> closedRevision
    ) {
        UiFuture<Long> checkedUpdate;
        checkedUpdate = Objects.requireNonNull(update, "update");
        Supplier<ApplicationCommandFinishResult> checkedSupplier = Objects.requireNonNull(resultSupplier, "result");
        // Left incomplete here and handed to ResultCompletion to settle once the update stage
        // does.
        CompletableFuture<ApplicationCommandResult> future = new CompletableFuture<>();
        ResultCompletion completion = new ResultCompletion(future, checkedSupplier, closedRevision);
        // the result future is completed once the update stage settles
        ReceiptFuture.observe(checkedUpdate.stage(), completion);
        // The caller receives the update combined with the result future, not the bare result
        // future.
        return checkedUpdate.combineWith(future);
    }

    private static ApplicationCommandResult resolveResult(
            long generation,
            Supplier<ApplicationCommandFinishResult> resultSupplier
    ) {
        ApplicationCommandFinishResult finish;
        // Calls the supplier once; a null finish throws NullPointerException with this message
        // instead of building a result without a finish.
        finish = Objects.requireNonNull(resultSupplier.get(), "application command finish produced no result");
        return new ApplicationCommandResult(generation, finish);
    }

    static Throwable unwrapCompletion(Throwable failure) {
        // Example: a CompletionException wrapping an IllegalStateException yields that
        // IllegalStateException; one with a null cause, or any other throwable, is returned
        // unchanged.
        if (failure instanceof CompletionException completion && completion.getCause() != null) {
            return completion.getCause();
        }
        return failure;
    }
}
