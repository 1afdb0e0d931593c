/*
 * Completion callback that settles a revision future. A success completes it with the reported
 * revision. A failure completes it normally with the dispatcher's current revision, so waiters
 * never see the error.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class PopupOpenCallback implements BiConsumer<Long, Throwable> {
    final Nodes owner;
    private final CompletableFuture<Long> future;

    PopupOpenCallback(Nodes owner, CompletableFuture<Long> future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void accept(Long rev, Throwable err) {
        // On failure the future still completes, with the dispatcher's current revision.
        if (err == null) {
            // A success carrying a null revision throws NullPointerException here, and the future
            // stays incomplete.
            Long openRev = Objects.requireNonNull(rev, "popup open revision");
            future.complete(openRev);
            return;
        }
        long revision = owner.host.dispatcher.currentRevision();
        future.complete(revision);
    }
}
