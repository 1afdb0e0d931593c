/*
 * Settles the future of a popup open. A non-null revision completes it; a failure is unwrapped,
 * reported to the owner through failPopup, and only then set on the future, so the owner records
 * the failure before the future's dependents run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class PopupOpenCompletion implements BiConsumer<Long, Throwable> {
    private final PopupHandle context;
    private final CompletableFuture<Long> future;
    final Nodes owner;

    PopupOpenCompletion(Nodes owner, PopupHandle context, CompletableFuture<Long> future) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.context = context;
        this.future = future;
    }

    @Override
    public void accept(Long value, Throwable failure) {
        if (failure == null) {
            Long openRevision = Objects.requireNonNull(value, "popup open revision");
            future.complete(openRevision);
            return;
        }
        Throwable cause = WindowContent.unwrapCompletionFailure(failure);
        owner.failPopup(context, cause);
        future.completeExceptionally(cause);
    }
}
