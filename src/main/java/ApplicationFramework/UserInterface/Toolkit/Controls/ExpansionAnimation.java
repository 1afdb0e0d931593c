/*
 * Drives a time-based progress value between 0 and 1, where 1 is the expanded end. start records
 * the current progress and picks the target, duration and easing from the direction. update moves
 * progress from that start value toward the target by elapsed time, and scale turns progress into
 * a pixel amount. Callers must pass the same clock to start and update.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

final class ExpansionAnimation {
    static final long EXPAND_DURATION_MS = 333L;
    static final long COLLAPSE_DURATION_MS = 167L;

    static final EasingCurve BLACK = new EasingCurve(0f, 0f, 0f, 1f);
    static final EasingCurve YELLOW = new EasingCurve(1f, 1f, 0f, 1f);

    private static final float ONE = 1f;
    private static final float ZERO = 0f;

    private float progress;
    private float startProgress;
    private float targetProgress;
    private long startTime;
    private long durationMs = EXPAND_DURATION_MS;
    private EasingCurve easing = BLACK;

    ExpansionAnimation(boolean expanded) {
        setInstant(expanded);
    }

    /**
     * Restarts from wherever progress is now, so a reversal mid-animation continues from the
     * current value; returns false when progress already equals the new target.
     */
    boolean start(boolean expanded, long now) {
        startProgress = progress;
        targetProgress = expanded ? ONE : ZERO;
        durationMs = expanded ? EXPAND_DURATION_MS : COLLAPSE_DURATION_MS;
        easing = expanded ? BLACK : YELLOW;
        startTime = now;
        return isAnimating();
    }

    void update(long now) {
        if (!isAnimating()) {
            return;
        }
        // Elapsed time becomes a fraction clamped to [0, 1]: 100 ms into a 333 ms expand gives
        // about 0.30, and a clock earlier than startTime gives 0.
        float fraction = (float) Math.min(1.0, (double) Math.max(0L, now - startTime) / durationMs);
        float eased = easing.interpolate(fraction);
        // At fraction 1 the target is assigned exactly, so isAnimating turns false without relying
        // on the eased float landing on it.
        progress = fraction >= ONE ? targetProgress : startProgress + (targetProgress - startProgress) * eased;
    }

    boolean isAnimating() {
        return progress != targetProgress;
    }

    void finish() {
        startProgress = progress = targetProgress;
    }

    void setInstant(boolean expanded) {
        startProgress = progress = targetProgress = expanded ? ONE : ZERO;
    }

    float getProgress() {
        return progress;
    }

    /**
     * Pixels shrink as progress grows: 40 px at progress 0.25 gives round(30.0) = 30, and at
     * progress 1 the result is 0.
     */
    int scale(int pixels) {
        return Math.toIntExact(Math.round((double) pixels * (ONE - progress)));
    }
}
