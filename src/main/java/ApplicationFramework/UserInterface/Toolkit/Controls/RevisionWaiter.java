/*
 * Interaction that runs a fixed mutation under a given name and collects futures waiting for the
 * revision that run produces. absorb takes over another waiter's futures plus that waiter's own
 * future, so several waiters can be merged into one. onFinish then completes each collected future
 * with the revision or the failure. It is ready only when its step is reversible.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class RevisionWaiter extends MutationInteraction {

    private final Object key;

    private final String name;

    private final Mutation step;

    private final ArrayList<CompletableFuture<Long>> futures = new ArrayList<>();

    RevisionWaiter(ContentHost host, Object key, String name, Mutation step) {
        super(host, true);
        this.key = key;
        this.name = name;
        this.step = step;
    }

    private boolean matchesKey(Object o) {
        // Keys compare by identity, so two equal but distinct key objects do not match.
        return this.key == o;
    }

    private void absorb(RevisionWaiter other) {
        this.futures.addAll(other.futures);
        // The other waiter's own future is added only if it has one. Its collected list is copied
        // but not cleared.
        CompletableFuture future = other.getFuture();
        if (future != null) {
            this.futures.add(future);
        }
    }

    @Override
    protected String operationName() {
        return this.name;
    }

    @Override
    protected Mutation createMutation() {
        return this.step;
    }

    @Override
    boolean isReady() {
        return this.step.isReversible();
    }

    @Override
    protected void onFinish(Long value, Throwable throwable) {
        if (this.futures.isEmpty()) {
            return;
        }
        // The list is copied and cleared before any future completes, so futures added by
        // completion callbacks are kept for a later finish rather than completed now.
        List current = List.copyOf(this.futures);
        this.futures.clear();
        for (CompletableFuture future : (List<CompletableFuture>) current) {
            if (throwable == null) {
                // On success the revision must be non-null.
                future.complete(Objects.requireNonNull(value, "revision"));
            } else {
                future.completeExceptionally(throwable);
            }
        }
    }

    @Override
    void collectFutures(List<CompletableFuture<?>> out) {
        super.collectFutures(out);
        // Futures handed out here are removed from this waiter, so onFinish will not complete
        // them.
        out.addAll(this.futures);
        this.futures.clear();
    }

    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
