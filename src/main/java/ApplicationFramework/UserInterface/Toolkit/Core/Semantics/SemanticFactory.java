/*
 * Static helpers that build UiFuture<Response> results for engines. observe and observeClosed map
 * each value of an update future through an UpdateSubscription built from the context and an
 * initial-result supplier; observeClosed also gives it a closed revision and a closed result.
 * single and singleScheduled wrap one Response in a future that is already complete.
 * unwrapCompletion peels one CompletionException layer off a failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.UiScheduler;

import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/** Internal construction for engine-produced semantic result futures. */
public final class SemanticFactory {
    private SemanticFactory() {
    }

    public static UiFuture<Response> observe(Context context,
            UiFuture<Long> update, Supplier<RequestResult> initial) {
        // Both close arguments are null here, so this subscription receives no closed revision or
        // closed result.
        final UpdateSubscription subscription = new UpdateSubscription(
                context, initial, null, null);
        return Objects.requireNonNull(update, "update").thenMap(subscription);
    }

    public static UiFuture<Response> observeClosed(Context context,
            UiFuture<Long> update, Supplier<RequestResult> initial,
            LongSupplier closedRevision, Supplier<RequestResult> closedResult) {
        // This check runs before the subscription is built, so a null close supplier fails before
        // update is examined.
        final LongSupplier closeRevision = Objects.requireNonNull(closedRevision,
                "closedRevision");
        final Supplier<RequestResult> closeResult = Objects.requireNonNull(closedResult,
                "closedResult");
        final UpdateSubscription subscription = new UpdateSubscription(
                context, initial, closeRevision, closeResult);
        return Objects.requireNonNull(update, "update").thenMap(subscription);
    }

    public static UiFuture<Response> single(Context context,
            long revision, RequestResult result) {
        return UiFuture.completed(new Response(context, revision, result));
    }

    public static UiFuture<Response> singleScheduled(Context context,
            long revision, RequestResult result, UiScheduler scheduler) {
        // Unlike single, the completed future is tied to the given scheduler, which must not be
        // null.
        return UiFuture.completedOn(new Response(context, revision, result),
                Objects.requireNonNull(scheduler, "scheduler"));
    }

    static Throwable unwrapCompletion(Throwable throwable) {
        // Only a CompletionException that has a cause is unwrapped, and only one level deep.
        // Anything else, including a CompletionException without a cause, is returned unchanged.
        if (throwable instanceof CompletionException completionException
                && completionException.getCause() != null) {
            return completionException.getCause();
        }
        return throwable;
    }
}
