package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/**
 * Turns the revision at which a request took effect into its response. When close callbacks are
 * given and the request left no result, because the content closed first, the response carries
 * the closed result at the closed revision instead.
 */
final class UpdateSubscription implements Function<Long, Response> {
    private final Context context;
    private final Supplier<RequestResult> initial;
    private final LongSupplier closedRevision;
    private final Supplier<RequestResult> closedResult;

    UpdateSubscription(Context context, Supplier<RequestResult> initial,
            LongSupplier closedRevision, Supplier<RequestResult> closedResult) {
        this.context = Objects.requireNonNull(context, "context");
        this.initial = Objects.requireNonNull(initial, "initial");
        this.closedRevision = closedRevision;
        this.closedResult = closedResult;
    }

    @Override
    public Response apply(Long revision) {
        RequestResult result = initial.get();
        if (result == null && closedResult != null) {
            return new Response(context, closedRevision.getAsLong(), closedResult.get());
        }
        return new Response(context, Objects.requireNonNull(revision, "revision").longValue(),
                Objects.requireNonNull(result, "result"));
    }
}
