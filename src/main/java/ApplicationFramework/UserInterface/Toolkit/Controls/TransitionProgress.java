package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Progress of one visual transition, from 0 to 1.
 *
 * <p>{@link #restart()} resets the progress and anchors the transition at the time passed to the next
 * {@link #advance(long, long)}; {@link #begin(long)} anchors it at a given time. Each advance measures
 * the elapsed time from the anchor, clamped to non-negative.
 */
public final class TransitionProgress {

    private long startTime;
    private boolean pendingStart;
    /**
     * Starts at 1, so a fresh instance is settled and advance returns 1 until restart or begin is
     * called.
     */
    private float progress = 1.0f;

    /** Restarts the transition, anchoring it on the next advance. */
    public void restart() {
        pendingStart = true;
        progress = 0.0f;
    }

    /** Starts the transition anchored at the given time. */
    public void begin(final long startTime) {
        this.startTime = startTime;
        this.pendingStart = false;
        this.progress = 0.0f;
    }

    /**
     * Advances the transition to {@code now} and returns its progress. A pending anchor is taken from
     * this call; progress below 1 is recomputed from the elapsed time, and progress of 1 stays unchanged.
     *
     * @param now current time
     * @param duration positive duration
     * @return the progress
     * @throws IllegalArgumentException if the duration is not positive
     */
    public float advance(final long now, final long duration) {
        // Checked before a pending anchor is taken, so a rejected call leaves the restart pending.
        if (duration <= 0) {
            throw new IllegalArgumentException("duration must be positive");
        }
        if (pendingStart) {
            // The first advance after restart becomes the anchor, so its elapsed time is 0.
            this.startTime = now;
            pendingStart = false;
        }
        // A now earlier than the anchor gives 0. For example, anchor 100 and now 150 give elapsed
        // 50.
        final long elapsed = Math.max(0L, now - startTime);
        // Once progress reaches 1 it is not recomputed, even if the elapsed time moves backward.
        if (progress < 1.0f) {
            progress = ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator.progress(elapsed, duration);
        }
        return progress;
    }

    /** Current progress; {@code 1.0f} when settled. */
    public float getProgress() {
        return progress;
    }

    /** Whether the transition is still running. */
    public boolean isRunning() {
        return progress < 1.0f;
    }

    /** Settles the transition at full progress. */
    public void finish() {
        pendingStart = false;
        progress = 1.0f;
    }
}
