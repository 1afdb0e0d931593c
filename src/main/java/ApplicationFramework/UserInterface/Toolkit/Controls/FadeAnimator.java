package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/** Fade from progress 0 to 1 over a given duration, tied to one semantic ID. */
final class FadeAnimator {

    static final long SHORT_MILLIS = 167L;
    static final long LONG_MILLIS = 600L;

    private static final float FULL_OPACITY = 1.0f;

    /** The ID being faded; cleared once the fade completes. */
    private ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId target;
    private long startTime;
    private long duration;
    /**
     * Starts at 1, so a new animator is idle and targets nothing until start is called.
     */
    private float progress = 1.0f;

    /** Starts a fade for the given ID at time {@code now}. */
    void start(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId target, long duration, long now) {
        this.target = target;
        this.duration = duration;
        this.startTime = now;
        this.progress = 0.0f;
    }

    /** Advances to the given time; returns {@code false} if the fade had already finished. */
    boolean advance(long now) {
        // Once finished this returns false, but the frame that reaches completion still returns
        // true.
        if (progress >= FULL_OPACITY) {
            return false;
        }
        // Elapsed time is floored at 0, so a now earlier than startTime counts as the start.
        progress = Interpolator.progress(Math.max(0L, now - startTime), duration);
        if (progress >= FULL_OPACITY) {
            // The target is cleared on completion, so isTargeting turns false for the faded ID.
            target = null;
        }
        return true;
    }

    boolean isAnimating() {
        return progress < FULL_OPACITY;
    }

    /** Completes the fade immediately. */
    void finish() {
        progress = FULL_OPACITY;
        target = null;
    }

    /** Current fade progress: 0 = start of fade, 1 = complete. */
    float getProgress() {
        return progress;
    }

    /** Returns {@code true} while a fade is targeting the given ID. */
    boolean isTargeting(
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId candidate) {
        return target != null && target.equals(candidate);
    }

}
