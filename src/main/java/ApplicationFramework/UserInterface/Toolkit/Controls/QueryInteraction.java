/*
 * Runs a query as an interaction and adds its result future to the futures the interaction
 * collects. The ticket comes from submitQuery, which receives the result future, and it may only
 * be created after submission. A failure of the interaction is copied onto the result future; on
 * success nothing is done here, because the future was handed to submitQuery.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class QueryInteraction<Result> extends Interaction {
    private final Query<Result> query;
    private final CompletableFuture<Result> result;
    final ContentHost owner;
    QueryInteraction(ContentHost owner, Query<Result> query,
                     CompletableFuture<Result> result) {
        super(owner, true);
        this.owner = owner;
        this.query = Objects.requireNonNull(query, "query");
        this.result = Objects.requireNonNull(result, "result");
    }
    @Override
    void collectFutures(List<CompletableFuture<?>> futures) {
        super.collectFutures(futures);
        futures.add(result);
    }
    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> createTicket() {
        if (!isSubmitted()) {
            throw new IllegalStateException("query interaction entry is not submitted");
        }
        return owner.content.submitQuery(query, result);
    }
    @Override
    protected void onFinish(Long value, Throwable failure) {
        if (failure != null) {
            result.completeExceptionally(failure);
        }
    }
}
