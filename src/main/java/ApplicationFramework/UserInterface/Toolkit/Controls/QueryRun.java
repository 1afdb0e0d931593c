package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Runs a query against the window's committed state and completes its result with the value; it
 * changes nothing, and a failing query fails the result.
 */
final class QueryRun<Result> extends Mutation {

    private final Query<Result> query;

    private final CompletableFuture<Result> result;

    QueryRun(Query<Result> query, CompletableFuture<Result> result) {
        this.query = Objects.requireNonNull(query, "query");
        this.result = Objects.requireNonNull(result, "result");
    }

    @Override
    Outcome effectKind() {
        try {
            result.complete(query.execute());
        } catch (RuntimeException | Error failure) {
            result.completeExceptionally(failure);
        }
        return Outcome.NONE;
    }

    @Override
    boolean isReversible() {
        return false;
    }

    @Override
    void onFailed(Throwable failure) {
        result.completeExceptionally(failure);
    }
}
