package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * A fade: its delay and duration in milliseconds, the number of steps (0 for a smooth fade) and
 * its easing curve.
 */
public record AnimationSpec(int delay, int duration, int steps, EasingCurve curve) {

    public static final AnimationSpec DEFAULT = new AnimationSpec(0, 200, 0, EasingCurve.DEFAULT);

    /**
     * A fade without duration is not animated.
     */
    public boolean isEnabled() {
        return duration > 0;
    }

    public boolean isDone(long elapsedMillis) {
        return elapsedMillis >= (long) delay + duration;
    }

    /**
     * The eased progress, 0 until the delay has passed and 1 at the end; with steps it moves in
     * that many equal jumps.
     */
    public float valueAt(long elapsedMillis) {
        float t = Interpolator.progress(elapsedMillis - delay, duration);
        if (steps > 0) {
            t = (float) Math.floor(t * steps) / steps;
        }
        return curve.apply(t);
    }
}
