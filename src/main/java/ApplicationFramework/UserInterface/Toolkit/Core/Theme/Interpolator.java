package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Motion timings in milliseconds: the first is the duration of short transitions, the last the
 * length of a progress cycle.
 */
public record Interpolator(long first, long second, long third, long fourth, long fifth) {

    public static final Interpolator DEFAULT = new Interpolator(83L, 250L, 250L, 250L, 2000L);

    /**
     * The share of {@code duration} that {@code elapsed} covers, clamped to 0..1; a duration of
     * zero or less is already complete.
     */
    public static float progress(long elapsed, long duration) {
        if (duration <= 0L) {
            return 1.0f;
        }
        return (float) Math.clamp((double) elapsed / duration, 0.0, 1.0);
    }

    /*
     * The five values by position, under the names each animation property passes them on with.
     */

    public long delay() {
        return first;
    }

    public long offset() {
        return second;
    }

    public long repeatCount() {
        return third;
    }

    public long duration() {
        return fourth;
    }

    public long repeatDelay() {
        return fifth;
    }

    public long start() {
        return first;
    }

    public long revealDuration() {
        return second;
    }

    public long middle() {
        return third;
    }

    public long end() {
        return fourth;
    }

    public long progressDuration() {
        return fifth;
    }

    public long getFastDuration() {
        return third;
    }

    public long getNormalDuration() {
        return fourth;
    }

    public long getSlowDuration() {
        return fifth;
    }
}
