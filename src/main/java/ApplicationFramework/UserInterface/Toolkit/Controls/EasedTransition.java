package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import java.util.Objects;

/** Timer-driven eased transition progress for visual state changes. */
public final class EasedTransition {
    private long elapsed;
    /**
     * Starts at 1, so the first rescale and progress() never divide by zero.
     */
    private long duration =1;
    private EasingCurve easing =EasingCurve.SMOOTHSTEP;
    private long lastTimestamp;
    private boolean started;
    private boolean reversed;

    /** Sets the logical target without changing the current presentation progress. */
    public void setReversed(boolean reversed) {
        this.reversed =reversed;
    }

    /** Sets the logical target and jumps presentation progress to it immediately. */
    public void reverse(boolean reversed) {
        this.reversed =reversed;
        elapsed =reversed ? duration : 0;
    }

    /** Advances progress toward the configured target. Returns whether another repaint is needed. */
    public boolean advance(long timestamp, long duration, EasingCurve easing) {
        if (duration <=0) {
            throw new IllegalArgumentException("duration must be positive");
        }
        this.easing =Objects.requireNonNull(easing, "easing");
        // The first call only records the timestamp. A clock going backward adds nothing because
        // the delta is clamped at zero.
        long elapsedDelta =started ? Math.max(0, timestamp - lastTimestamp) : 0;
        lastTimestamp =timestamp;
        started =true;
        // Rescales elapsed to keep the same fraction. Example: 50 of 100 becomes 100 of 200.
        if (duration != this.duration) {
            elapsed =Math.round((double) elapsed / this.duration * duration);
            this.duration =duration;
        }
        // Each step is clamped so elapsed stays in [0, duration] and progress stays in [0..1].
        if (reversed) {
            long remaining =this.duration - elapsed;
            elapsed +=Math.min(elapsedDelta, remaining);
        } else {
            elapsed -=Math.min(elapsedDelta, elapsed);
        }
        return isAnimating();
    }

    public boolean isAnimating() {
        long target =reversed ? duration : 0;
        return elapsed != target;
    }

    /** Returns eased progress in {@code [0..1]}. */
    public float progress() {
        float linear =(float) elapsed / duration;
        if (easing.equals(EasingCurve.SMOOTHSTEP)) {
            return smoothstep(linear);
        }
        return easing.apply(linear);
    }

    /** Evaluates the smoothstep interpolation curve. */
    public static float smoothstep(float progress) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return progress * progress * (3f - 2f * progress);
    }
}
