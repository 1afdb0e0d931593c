/*
 * Submits a prepared state update as an interaction and ties the update's lifetime to it. On
 * submit it can capture the window's input state, and the ticket then sends the batch to the
 * dispatcher either plainly or with that snapshot. Each new revision is applied to the batch, and
 * every finish passes its failure, null on success, to batch.fail. Readiness follows the batch's
 * pending work, the closed state follows its completion, and cancellation is just the hasTarget
 * flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.SubmissionClosedException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class StateBatchInteraction extends Interaction {
    private final PreparedUpdate batch;
    private final boolean withContext;
    private final boolean hasTarget;
    private ApplicationFramework.UserInterface.Toolkit.Core.Input.InputListener snapshot;
    final ContentHost owner;
    /**
     * The short form captures input context and has no target.
     */
    StateBatchInteraction(ContentHost owner, PreparedUpdate batch) {
        this(owner, batch, true, false);
    }
    StateBatchInteraction(ContentHost owner, PreparedUpdate batch, boolean withContext,
                          boolean hasTarget) {
        super(owner, true);
        this.owner = owner;
        this.batch = Objects.requireNonNull(batch, "preparedUpdate");
        this.withContext = withContext;
        this.hasTarget = hasTarget;
    }
    @Override
    protected void onRevision(long revision) {
        batch.apply(revision);
    }
    @Override
    boolean isReady() {
        return batch.hasPending();
    }
    @Override
    boolean isCancelled() {
        return hasTarget;
    }
    @Override
    boolean isClosed() {
        return batch.isComplete();
    }
    @Override
    void collectFutures(List<CompletableFuture<?>> futures) {
        // The batch is failed with a new SubmissionClosedException before the base class collects
        // the futures.
        SubmissionClosedException closed = new SubmissionClosedException();
        batch.fail(closed);
        super.collectFutures(futures);
    }
    @Override
    protected void onFinish(Long value, Throwable failure) {
        batch.fail(failure);
    }
    @Override
    protected void onSubmit() {
        if (withContext) {
            snapshot = owner.content.captureInputState();
        }
    }
    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> createTicket() {
        // With context, a missing snapshot means onSubmit has not run, so the ticket is refused.
        if (!isSubmitted() || (withContext && snapshot == null)) {
            throw new IllegalStateException("state batch interaction entry is not submitted");
        }
        // The batch goes straight to the window's frame scope (WindowContent.submit would hand it
        // back to the input queue while an entry is dispatched). Without context it is a plain
        // update; with context it carries the input state captured at submit time.
        if (!withContext) {
            return owner.content.dispatcher.submit(batch);
        }
        return owner.content.dispatcher.submitWith(batch, snapshot);
    }
}
