package ApplicationFramework.UserInterface.Toolkit.Core;

//   U i  S c h e d u l e r
//   =====================================
//   Handle to the UI loop.

/**
 * Delivers UI work to the loop's own thread.
 */
public interface UiScheduler
{
    // M e t h o d s
    // ========================

    //   i s  O w n e r  T h r e a d
    //   ===========================
    /**
     * Reports whether the caller is the loop's own thread.
     *
     * @return {@code true} when work may apply without a hop.
     */
    boolean isOwnerThread ();

    /**
     * Same as {@link #isOwnerThread()}: whether work may apply now, without a hop.
     *
     * @return {@code true} when the caller is the loop's own thread.
     */
    default boolean isReady ()
    {
        return this.isOwnerThread ();
    }



    //   p o s t
    //   =======
    /**
     * Queues work for the loop's thread.
     *
     * @param command Work for the loop's thread.
     */
    void post (Runnable command);
    //   p o s t  Q u e u e d
    //   ===========================
    /**
     * Queues work in order on the loop's thread. The default has no such route and throws.
     *
     * @param command Work for the loop's thread, drained in order.
     * @throws UnsupportedOperationException when the scheduler offers no queued route.
     */
    default void postQueued (final Runnable command)
    {
        // Callers that need ordered delivery must be given a scheduler that overrides this.
        throw new UnsupportedOperationException ("this scheduler has no queued posting route");
    }
    //   n a n o  T i m e
    //   =================
    /**
     * Yields the nanosecond clock stalls are measured against.
     *
     * @return A monotonic nanosecond reading.
     */
    default long nanoTime ()
    {
        // Only the difference of two readings is meaningful; the absolute value has no fixed
        // origin.
        return System.nanoTime ();
    }
    //   s t a l l  T h r e s h o l d  N a n o s
    //   =======================================
    /**
     * Yields the thread duration above which UI work is reported as a stall.
     *
     * @return The stall budget in nanoseconds.
     */
    default long stallThresholdNanos ()
    {
        // 200 ms; work that holds the thread longer than this is reported.
        return 200_000_000L;
    }
}
