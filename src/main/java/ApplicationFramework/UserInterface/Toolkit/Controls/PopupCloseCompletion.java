/*
 * Settles the future of a popup close once the submitted close finishes. A revision completes the
 * future, and a failure is unwrapped and then handled by case. An already-settled future is left
 * alone. A SubmissionClosedException during dispatcher shutdown closes an unregistered, not-open
 * handle locally and waits for the owner's start result instead. Any other failure cancels the
 * pending close when the deferred open never started, then completes the future exceptionally.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

final class PopupCloseCompletion implements BiConsumer<Long, Throwable> {
    private final PopupHandle context;
    private final ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> revisionResult;
    private final DeferredOpen state;
    private final CompletableFuture<Long> future;
    final Nodes owner;
    PopupCloseCompletion(Nodes owner, PopupHandle context, ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> revisionResult, DeferredOpen state, CompletableFuture<Long> future) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.context = context;
        this.revisionResult = revisionResult;
        this.state = state;
        this.future = future;
    }
    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure == null) {
            Long closeRevision = Objects.requireNonNull(revision, "popup close revision");
            future.complete(closeRevision);
            return;
        }
        Throwable cause = WindowContent.unwrapCompletionFailure(failure);
        // A future already completed elsewhere takes precedence, and this failure is dropped.
        if (future.isDone()) {
            return;
        }
        // The submitter is shutting down: close the popup locally and wait for the owner's close instead.
        if (cause instanceof SubmissionClosedException
                && (owner.content.dispatcher.isClosing() || owner.content.dispatcher.isClosed())) {
            synchronized (owner.content.stateLock) {
                if (!owner.isRegistered(context) && context.getState().isNotOpen()) {
                    context.setState(WindowPopupLifetime.CLOSED);
                }
            }
            // OwnerCloseCompletion completes the same future from whenStarted, so the caller still
            // receives a revision or an error.
            ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture.observe(owner.content.whenStarted(), new OwnerCloseCompletion(future));
            return;
        }
        if (!state.isStarted()) {
            synchronized (owner.content.stateLock) {
                // Rechecked under the lock so that a future completed in the meantime does not
                // have its close cancelled.
                if (!future.isDone()) {
                    context.cancelClose(revisionResult);
                }
            }
        }
        future.completeExceptionally(cause);
    }
}
