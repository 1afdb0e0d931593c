/*
 * Subclasses CompletableFuture so that each stage it derives comes from newIncompleteFuture and
 * keeps the same scheduler and read-only flag. Read-only receipts, made by of, ofAffinity and
 * minimalCompletionStage, are settled only through the private ReceiptHandler. That handler
 * completes its target through the supertype, which skips checkWritable. copy and
 * toCompletableFuture hand out writable receipts that follow this one, so completing them leaves
 * the original unsettled.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * {@link CompletableFuture} bound to a {@link UiScheduler}.
 *
 * <p>The non-async completion-stage methods run their continuations through an executor
 * that hands them to the scheduler. A read-only receipt rejects the public completion
 * methods; {@link #copy()} returns a writable copy.
 */
public final class ReceiptFuture<Value> extends CompletableFuture<Value> {

    private final UiScheduler scheduler;
    /**
     * All the overridden non-async continuation methods share this executor, while defaultExecutor
     * builds a separate instance.
     */
    private final Executor executor;

    /**
     * Whether the public completion methods are rejected.
     */
    private final boolean readOnly;

    private ReceiptFuture(UiScheduler scheduler, boolean readOnly) {
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
        this.readOnly = readOnly;
        this.executor = new SchedulerExecutor(scheduler);
    }

    /**
     * Returns a read-only receipt that settles like {@code source}.
     */
    public static <Value> ReceiptFuture<Value> of(
            final CompletionStage<Value> source, UiScheduler scheduler) {
        final CompletionStage<Value> future = Objects.requireNonNull(source, "source");
        final ReceiptFuture<Value> wrapper
                = new ReceiptFuture<>(scheduler, true);
        // A receipt source is observed through the supertype's handle, so the handler
        // is not handed to the scheduler.
        final ReceiptHandler<Value> handler = new ReceiptHandler<>(wrapper);
        if (future instanceof ReceiptFuture<Value> chainable) {
            chainable.attach(handler);
        } else {
            // Any other stage receives the handler through its own handle, so where the handler
            // runs is up to that stage.
            future.handle(handler);
        }

        // When a receipt source is already settled, the handler has already run inside attach, so
        // the wrapper comes back settled.
        return wrapper;
    }

    /** Attaches a handler through the supertype's handle. */
    private void attach(ReceiptHandler<Value> handler) {
        super.handle(handler);
    }

    /**
     * Attaches a completion observer that runs on the completing thread.
     */
    public static <Value> void observe(
            final CompletionStage<Value> stage,
            final BiConsumer<? super Value, ? super Throwable> action) {

        // For a receipt, whenCompleteAsync with an explicit executor is not overridden, so the
        // action skips the scheduler. If the stage is already settled, the action runs at once on
        // the calling thread.
        stage.whenCompleteAsync(action, new DirectExecutor());
    }

    @Override
    public <Next> CompletableFuture<Next> newIncompleteFuture() {
        // Each stage the supertype derives from this one is built here, so it shares this
        // scheduler and read-only flag. The supertype settles such stages internally, so read-only
        // dependents still complete.
        return new ReceiptFuture<>(scheduler, readOnly);
    }

    /**
     * Returns a read-only receipt for {@code source} bound to the scheduler of
     * {@code affinity}, which must be a receipt.
     */
    public static <Value> ReceiptFuture<Value> ofAffinity(
            final CompletionStage<Value> source, CompletionStage<?> affinity) {

        // Only the affinity's scheduler is used; its value and state play no part. A plain
        // CompletableFuture affinity is rejected even when the source is a receipt.
        if (affinity instanceof ReceiptFuture<?> receipt) {
            return of(source, receipt.scheduler);
        }

        throw new IllegalArgumentException(
                "the affinity must be a Toolkit UI receipt");
    }

    @Override
    public Executor defaultExecutor() {
        // The Async overloads that take no executor use this, so their callbacks also go to the
        // scheduler rather than the common pool.
        return new SchedulerExecutor(scheduler);
    }

    /**
     * Returns a read-only receipt that settles like this one.
     */
    @Override
    public CompletionStage<Value> minimalCompletionStage() {
        // Because this is a receipt, of observes it through attach.
        return ReceiptFuture.of(this, scheduler);
    }

    /** Returns a writable copy that settles like this receipt. */
    @Override
    public CompletableFuture<Value> copy() {
        ReceiptFuture<Value> copy = new ReceiptFuture<>(scheduler, false);
        // The copy is settled on the completing thread through the supertype's handle, not through
        // the scheduler. Completing the copy first does not touch this receipt.
        super.handle(new ReceiptHandler<>(copy));
        return copy;
    }

    @Override
    public CompletableFuture<Value> toCompletableFuture() {
        // The supertype would return this future itself; here callers get a separate writable
        // future, so completing it with 5 leaves this receipt pending.
        return copy();
    }

    @Override
    public boolean complete(Value value) {
        // The check runs before delegating, so a read-only receipt throws even when already
        // settled, where the supertype would simply return false.
        checkWritable();
        return super.complete(value);
    }

    @Override
    public boolean completeExceptionally(Throwable ex) {
        checkWritable();
        return super.completeExceptionally(ex);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        checkWritable();
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public void obtrudeValue(Value value) {
        checkWritable();
        super.obtrudeValue(value);
    }

    @Override
    public void obtrudeException(Throwable ex) {
        checkWritable();
        super.obtrudeException(ex);
    }

    @Override
    public CompletableFuture<Value> completeAsync(Supplier<? extends Value> s) {
        checkWritable();
        return super.completeAsync(s);
    }

    @Override
    public CompletableFuture<Value> completeAsync(Supplier<? extends Value> s, Executor e) {
        checkWritable();
        return super.completeAsync(s, e);
    }

    @Override
    public CompletableFuture<Value> orTimeout(long timeout, TimeUnit unit) {
        // A timeout would complete this stage later, so read-only receipts reject it up front.
        checkWritable();
        return super.orTimeout(timeout, unit);
    }

    @Override
    public CompletableFuture<Value> completeOnTimeout(Value value, long timeout, TimeUnit unit) {
        checkWritable();
        return super.completeOnTimeout(value, timeout, unit);
    }

    private void checkWritable() {
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "receipt stages are read-only; convert to a future copy to mutate");
        }
    }

    /**
     * Settles its target like the stage it observes.
     */
    private static final class ReceiptHandler<Value> implements BiFunction<Value, Throwable, Void> {
        private final ReceiptFuture<Value> target;

        ReceiptHandler(ReceiptFuture<Value> target) {
            this.target = target;
        }

        @Override
        public Void apply(Value value, Throwable ex) {
            // Whatever the handler returns is ignored, since only the side effect on the target
            // matters.
            target.completeWith(value, ex);
            return null;
        }
    }

    /**
     * Completes normally or exceptionally through the supertype.
     */
    private void completeWith(Value value, Throwable ex) {
        // A null ex means success even when value is null.
        if (ex == null) {
            super.complete(value);
        } else {
            super.completeExceptionally(ex);
        }
    }

    @Override
    public <Next> CompletableFuture<Next> thenApply(Function<? super Value, ? extends Next> fn) {
        // Each non-async continuation becomes its Async form on the scheduler-bound executor
        // instead of running inline on the completing thread.
        return thenApplyAsync(fn, executor);
    }

    @Override
    public CompletableFuture<Void> thenAccept(Consumer<? super Value> action) {
        return thenAcceptAsync(action, executor);
    }

    @Override
    public CompletableFuture<Void> thenRun(Runnable action) {
        return thenRunAsync(action, executor);
    }

    @Override
    public <Other, Combined> CompletableFuture<Combined> thenCombine(
            CompletionStage<? extends Other> other,
            BiFunction<? super Value, ? super Other, ? extends Combined> fn) {
        return thenCombineAsync(other, fn, executor);
    }

    @Override
    public <Other> CompletableFuture<Void> thenAcceptBoth(
            CompletionStage<? extends Other> other,
            BiConsumer<? super Value, ? super Other> action) {
        return thenAcceptBothAsync(other, action, executor);
    }

    @Override
    public CompletableFuture<Void> runAfterBoth(CompletionStage<?> other, Runnable action) {
        return runAfterBothAsync(other, action, executor);
    }

    @Override
    public <Next> CompletableFuture<Next> applyToEither(
            CompletionStage<? extends Value> other, Function<? super Value, Next> fn) {
        return applyToEitherAsync(other, fn, executor);
    }

    @Override
    public CompletableFuture<Void> acceptEither(
            CompletionStage<? extends Value> other, Consumer<? super Value> action) {
        return acceptEitherAsync(other, action, executor);
    }

    @Override
    public CompletableFuture<Void> runAfterEither(CompletionStage<?> other, Runnable action) {
        return runAfterEitherAsync(other, action, executor);
    }

    @Override
    public <Next> CompletableFuture<Next> thenCompose(
            Function<? super Value, ? extends CompletionStage<Next>> fn) {
        return thenComposeAsync(fn, executor);
    }

    @Override
    public CompletableFuture<Value> whenComplete(BiConsumer<? super Value, ? super Throwable> action) {
        return whenCompleteAsync(action, executor);
    }

    @Override
    public <Next> CompletableFuture<Next> handle(
            BiFunction<? super Value, Throwable, ? extends Next> fn) {
        return handleAsync(fn, executor);
    }

    @Override
    public CompletableFuture<Value> exceptionally(Function<Throwable, ? extends Value> fn) {
        // On success the value passes through unchanged, and fn is dispatched to the executor only
        // on failure.
        return exceptionallyAsync(fn, executor);
    }

    @Override
    public CompletableFuture<Value> exceptionallyCompose(
            Function<Throwable, ? extends CompletionStage<Value>> fn) {
        return exceptionallyComposeAsync(fn, executor);
    }
}
