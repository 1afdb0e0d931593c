package ApplicationFramework.UserInterface.Toolkit.Core;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiFunction;
import java.util.function.Function;

//   U i  F u t u r e
//   ===============================
//   Future result of one deferred UI action.

/**
 * Carries the outcome of one deferred UI action. Callers read it through the stage view; the
 * internal {@link CompletableFuture} is not handed out.
 *
 * <p>Without a scheduler the stage is the minimal completion stage of the future; with one it is
 * bound to that scheduler.</p>
 *
 * @param <R> The value the action finally carries.
 */
public final class UiFuture<R>
{
    /**
     * Never handed out; callers see only stage.
     */
    private final CompletableFuture<R> result;
    /**
     * Null for futures made by completed and failed; await then skips the owner-thread check.
     */
    private final UiScheduler scheduler;
    /**
     * Chosen once in the constructor; getStage and getStageView return this same object.
     */
    private final CompletionStage<R> stage;



    //   g e t  S t a g e
    //   ==================
    /**
     * Completes when the action finished, either with its value or exceptionally with the error
     * it failed.
     *
     * <p>Callers awaiting through {@link #await} must therefore handle
     * {@link ExecutionException} and not assume success.</p>
     *
     * @return The stage view.
     */
    public CompletionStage<R> getStage ()
    {
        return this.stage;
    }
    //   g e t  S t a g e  V i e w
    //   ===========================
    /**
     * Yields the same completion stage as {@link #getStage}.
     *
     * @return The completion stage.
     */
    public CompletionStage<R> getStageView ()
    {
        return this.stage;
    }

    public CompletionStage<R> future ()
    {
        return this.stage;
    }

    public CompletionStage<R> stage ()
    {
        return this.stage;
    }

    public CompletionStage<R> completion ()
    {
        return this.stage;
    }
    //   a w a i t
    //   ===========
    /**
     * Blocks until the future completes and yields its outcome.
     *
     * <p>Self-blocking fails fast: awaiting an unfinished action from the scheduler's owner
     * thread is rejected as an {@link IllegalStateException}. A finished action reads through
     * without asking the scheduler.</p>
     *
     * @param timeout Longest wait.
     * @return The carried value.
     * @throws InterruptedException The waiting thread was interrupted.
     * @throws ExecutionException The action failed; this exception wraps its error.
     * @throws TimeoutException The action did not finish in time.
     * @throws NullPointerException when {@code timeout} is null.
     * @throws IllegalArgumentException when {@code timeout} is negative.
     * @throws IllegalStateException when called from the unfinished action's owner thread.
     */
    public R await (final Duration timeout)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        Duration deadline = Objects.requireNonNull (timeout, "timeout");
        // Zero passes, and on an unfinished future it ends in TimeoutException without waiting.
        if (deadline.isNegative ())
            throw new IllegalArgumentException ("timeout must not be negative");
        // The done check comes first, so a finished future can be read even on the owner thread.
        if (!this.result.isDone ())
            if (this.scheduler != null)
                // A caller on the owner thread would wait for work that thread has to run.
                if (this.scheduler.isOwnerThread ())
                    throw new IllegalStateException ("cannot await unfinished UI work from its owner thread");
        // Clamped because Duration.toNanos throws ArithmeticException beyond Long.MAX_VALUE
        // nanoseconds, about 292 years.
        long nanos = UiFuture.toNanosClamped (deadline);
        // A failed action arrives here as ExecutionException wrapping its error.
        return this.result.get (nanos, TimeUnit.NANOSECONDS);
    }
    //   i s  D o n e
    //   =============
    /**
     * Reports the completion without waiting.
     *
     * @return {@code true} once the action finished, with a value or exceptionally.
     */
    public boolean isDone ()
    {
        return this.result.isDone ();
    }
    /**
     * Reports whether the action was already carried out, so the outcome is published.
     *
     * @return {@code true} once the action finished.
     */
    public boolean isPublished ()
    {
        return this.isDone ();
    }
    //   t o  N a n o s  C l a m p e d
    //   ===============================
    /**
     * Converts a duration to nanoseconds, clamping overflow to the longest wait possible.
     *
     * @param duration The duration to convert.
     * @return Its nanoseconds, or {@link Long#MAX_VALUE} on overflow.
     */
    private static long toNanosClamped (final Duration duration)
    {
        long result;

        try
        {
            result = duration.toNanos ();
        }
        catch (final ArithmeticException overflow)
        {
            result = Long.MAX_VALUE;
        }
        return result;
    }

    //   t h e n  M a p
    //   ===============================
    /**
     * Chains a synchronous value mapping onto the stage view.
     *
     * @param mapper The synchronous continuation of the result value.
     * @param <T> The carried value after the continuation.
     * @return The chained future.
     * @throws NullPointerException when {@code mapper} is null.
     */
    public <T> UiFuture<T> thenMap (final Function<? super R, ? extends T> mapper)
    {
        Function<? super R, ? extends T> transform = Objects.requireNonNull (mapper, "mapper");
        // Chains through the stage view, not the underlying future; the result keeps this future's
        // scheduler.
        CompletableFuture<T> chained = this.stage.<T>thenApply (transform).toCompletableFuture ();
        UiFuture<T> result = new UiFuture<> (chained, this.scheduler);

        return result;
    }
    //   t h e n  M a p  R e s u l t
    //   ============================
    /**
     * Maps the value of a successful action directly on the underlying future.
     *
     * <p>The mapping runs as a completion of the underlying future on the completing thread.</p>
     *
     * @param mapper The conversion of the carried value.
     * @param <T> The new carried value.
     * @return Its future result.
     * @throws NullPointerException when {@code mapper} is null.
     */
    public <T> UiFuture<T> thenMapResult (final Function<? super R, ? extends T> mapper)
    {
        Function<? super R, ? extends T> transform = Objects.requireNonNull (mapper, "mapper");
        // Bypasses the stage view. The mapper runs on the thread that completes the underlying
        // future, or on the caller's thread when it is already done.
        CompletableFuture<T> chained = this.result.thenApply (transform);
        UiFuture<T> result = new UiFuture<> (chained, this.scheduler);

        return result;
    }
    //   h a n d l e  R e s u l t
    //   ==========================
    /**
     * Reacts to the outcome of a deferred action directly on the underlying future.
     *
     * <p>The handler runs as a completion of the underlying future on the completing thread.</p>
     *
     * @param handler Sees the carried value and the failure, when the action failed.
     * @param <T> The value the chain carries onward.
     * @return The chained future.
     * @throws NullPointerException when {@code handler} is null.
     */
    public <T> UiFuture<T> handleResult (final BiFunction<? super R, Throwable, ? extends T> handler)
    {
        BiFunction<? super R, Throwable, ? extends T> continuation = Objects.requireNonNull (handler, "mapper");
        // The handler gets the value and null on success, or null and the failure otherwise; its
        // return value completes the chained future either way.
        CompletableFuture<T> chained = this.result.handle (continuation);
        UiFuture<T> result = new UiFuture<> (chained, this.scheduler);

        return result;
    }
    //   c o m b i n e  W i t h
    //   ===========================
    /**
     * Wraps another future under this future's scheduler.
     *
     * @param other The future to wrap.
     * @param <T> The value the wrapped future carries.
     * @return The future result bound to this future's scheduler.
     * @throws NullPointerException when {@code other} is null.
     */
    public <T> UiFuture<T> combineWith (final CompletableFuture<T> other)
    {
        CompletableFuture<T> combined = Objects.requireNonNull (other, "other");
        // The result carries only the outcome of other; this future's own outcome is not
        // consulted.
        UiFuture<T> result = new UiFuture<> (combined, this.scheduler);

        return result;
    }
    //   o f  S c h e d u l e d
    //   =======================
    /**
     * Wraps a future bound to the owner scheduler.
     *
     * @param future The core-side future result.
     * @param scheduler The loop handle that owns delivery.
     * @param <R> The value the action carries.
     * @return The receipt.
     * @throws NullPointerException when {@code scheduler} is null.
     */
    public static <R> UiFuture<R> ofScheduled (final CompletableFuture<R> future,
                                               final UiScheduler scheduler)
    {
        UiScheduler owner = Objects.requireNonNull (scheduler, "scheduler");
        return new UiFuture<> (future, owner);
    }
    public static <R> UiFuture<R> of (final CompletableFuture<R> future,
                                      final UiScheduler scheduler)
    {
        return UiFuture.ofScheduled (future, scheduler);
    }
    //   c o m p l e t e d  O n
    //   =======================
    /**
     * Yields an already completed future bound to the owner scheduler.
     *
     * <p>The terminal sibling of {@link #ofScheduled}, for paths where the outcome is known
     * before any deferred step runs.</p>
     *
     * @param value The already carried action result.
     * @param scheduler The loop handle that owns delivery.
     * @param <R> The value the action carries.
     * @return A future that is done at the moment of the return.
     * @throws NullPointerException when {@code scheduler} is null.
     */
    public static <R> UiFuture<R> completedOn (final R value, final UiScheduler scheduler)
    {
        UiScheduler owner = Objects.requireNonNull (scheduler, "scheduler");
        // The value may be null; the future is done before the return.
        CompletableFuture<R> completed = CompletableFuture.completedFuture (value);
        return new UiFuture<> (completed, owner);
    }
    //   c o m p l e t e d
    //   ====================
    /**
     * Wraps an already carried result without a scheduler.
     *
     * @param value The result.
     * @param <R> The value type.
     * @return The future result.
     */
    public static <R> UiFuture<R> completed (final R value)
    {
        CompletableFuture<R> completed = CompletableFuture.completedFuture (value);
        return new UiFuture<> (completed, null);
    }
    //   f a i l e d
    //   ============
    /**
     * Wraps an already failed result without a scheduler.
     *
     * @param failure The error the action failed with.
     * @param <R> The value type.
     * @return The future result completed exceptionally.
     * @throws NullPointerException when {@code failure} is null.
     */
    public static <R> UiFuture<R> failed (final Throwable failure)
    {
        // Already failed, so await throws ExecutionException at once.
        CompletableFuture<R> cf = CompletableFuture.failedFuture (Objects.requireNonNull (failure, "failure"));
        return new UiFuture<> (cf, null);
    }

    //   C o n s t r u c t o r
    //   ======================
    /**
     * Wraps the core-side future result.
     *
     * @param cf The core-side future result.
     * @param scheduler The scheduler the stage is bound to, or {@code null} for an unscheduled
     *        wrap.
     */
    private UiFuture (final CompletableFuture<R> cf,
                      final UiScheduler scheduler)
    {
        this.result = Objects.requireNonNull (cf, "result");
        this.scheduler = scheduler;
        // Unscheduled futures expose a minimal completion stage, which callers cannot complete;
        // scheduled ones go through ReceiptFuture.of.
        this.stage = (scheduler == null) ? cf.minimalCompletionStage ()
                                         : ReceiptFuture.of (cf, scheduler);
    }
}
